/*
 * Tests the main screen's five bottom tabs and three of their pages. Clicking a tab layout shows
 * its fragment, found by tag. That tab's icon and text take their selected state and the others
 * revert. The page tests seed the store, open a tab and check the loaded list or grid. They also
 * check the intent a click starts.
 */
package com.rallavan.emexcel.activity.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Color;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.rallavan.carservice.R;
import com.rallavan.emexcel.TestNet;
import com.rallavan.emexcel.activity.goods.CarDetailActivity;
import com.rallavan.emexcel.activity.goods.CarProductListActivityTest;
import com.rallavan.emexcel.activity.goods.ProductCateListActivity;
import com.rallavan.emexcel.activity.user.MyMembersActivityTest;
import com.rallavan.emexcel.bean.GoodsCategory;
import com.rallavan.emexcel.bean.OneFriednBean;
import com.rallavan.emexcel.bean.WantBuy;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.Callable;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
	/**
	 * Index i here pairs with row i of TABS.
	 */
	private static final String[] TAGS = { "HOME_INDEX", "PRODUCT_INDEX", "CART_INDEX", "GROUP_INDEX", "MINE_INDEX" };
	/**
	 * Each row holds the layout, image and text ids, then the unselected and the selected
	 * drawables.
	 */
	private static final int[][] TABS = {
			{ R.id.home_layout, R.id.home_image, R.id.home_text, R.drawable.ic_home, R.drawable.ic_home_select },
			{ R.id.product_layout, R.id.product_image, R.id.product_text, R.drawable.ic_classify, R.drawable.ic_classify_select },
			{ R.id.cart_layout, R.id.cart_image, R.id.cart_text, R.drawable.ic_cart, R.drawable.ic_cart_select },
			{ R.id.group_layout, R.id.group_image, R.id.group_text, R.drawable.ic_group, R.drawable.ic_group_select },
			{ R.id.mine_layout, R.id.mine_image, R.id.mine_text, R.drawable.ic_mine, R.drawable.ic_mine_select } };
	private MainActivity activity;

	private MainActivity start() {
		// The test server must be up before the activity is built.
		TestNet.server();
		return activity = Robolectric.buildActivity(MainActivity.class).setup().get();
	}

	private void tab(int i) {
		activity.findViewById(TABS[i][0]).performClick();
		// Idling the main looper lets the fragment switch take effect before the asserts.
		shadowOf(Looper.getMainLooper()).idle();
	}

	private void assertSelected(int sel) {
		for (int i = 0; i < TABS.length; i++) {
			Fragment f = activity.getSupportFragmentManager().findFragmentByTag(TAGS[i]);
			// Only the selected tab's fragment may be visible; a fragment not yet added counts as
			// hidden.
			assertEquals(TAGS[i], i == sel, f != null && f.isVisible());
			ImageView image = (ImageView) activity.findViewById(TABS[i][1]);
			// Column 4 is the selected drawable and column 3 the plain one.
			assertEquals(TABS[i][i == sel ? 4 : 3], shadowOf(image.getDrawable()).getCreatedFromResId());
			int color = ((TextView) activity.findViewById(TABS[i][2])).getCurrentTextColor();
			// The selected tab's text, and only that one, uses the highlight colour rgb(235, 79,
			// 56).
			assertEquals(i == sel, color == Color.rgb(235, 79, 56));
		}
	}

	@Test
	public void opensOnHomeAndEachTabTurnsSelected() {
		start();
		assertSelected(0);
		// Visits every other tab and ends back on home, so each switch away from a tab is checked
		// too.
		for (int i : new int[] { 1, 2, 3, 4, 0 }) {
			tab(i);
			assertSelected(i);
		}
	}

	private View page(int i) {
		tab(i);
		return activity.getSupportFragmentManager().findFragmentByTag(TAGS[i]).getView();
	}

	private static void waitFor(final android.widget.AdapterView<?> v, final int n) {
		TestNet.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return v.getCount() == n;
			}
		});
	}

	private Intent next(Class<?> type) {
		// Takes the next started intent from the shadow and checks which activity it targets.
		Intent i = shadowOf(activity).getNextStartedActivity();
		assertEquals(type.getName(), i.getComponent().getClassName());
		return i;
	}

	@Test
	public void categoriesTab() {
		start();
		View v = page(1);
		GridView grid = (GridView) v.findViewById(R.id.gridview);
		// The grid first shows two categories; picking list row 1 reloads it with one, whose id,
		// 21, travels inside the "Bundle" extra.
		waitFor(grid, 2);
		assertEquals("车蜡", ((GoodsCategory) grid.getItemAtPosition(1)).getCategory());
		((ListView) v.findViewById(R.id.fg_product_listview)).performItemClick(null, 1, 1);
		waitFor(grid, 1);
		grid.getAdapter().getView(0, null, grid).performClick();
		assertEquals("21", next(ProductCateListActivity.class).getBundleExtra("Bundle").getString("id"));
	}

	@Test
	public void interestedTab() {
		JSONObject me = CarProductListActivityTest.user("");
		JSONObject car = CarProductListActivityTest.car(me.get("id"), "101", "感兴趣的车", 0);
		// A collection row of type "car" links the user to the car, so the car appears on the
		// interested tab.
		TestNet.server().store().list("collections").add(new JSONObject().fluentPut("id", TestNet.server().store().nextId("collections"))
				.fluentPut("uid", me.get("id")).fluentPut("gid", car.get("id")).fluentPut("type", "car"));
		TestNet.login(me.getIntValue("id"));
		start();
		ListView list = (ListView) page(2).findViewById(R.id.want_buy_listview);
		waitFor(list, 1);
		assertEquals("感兴趣的车", ((WantBuy) list.getItemAtPosition(0)).getGname());
		list.performItemClick(null, 0, 0);
		// The car's id reaches the detail screen as extId inside the "Bundle" extra.
		assertEquals(car.getString("id"), next(CarDetailActivity.class).getBundleExtra("Bundle").getString("extId"));
	}

	@Test
	public void circleTab() {
		JSONObject me = MyMembersActivityTest.newUser("圈主", 0);
		// The second user is created with the first user's id as the second argument, and is the
		// one the grid lists.
		MyMembersActivityTest.newUser("一级会员", me.get("id"));
		TestNet.login(me.getIntValue("id"));
		start();
		GridView grid = (GridView) page(3).findViewById(R.id.gridview);
		waitFor(grid, 1);
		assertEquals("一级会员", ((OneFriednBean) grid.getItemAtPosition(0)).getRealname());
	}
}
