/*
 * Tests the gold-giving screen: picking friends in a grid, giving gold to the picked ones,
 * searching the friend list and paging it with pull-up loads. The friends are users made by
 * MyMembersActivityTest.newUser with the logged-in user's id as the second argument. give() fills
 * in an amount and waits for the request to finish.
 */
package com.rallavan.emexcel.activity.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;

import com.alibaba.fastjson.JSONObject;
import com.rallavan.carservice.R;
import com.rallavan.emexcel.TestNet;
import com.rallavan.emexcel.bean.MypGoldBean;
import com.rallavan.library.ui.refresh.AbPullToRefreshView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

@RunWith(RobolectricTestRunner.class)
public class MyPgoldActivityTest {

	private void give(MyPgoldActivity a, String gold) {
		final Button forward = (Button) a.findViewById(R.id.forward);
		((EditText) a.findViewById(R.id.editplod)).setText(gold);
		forward.performClick();
		TestNet.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				// The button being clickable again is what the test takes as the end of the give
				// request.
				return forward.isClickable();
			}
		});
	}

	@Test
	public void giveGoldToPickedFriendsAndSearch() {
		JSONObject me = MyMembersActivityTest.newUser("送金币的人", 0);
		// Starts with 100 gold, so giving 30 leaves 70.
		me.put("gold", 100);
		JSONObject f1 = MyMembersActivityTest.newUser("好友一", me.getIntValue("id"));
		JSONObject f2 = MyMembersActivityTest.newUser("好友二", me.getIntValue("id"));
		MyMembersActivityTest.newUser("老朋友", me.getIntValue("id"));
		TestNet.login(me.getIntValue("id"));
		MyPgoldActivity a = Robolectric.buildActivity(MyPgoldActivity.class).setup().get();
		GridView grid = (GridView) a.findViewById(R.id.gridview);
		MyMembersActivityTest.waitCount(grid, 3);
		// Tapping a friend's avatar picks them; tapping it again unpicks them.
		grid.getAdapter().getView(0, null, grid).findViewById(R.id.avater).performClick();
		// Picked, then unpicked: 好友二 gets nothing.
		grid.getAdapter().getView(1, null, grid).findViewById(R.id.avater).performClick();
		grid.getAdapter().getView(1, null, grid).findViewById(R.id.avater).performClick();
		give(a, "30");
		assertEquals("赠送金币操作成功", ShadowToast.getTextOfLatestToast());
		assertEquals(70, me.getIntValue("gold"));
		// Only the picked first friend gets the 30.
		assertEquals(30, f1.getIntValue("gold"));
		assertEquals(0, f2.getIntValue("gold"));
		// More than the user has (80 > 70): the server refuses, nothing moves.
		give(a, "80");
		assertEquals(70, me.getIntValue("gold"));
		assertEquals(30, f1.getIntValue("gold"));

		((EditText) a.findViewById(R.id.search_edit)).setText("老");
		a.findViewById(R.id.search_image).performClick();
		MyMembersActivityTest.waitCount(grid, 1);
		assertEquals("老朋友", ((MypGoldBean) grid.getAdapter().getItem(0)).getRealname());
	}

	@Test
	public void searchPagesOnFromItsFirstPageAndAFailedPullEnds() {
		JSONObject me = MyMembersActivityTest.newUser("找好友的人", 0);
		// Twelve names share one prefix and three another, so the 15 friends make a first page of
		// 10 and a second page of 5.
		for (int i = 0; i < 12; i++) {
			MyMembersActivityTest.newUser("甲" + i, me.getIntValue("id"));
		}
		for (int i = 0; i < 3; i++) {
			MyMembersActivityTest.newUser("乙" + i, me.getIntValue("id"));
		}
		TestNet.login(me.getIntValue("id"));
		MyPgoldActivity a = Robolectric.buildActivity(MyPgoldActivity.class).setup().get();
		GridView grid = (GridView) a.findViewById(R.id.gridview);
		AbPullToRefreshView resh = (AbPullToRefreshView) a.findViewById(R.id.resh);
		MyMembersActivityTest.waitCount(grid, 10);
		a.onFooterLoad(resh);
		MyMembersActivityTest.waitCount(grid, 15);
		((EditText) a.findViewById(R.id.search_edit)).setText("甲");
		a.findViewById(R.id.search_image).performClick();
		// The search restarts at its first page: 10 of the 12 matches.
		MyMembersActivityTest.waitCount(grid, 10);
		// A failed pull-up ends, and the next one asks for the same page of the search.
		TestNet.server().failOnce("/community/api/getMyFriends", null);
		// Scrolled as a pull-up would leave it, so the failed load must scroll it back to 0.
		resh.scrollTo(0, 100);
		a.onFooterLoad(resh);
		MyMembersActivityTest.settled();
		assertEquals(0, resh.getScrollY());
		a.onFooterLoad(resh);
		// The retry brings the remaining 2 matches, 12 in all, and none with the other prefix.
		MyMembersActivityTest.waitCount(grid, 12);
		for (int i = 0; i < 12; i++) {
			assertTrue(((MypGoldBean) grid.getAdapter().getItem(i)).getRealname().startsWith("甲"));
		}
	}

	@Test
	public void aPickIsShownOnlyOnThePickedFriendsCell() {
		JSONObject me = MyMembersActivityTest.newUser("挑人的人", 0);
		// Two friends, so one can be picked and one left unpicked.
		MyMembersActivityTest.newUser("挑中的", me.getIntValue("id"));
		MyMembersActivityTest.newUser("没挑的", me.getIntValue("id"));
		TestNet.login(me.getIntValue("id"));
		MyPgoldActivity a = Robolectric.buildActivity(MyPgoldActivity.class).setup().get();
		GridView grid = (GridView) a.findViewById(R.id.gridview);
		MyMembersActivityTest.waitCount(grid, 2);
		View cell = grid.getAdapter().getView(0, null, grid);
		cell.findViewById(R.id.avater).performClick();
		// Bound again, the picked friend's cell still shows the pick; the cell reused for the other does not.
		assertEquals(View.VISIBLE, grid.getAdapter().getView(0, null, grid).findViewById(R.id.select_avater).getVisibility());
		// The picked cell is passed back as the recycled view for position 1, so the pick must
		// follow the friend rather than the view.
		assertEquals(View.GONE, grid.getAdapter().getView(1, cell, grid).findViewById(R.id.select_avater).getVisibility());
	}
}
