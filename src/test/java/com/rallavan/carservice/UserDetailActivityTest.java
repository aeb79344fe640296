/*
 * Robolectric test that starts the user-detail screen by intent with a bundle under "Bundle". It
 * checks the header shows the user's name, location and total count, that cars load eight per page
 * with the next page fetched on a footer load, and that a failed refresh leaves the grid empty.
 */
package com.rallavan.carservice;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.os.Bundle;
import android.widget.GridView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.rallavan.emexcel.TestNet;
import com.rallavan.emexcel.activity.goods.CarProductListActivityTest;
import com.rallavan.emexcel.bean.carinfos;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.Callable;

@RunWith(RobolectricTestRunner.class)
public class UserDetailActivityTest {

	/**
	 * Reads a TextView's text by id, for the header checks below.
	 */
	private static String text(UserDetailActivity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	@Test
	public void showsTheUserAndPagesTheirCars() {
		JSONObject u = CarProductListActivityTest.user("南京市鼓楼区");
		for (int i = 1; i <= 9; i++) {
			CarProductListActivityTest.car(u.get("id"), "102", "他的车" + i, 0);
		}
		// No screen starts it: started by intent with {userid, type}.
		Bundle b = new Bundle();
		b.putString("userid", u.getString("id"));
		b.putString("type", "1");
		UserDetailActivity a = Robolectric.buildActivity(UserDetailActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), UserDetailActivity.class).putExtra("Bundle", b)).setup().get();
		final GridView grid = (GridView) a.findViewById(R.id.product_type);
		TestNet.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				// Nine cars are seeded but the first page shows eight; the header still reports
				// all nine.
				return grid.getCount() == 8;
			}
		});
		assertEquals(u.getString("realname"), text(a, R.id.tv_name));
		assertEquals("南京市鼓楼区", text(a, R.id.user_detail_location));
		assertEquals("9 发布", text(a, R.id.textView1));
		// Calls the listener methods directly with a null view, skipping the pull gesture; a
		// footer load fetches the next page.
		a.onFooterLoad(null);
		TestNet.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return grid.getCount() == 9;
			}
		});
		// The last position holds the car seeded first, so the list runs from the most recently
		// seeded car down.
		assertEquals("他的车1", ((carinfos) grid.getItemAtPosition(8)).getTitle());
		// A refresh answered with a failure empties the list, and the grid shows it so.
		TestNet.server().failOnce("/carinfo/api/getMyList", "500");
		a.onHeaderRefresh(null);
		TestNet.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return grid.getCount() == 0;
			}
		});
	}
}
