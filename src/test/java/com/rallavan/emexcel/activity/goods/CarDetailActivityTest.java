/*
 * Drives the car detail screen the way a user reaches it. A car is seeded into a fresh category
 * and opened from the car list. The test then checks the fields filled from the server, the image
 * pager counter and the dial button. It also checks the like button before and after logging in.
 * Data flows from the seeded store record, through the list's row click, into the detail activity,
 * and back to the store, where the like must leave a collection record.
 */
package com.rallavan.emexcel.activity.goods;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.rallavan.carservice.R;
import com.rallavan.emexcel.TestNet;
import com.rallavan.emexcel.activity.user.LoginActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

@RunWith(RobolectricTestRunner.class)
public class CarDetailActivityTest {

	private static String text(CarDetailActivity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	@Test
	public void openedFromTheCarListShowsTheCarCallsAndMarksIt() {
		JSONObject seller = CarProductListActivityTest.user("杭州市西湖区");
		// A nanosecond-based category id keeps this car the only one in its category, so the list
		// waits for exactly one row.
		String cate = "d" + System.nanoTime();
		final JSONObject car = CarProductListActivityTest.car(seller.get("id"), cate, "详情车", 0);
		final CarProductListActivity list = CarProductListActivityTest.start("德系", cate);
		TestNet.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return ((ListView) list.findViewById(R.id.car_list_listview)).getCount() == 1;
			}
		});
		ListView lv = (ListView) list.findViewById(R.id.car_list_listview);
		lv.performItemClick(null, 0, 0);
		// The detail screen is the one opened by the row click, so it gets whatever the list put
		// in its intent.
		final CarDetailActivity a = TestNet.startNext(CarDetailActivity.class);
		assertEquals("详情车", text(a, R.id.center));
		// The title is checked at once, but the price shows up only after a server call, so the
		// test waits for it before checking the server-filled fields.
		TestNet.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return text(a, R.id.tv_price).length() > 0;
			}
		});
		assertEquals("￥10万", text(a, R.id.tv_price));
		assertEquals("车况好", text(a, R.id.car_detail_detail));
		assertEquals("杭州市", text(a, R.id.car_detail_location));
		// The car was stored with scannum 0 and shows one view, so opening the detail counts a
		// view.
		assertEquals("1次浏览", text(a, R.id.car_detail_scanner));
		assertEquals(seller.getString("realname"), text(a, R.id.tv_name));
		// The seller owns exactly one car, so the publish count reads 1.
		assertEquals("1 发布", text(a, R.id.textView1));
		assertEquals("杭州市西湖区", text(a, R.id.car_detail_user_location));
		// The counter reads page/total. The seeded car has two images, so it starts at 1/2 and
		// reads 2/2 after setCurrentItem(1).
		assertEquals("1/2", text(a, R.id.number));
		ViewPager vp = (ViewPager) a.findViewById(R.id.car_detail_viewpager);
		assertEquals(2, vp.getAdapter().getCount());
		vp.setCurrentItem(1);
		assertEquals("2/2", text(a, R.id.number));

		a.findViewById(R.id.car_detail_phone).performClick();
		// The phone button starts a dial intent whose tel: URI carries the car's linkphone.
		Intent dial = shadowOf(a).getNextStartedActivity();
		assertEquals(Intent.ACTION_DIAL, dial.getAction());
		assertEquals("tel:13912345678", dial.getDataString());

		// Not logged in: the log-in screen; logged in: the car joins the interested list.
		RuntimeEnvironment.getApplication().getSharedPreferences("user_login_file", 0).edit().clear().commit();
		// With the login file cleared, the like must open LoginActivity instead of calling the
		// server.
		a.findViewById(R.id.car_detail_like).performClick();
		assertEquals(LoginActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
		final JSONObject me = CarProductListActivityTest.user("");
		TestNet.login(me.getIntValue("id"));
		a.findViewById(R.id.car_detail_like).performClick();
		TestNet.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return "已加入感兴趣".equals(ShadowToast.getTextOfLatestToast());
			}
		});
		boolean found = false;
		// OR-ing over every collection passes if any record pairs this user's id with this car's
		// id, whatever else the store holds.
		for (Object o : TestNet.server().store().list("collections")) {
			JSONObject c = (JSONObject) o;
			found |= me.getString("id").equals(c.getString("uid")) && car.getString("id").equals(c.getString("gid"));
		}
		assertTrue(found);
	}
}
