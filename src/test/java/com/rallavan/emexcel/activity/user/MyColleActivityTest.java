/*
 * Tests the favourites screen. The first test favourites a goods item from its detail screen and
 * checks that a second tap is refused. It then writes a car record of type "car" into the
 * collections. The favourites list must show only the goods, open its detail with the same extId,
 * and delete it while leaving the car record. The second test checks that a failed "load more"
 * ends the pull, and that the next pull asks for the same page.
 */
package com.rallavan.emexcel.activity.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.rallavan.carservice.R;
import com.rallavan.emexcel.TestNet;
import com.rallavan.emexcel.activity.goods.CarProductListActivityTest;
import com.rallavan.emexcel.activity.goods.GoodsData;
import com.rallavan.emexcel.activity.goods.ProductDetailActivity;
import com.rallavan.library.ui.refresh.AbPullToRefreshView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.Callable;

@RunWith(RobolectricTestRunner.class)
public class MyColleActivityTest {

	@Test
	public void collectedGoodsIsListedOpenedAndDeleted() {
		final JSONObject u = OrderData.user();
		Bundle b = new Bundle();
		b.putString("extId", "2");
		// extId 2 is the goods id that the detail intent opened from the list must carry later.
		ProductDetailActivity detail = Robolectric.buildActivity(ProductDetailActivity.class, new Intent().putExtra("Bundle", b)).setup().get();
		detail.findViewById(R.id.collec).performClick();
		GoodsData.waitToast("收藏宝贝成功");
		// A second tap on the same goods gives a different toast, so only one goods favourite
		// exists.
		detail.findViewById(R.id.collec).performClick();
		GoodsData.waitToast("您已收藏过该宝贝");

		// A car marked as interesting is not a favourite.
		JSONObject car = CarProductListActivityTest.car(u.get("id"), "101", "感兴趣的车", 0);
		// Written straight into the store with type "car", so the screen's own request must leave
		// it out.
		TestNet.server().store().list("collections").add(new JSONObject().fluentPut("id", TestNet.server().store().nextId("collections"))
				.fluentPut("uid", u.get("id")).fluentPut("gid", car.get("id")).fluentPut("type", "car"));

		MyColleActivity a = Robolectric.buildActivity(MyColleActivity.class).setup().get();
		final ListView list = (ListView) a.findViewById(R.id.listview);
		TestNet.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				// A count of 2 is the header row plus the one goods favourite; the car is not
				// listed.
				return list.getAdapter().getCount() == 2;
			}
		});
		final View header = list.getAdapter().getView(0, null, list);
		// The header's total counts only goods favourites.
		assertEquals("1", ((TextView) header.findViewById(R.id.totale)).getText().toString());
		View row = list.getAdapter().getView(1, null, list);
		assertEquals("镀晶车蜡", ((TextView) row.findViewById(R.id.gname)).getText().toString());
		row.findViewById(R.id.relative).performClick();
		Intent open = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(ProductDetailActivity.class.getName(), open.getComponent().getClassName());
		assertEquals("2", open.getBundleExtra("Bundle").getString("extId"));

		row.findViewById(R.id.delete).performClick();
		GoodsData.waitToast("删除成功");
		// The header view taken before the delete is asserted again, so its total must drop to 0
		// in place.
		assertEquals("0", ((TextView) header.findViewById(R.id.totale)).getText().toString());
		// Every collection of this user that remains must be the car record.
		for (Object o : TestNet.server().store().list("collections")) {
			assertTrue(!u.getString("id").equals(((JSONObject) o).getString("uid")) || "car".equals(((JSONObject) o).getString("type")));
		}
	}

	@Test
	public void aFailedPullEndsAndItsPageIsAskedAgain() {
		JSONObject u = OrderData.user();
		// Eleven favourites: the first page shows ten and the eleventh is left for page 2.
		for (int i = 0; i < 11; i++) {
			OrderData.add("collections", u, "gid", "2", "type", "goods");
		}
		MyColleActivity a = Robolectric.buildActivity(MyColleActivity.class).setup().get();
		ListView list = (ListView) a.findViewById(R.id.listview);
		AbPullToRefreshView resh = (AbPullToRefreshView) a.findViewById(R.id.resh);
		// 11 rows are the header plus the first page of ten favourites.
		MyMembersActivityTest.waitCount(list, 11);
		TestNet.server().failOnce("/userCollection/api/list", null);
		// Scrolling the pull view first lets the test see it reset to 0 once the failed request
		// has ended.
		resh.scrollTo(0, 100);
		// Called directly, as the pull view would call it on a pull-up.
		a.onFooterLoad(resh);
		MyMembersActivityTest.settled();
		assertEquals(0, resh.getScrollY());
		// The retry must ask for page 2 again, and its eleventh favourite brings the count to 12.
		a.onFooterLoad(resh);
		MyMembersActivityTest.waitCount(list, 12);
	}
}
