/*
 * Seeds users and cars into the test server's store and drives the car list activity through
 * category paging, title search with its empty-state tips view, and row recycling. The static
 * helpers user, car and start are shared with other tests. Those tests seed a record, start the
 * list with the same bundle shape the home screen uses, and then wait on the adapter count, since
 * loading happens off the test thread.
 */
package com.rallavan.emexcel.activity.goods;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.rallavan.carservice.R;
import com.rallavan.emexcel.TestNet;
import com.rallavan.emexcel.bean.CarProduct;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.Callable;

import carshop.server.Store;

@RunWith(RobolectricTestRunner.class)
public class CarProductListActivityTest {

	/** A new user of the server stand-in (not VIP). */
	public static JSONObject user(String address) {
		// Ids come from the store's counter for users, so each user gets a unique mobile: id 5
		// gives "1390000" + 1005 = 13900001005. vip false and memberrank 0 make an ordinary
		// member.
		Store st = TestNet.server().store();
		int id = st.nextId("users");
		JSONObject u = new JSONObject().fluentPut("id", id).fluentPut("mobile", "1390000" + (1000 + id)).fluentPut("password", "x")
				.fluentPut("realname", "卖家" + id).fluentPut("memberrank", 0).fluentPut("address", address)
				.fluentPut("avatar", "/img/avatar1.png").fluentPut("vip", false);
		st.list("users").add(u);
		return u;
	}

	/** A car listed on the server stand-in, with two images. */
	public static JSONObject car(Object userid, String cateid, String title, int scannum) {
		Store st = TestNet.server().store();
		// Price, description, location and phone are fixed for every car, and imgs holds two
		// paths, which detail tests read as a two-page pager. userid and cateid tie the car to a
		// seller and a list.
		JSONObject c = new JSONObject().fluentPut("id", st.nextId("cars")).fluentPut("userid", userid).fluentPut("cateid", cateid)
				.fluentPut("title", title).fluentPut("price", "10万").fluentPut("description", "车况好").fluentPut("location", "杭州市")
				.fluentPut("linkphone", "13912345678").fluentPut("scannum", scannum).fluentPut("created", "2017-01-01 10:00:00")
				.fluentPut("imgurl", "/img/car1.png").fluentPut("imgs", new JSONArray().fluentAdd("/img/car1.png").fluentAdd("/img/car2.png"));
		st.list("cars").add(c);
		return c;
	}

	/** As HomeFragment starts it: the search bar gives {product}, a home category {product, id}. */
	public static CarProductListActivity start(String product, String id) {
		// The activity reads its arguments from a Bundle stored under the extra key "Bundle", not
		// from plain extras. A null id is put as is.
		Bundle b = new Bundle();
		b.putString("product", product);
		b.putString("id", id);
		// setup() runs create, start and resume, so the first page request is already sent when
		// this returns.
		return Robolectric.buildActivity(CarProductListActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), CarProductListActivity.class).putExtra("Bundle", b)).setup().get();
	}

	/**
	 * Waits on the adapter count, which changes as soon as the activity adds rows.
	 */
	private static void waitCount(final ListView lv, final int n) {
		TestNet.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return lv.getAdapter().getCount() == n;
			}
		});
	}

	@Test
	public void categoryPagesOfEight() {
		// A fresh category holds only the nine cars seeded here.
		String cate = "c" + System.nanoTime();
		for (int i = 1; i <= 9; i++) {
			car(1, cate, "分页车" + i, 0);
		}
		CarProductListActivity a = start("德系", cate);
		ListView lv = (ListView) a.findViewById(R.id.car_list_listview);
		// The first page holds eight rows, newest first: the car added last, number 9, is on top.
		waitCount(lv, 8);
		assertEquals("德系", ((TextView) a.findViewById(R.id.center)).getText().toString());
		assertEquals("分页车9", ((CarProduct) lv.getItemAtPosition(0)).getTitle());
		// A null view is passed because only the paging logic is exercised. The next page adds the
		// one remaining car, the oldest, at position 8.
		a.onFooterLoad(null);
		waitCount(lv, 9);
		assertEquals("分页车1", ((CarProduct) lv.getItemAtPosition(8)).getTitle());
	}

	@Test
	public void searchByTitleAndEmptyTipsReload() {
		String title = "搜索车" + System.nanoTime();
		// No id means the plain product list, whose first page of eight comes from whatever cars
		// the store already holds.
		CarProductListActivity a = start("产品列表", null);
		ListView lv = (ListView) a.findViewById(R.id.car_list_listview);
		final View tips = a.findViewById(R.id.tips);
		waitCount(lv, 8);
		((EditText) a.findViewById(R.id.item_skinprotect_search_edit)).setText(title);
		a.findViewById(R.id.search_image).performClick();
		// A unique title matches no car, so the result is empty and the tips view replaces the
		// list.
		TestNet.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return tips.getVisibility() == View.VISIBLE;
			}
		});
		assertEquals(View.GONE, lv.getVisibility());
		// The car is added only after the empty result, so tapping the tips view must send the
		// search again to find it.
		car(2, "102", title, 0);
		tips.performClick();
		waitCount(lv, 1);
		assertEquals(title, ((CarProduct) lv.getItemAtPosition(0)).getTitle());
		assertEquals(View.GONE, tips.getVisibility());
		assertEquals(View.VISIBLE, lv.getVisibility());
	}

	@Test
	public void aRecycledRowOfACarWithoutImageShowsThePlaceholder() {
		String cate = "c" + System.nanoTime();
		// An empty imgurl on the stored record makes this a car without a picture.
		car(1, cate, "无图车", 0).put("imgurl", "");
		CarProductListActivity a = start("德系", cate);
		ListView lv = (ListView) a.findViewById(R.id.car_list_listview);
		waitCount(lv, 1);
		// The row is built once, its image changed by hand, then passed back as convertView, as a
		// ListView does when it recycles a row. The adapter must set the placeholder rather than
		// keep the old picture.
		View row = lv.getAdapter().getView(0, null, lv);
		ImageView img = (ImageView) row.findViewById(R.id.car_list_image);
		img.setImageResource(R.drawable.ic_logo); // as another car's picture left it
		lv.getAdapter().getView(0, row, lv);
		assertEquals(R.drawable.zhanwei_zheng, shadowOf(img.getDrawable()).getCreatedFromResId());
	}
}
