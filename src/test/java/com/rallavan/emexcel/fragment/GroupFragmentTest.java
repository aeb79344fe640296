/*
 * Robolectric tests of the group tab, which lists the logged-in user's members by level. Members
 * are created with MyMembersActivityTest.newUser under a given parent id, the tab is opened in
 * MainActivity, and waitCount waits for the grid to reach an exact size. The first test walks
 * paging, returning to the screen, searching, switching to second-level members and opening a
 * member. The second checks that the loading dialog closes when a search fails.
 */
package com.rallavan.emexcel.fragment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.GridView;

import com.alibaba.fastjson.JSONObject;
import com.rallavan.carservice.R;
import com.rallavan.emexcel.TestNet;
import com.rallavan.emexcel.activity.home.MainActivity;
import com.rallavan.emexcel.activity.user.MyMembersActivity;
import com.rallavan.emexcel.bean.OneFriednBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.concurrent.Callable;

import static com.rallavan.emexcel.activity.user.MyMembersActivityTest.newUser;

@RunWith(RobolectricTestRunner.class)
public class GroupFragmentTest {

	private void waitCount(final GridView v, final int n) {
		TestNet.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return v.getAdapter().getCount() == n;
			}
		});
	}

	private String name(GridView v, int i) {
		return ((OneFriednBean) v.getAdapter().getItem(i)).getRealname();
	}

	@Test
	public void membersByLevelPagedSearchedAndOpened() {
		// The second argument is the id the new member hangs under; 0 places it at the top.
		JSONObject me = newUser("圈主", 0);
		TestNet.login(me.getIntValue("id"));
		int first = newUser("一级", me.getIntValue("id")).getIntValue("id");
		// With the one above, this gives 13 first-level members: 12 fill page 1 and page 2 adds
		// the 13th.
		for (int i = 0; i < 12; i++) {
			newUser("一级" + i, me.getIntValue("id"));
		}
		newUser("二级甲", first);
		newUser("二级乙", first);
		ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class).setup();
		c.get().findViewById(R.id.group_layout).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		GroupFragment f = (GroupFragment) c.get().getSupportFragmentManager().findFragmentByTag("GROUP_INDEX");
		GridView grid = (GridView) f.getView().findViewById(R.id.gridview);
		EditText search = (EditText) f.getView().findViewById(R.id.search_edit);
		waitCount(grid, 12);
		// Requests the next page, as pulling the footer would.
		f.onFooterLoad(null);
		waitCount(grid, 13);
		// Back on the screen: page 1 again, not the last page alone.
		c.pause().stop().restart().resume();
		waitCount(grid, 12);

		// A search from page 2 shows only its matches, from page 1.
		f.onFooterLoad(null);
		waitCount(grid, 13);
		search.setText("一级1");
		f.getView().findViewById(R.id.search_image).performClick();
		// "一级1" matches 一级1, 一级10 and 一级11, so three members show.
		waitCount(grid, 3);

		search.setText("乙");
		// The second-level view keeps the search text. Of 二级甲 and 二级乙 only the latter contains
		// "乙".
		f.getView().findViewById(R.id.two_Grade).performClick();
		waitCount(grid, 1);
		assertEquals("二级乙", name(grid, 0));

		grid.getAdapter().getView(0, null, grid).findViewById(R.id.line).performClick();
		Intent i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(MyMembersActivity.class.getName(), i.getComponent().getClassName());
		// The member's id is passed as a string in the "Bundle" extra.
		assertEquals(((OneFriednBean) grid.getAdapter().getItem(0)).getId(), i.getBundleExtra("Bundle").getString("id"));
	}

	private static void waitClosed() {
		// Takes the latest alert dialog, which is the loading dialog of the request just started.
		final Dialog d = ShadowAlertDialog.getLatestAlertDialog();
		TestNet.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return !d.isShowing();
			}
		});
	}

	@Test
	public void aRefusedSearchClosesItsDialog() {
		TestNet.login(newUser("圈主", 0).getIntValue("id"));
		MainActivity host = Robolectric.buildActivity(MainActivity.class).setup().get();
		host.findViewById(R.id.group_layout).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// Waiting for the first load's dialog first makes the next wait watch the search's own
		// dialog.
		waitClosed();
		// getMyMembers fails once with status 500, and the search dialog must still close.
		TestNet.server().failOnce("/community/api/getMyMembers", "500");
		host.getSupportFragmentManager().findFragmentByTag("GROUP_INDEX").getView().findViewById(R.id.search_image).performClick();
		waitClosed();
	}
}
