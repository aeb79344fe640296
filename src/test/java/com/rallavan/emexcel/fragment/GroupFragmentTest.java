package com.rallavan.emexcel.fragment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.widget.EditText;
import android.widget.GridView;

import com.alibaba.fastjson.JSONObject;
import com.rallavan.carservice.R;
import com.rallavan.emexcel.TestNet;
import com.rallavan.emexcel.activity.user.MyMembersActivity;
import com.rallavan.emexcel.bean.OneFriednBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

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
		JSONObject me = newUser("圈主", 0);
		TestNet.login(me.getIntValue("id"));
		int first = newUser("一级", me.getIntValue("id")).getIntValue("id");
		for (int i = 0; i < 12; i++) {
			newUser("一级" + i, me.getIntValue("id"));
		}
		newUser("二级甲", first);
		newUser("二级乙", first);
		ActivityController<FragmentActivity> c = Robolectric.buildActivity(FragmentActivity.class).setup();
		GroupFragment f = new GroupFragment();
		c.get().getSupportFragmentManager().beginTransaction().add(android.R.id.content, f).commitNow();
		GridView grid = (GridView) f.getView().findViewById(R.id.gridview);
		waitCount(grid, 12);
		f.onFooterLoad(null);
		waitCount(grid, 13);
		// Back on the screen: page 1 again, not the last page alone.
		c.pause().stop().restart().resume();
		waitCount(grid, 12);

		f.getView().findViewById(R.id.two_Grade).performClick();
		waitCount(grid, 2);
		((EditText) f.getView().findViewById(R.id.search_edit)).setText("乙");
		f.getView().findViewById(R.id.search_image).performClick();
		// The matches are appended to the list shown (catalogue S7, left as written).
		waitCount(grid, 3);
		assertEquals("二级乙", name(grid, 2));

		grid.getAdapter().getView(2, null, grid).findViewById(R.id.line).performClick();
		Intent i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(MyMembersActivity.class.getName(), i.getComponent().getClassName());
		assertEquals(((OneFriednBean) grid.getAdapter().getItem(2)).getId(), i.getBundleExtra("Bundle").getString("id"));
	}
}
