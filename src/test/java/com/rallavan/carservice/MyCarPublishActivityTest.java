/*
 * Robolectric tests of the screen listing the logged-in user's own cars, run against the server
 * from TestNet.server(). They check that seeded cars fill the grid, that a confirmed delete
 * removes a car from both the grid and the server store, and that an empty list shows the tips
 * view. Replies arrive asynchronously, so each check polls through TestNet.waitFor, which idles
 * the main looper.
 */
package com.rallavan.carservice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.view.View;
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
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

@RunWith(RobolectricTestRunner.class)
public class MyCarPublishActivityTest {

	@Test
	public void listsMyCarsAndDeletesOneAfterTheConfirm() {
		// Seeds a user and two cars; the car helper's last argument is what the row shows as its
		// view count.
		JSONObject u = CarProductListActivityTest.user("");
		CarProductListActivityTest.car(u.get("id"), "101", "我的车1", 0);
		final JSONObject car = CarProductListActivityTest.car(u.get("id"), "101", "我的车2", 3);
		TestNet.login(u.getIntValue("id"));
		// MineFragment's "publish" starts it with no extras.
		MyCarPublishActivity a = Robolectric.buildActivity(MyCarPublishActivity.class).setup().get();
		final GridView grid = (GridView) a.findViewById(R.id.product_public_grideview);
		TestNet.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return grid.getCount() == 2;
			}
		});
		// The car seeded last is at position 0. A null convertView makes the adapter build a new
		// row, bound to that position now.
		View row = grid.getAdapter().getView(0, null, grid);
		assertEquals("我的车2", ((TextView) row.findViewById(R.id.item_of_index_name)).getText().toString());
		assertEquals("￥10万", ((TextView) row.findViewById(R.id.item_of_index_price)).getText().toString());
		// The seeded count of 3 appears as the view-count text.
		assertEquals("浏览3次", ((TextView) row.findViewById(R.id.item_of_index_scanner)).getText().toString());
		row.findViewById(R.id.item_of_index_delete).performClick();
		// The delete button opens the app's own dialog, and clicking its positiveButton view
		// confirms the delete.
		ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.positiveButton).performClick();
		TestNet.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return grid.getCount() == 1;
			}
		});
		// The toast text and the remaining item confirm the grid was updated from the server's
		// reply.
		assertEquals("删除成功", ShadowToast.getTextOfLatestToast());
		assertEquals("我的车1", ((carinfos) grid.getItemAtPosition(0)).getTitle());
		// The car must also be gone from the server's store, not only from the grid.
		assertNull(TestNet.server().store().find("cars", "id", car.get("id")));
	}

	@Test
	public void noCarsShowsTheTips() {
		TestNet.login(CarProductListActivityTest.user("").getIntValue("id"));
		final MyCarPublishActivity a = Robolectric.buildActivity(MyCarPublishActivity.class).setup().get();
		TestNet.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return a.findViewById(R.id.tips).getVisibility() == View.VISIBLE;
			}
		});
	}

	@Test
	public void eachConfirmedDeleteRemovesItsOwnCar() throws Exception {
		JSONObject u = CarProductListActivityTest.user("");
		for (int i = 0; i < 4; i++) {
			CarProductListActivityTest.car(u.get("id"), "101", "删车" + i, 0);
		}
		TestNet.login(u.getIntValue("id"));
		MyCarPublishActivity a = Robolectric.buildActivity(MyCarPublishActivity.class).setup().get();
		final GridView grid = (GridView) a.findViewById(R.id.product_public_grideview);
		TestNet.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return grid.getCount() == 4;
			}
		});
		// Rows are built once, while positions 0–2 still hold the first three cars; this test
		// checks that each row deletes the car it was bound to, even after the list shifts.
		View[] rows = new View[3];
		for (int i = 0; i < 3; i++) {
			rows[i] = grid.getAdapter().getView(i, null, grid);
		}
		// first is an id, used to poll the server, while third and fourth are titles, used to
		// check what is left in the grid.
		String first = ((carinfos) grid.getItemAtPosition(0)).getId(), third = ((carinfos) grid.getItemAtPosition(2)).getTitle(),
				fourth = ((carinfos) grid.getItemAtPosition(3)).getTitle();
		rows[0].findViewById(R.id.item_of_index_delete).performClick();
		ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.positiveButton).performClick();
		// The second delete is sent once the first is done on the server, before its answer shifts the rows.
		for (int i = 0; i < 500 && TestNet.server().store().find("cars", "id", first) != null; i++) {
			Thread.sleep(10);
		}
		// rows[1] still belongs to the car that was at position 1 before the first delete.
		rows[1].findViewById(R.id.item_of_index_delete).performClick();
		ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.positiveButton).performClick();
		// The third car's dialog stays open while both answers arrive.
		rows[2].findViewById(R.id.item_of_index_delete).performClick();
		// After two deletes, only the third and fourth cars remain, so the third moves to position
		// 0.
		TestNet.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return grid.getCount() == 2;
			}
		});
		assertEquals(third, ((carinfos) grid.getItemAtPosition(0)).getTitle());
		// Confirms the dialog opened before the list shifted; leaving the fourth car proves the
		// row deleted its own car and not whatever now sits at its old index.
		ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.positiveButton).performClick();
		TestNet.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return grid.getCount() == 1;
			}
		});
		assertEquals(fourth, ((carinfos) grid.getItemAtPosition(0)).getTitle());
	}
}
