/*
 * Robolectric tests for the cart tab of MainActivity, whose fragment is expected to list only the
 * logged-in user's collection rows of type car. Each test seeds users, cars and collection rows in
 * TestNet's server store, logs a user in, opens the tab, and then polls the ListView's count,
 * because rows appear only after a request is answered and an immediate assertion would race it.
 * Dialogs are checked through confirm(), which reads the newest AlertDialog, so it must run right
 * after the click that opened one. Started activities are read back one at a time from the
 * application shadow's queue of started intents.
 */
package com.rallavan.emexcel.fragment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.rallavan.carservice.R;
import com.rallavan.emexcel.TestNet;
import com.rallavan.emexcel.activity.home.MainActivity;
import com.rallavan.emexcel.activity.goods.CarDetailActivity;
import com.rallavan.emexcel.activity.goods.CarProductListActivityTest;
import com.rallavan.emexcel.activity.user.LoginActivity;
import com.rallavan.emexcel.bean.WantBuy;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

@RunWith(RobolectricTestRunner.class)
public class WantBuyFragmentTest {
	/** MainActivity's cart tab. */
	private View show() {
		MainActivity host = Robolectric.buildActivity(MainActivity.class).setup().get();
		host.findViewById(R.id.cart_layout).performClick();
		// Idling the main looper lets the tab click's fragment transaction commit; without it
		// findFragmentByTag could still give null for CART_INDEX and getView() would fail.
		shadowOf(Looper.getMainLooper()).idle();
		return host.getSupportFragmentManager().findFragmentByTag("CART_INDEX").getView();
	}

	/**
	 * Only the most recent AlertDialog is checked, so an older dialog still open is ignored;
	 * pressing its positive button is what goes on to start the call or the delete in the tests
	 * below.
	 */
	private static void confirm(String message) {
		Dialog d = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(message, ((TextView) d.findViewById(R.id.message)).getText().toString());
		d.findViewById(R.id.positiveButton).performClick();
	}

	@Test
	public void listsCallsDeletesAndOpensInterestingCars() {
		// The seller posts the cars and a second user owns the favourites, so the tab shows cars
		// the logged-in user did not post.
		JSONObject seller = CarProductListActivityTest.user("");
		JSONObject c1 = CarProductListActivityTest.car(seller.get("id"), "101", "感兴趣车1", 0);
		JSONObject c2 = CarProductListActivityTest.car(seller.get("id"), "101", "感兴趣车2", 0);
		JSONObject me = CarProductListActivityTest.user("");
		TestNet.login(me.getIntValue("id"));
		// Both rows carry type car; the extra row below has no type, which is why the count is
		// expected to settle at 2 and not 3.
		for (JSONObject c : new JSONObject[] { c1, c2 }) {
			TestNet.server().store().list("collections").add(new JSONObject().fluentPut("id", TestNet.server().store().nextId("collections"))
					.fluentPut("uid", me.get("id")).fluentPut("gid", c.get("id")).fluentPut("type", "car"));
		}
		// A goods favourite is not an interesting car.
		TestNet.server().store().list("collections").add(new JSONObject().fluentPut("id", TestNet.server().store().nextId("collections"))
				.fluentPut("uid", me.get("id")).fluentPut("gid", 1));
		// The tab is opened only after the store is seeded, since the first wait expects the rows
		// without any further action.
		final ListView lv = (ListView) show().findViewById(R.id.want_buy_listview);
		TestNet.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return lv.getCount() == 2;
			}
		});
		// The row is built straight from the adapter rather than taken from the ListView's
		// children, so it does not depend on layout having run.
		View row = lv.getAdapter().getView(0, null, lv);
		assertEquals("感兴趣车1", ((TextView) row.findViewById(R.id.want_buy_item_name)).getText().toString());
		assertEquals("车况好", ((TextView) row.findViewById(R.id.want_buy_item_detail)).getText().toString());
		row.findViewById(R.id.want_buy_item_phone).performClick();
		confirm("是否拨打电话给13912345678");
		// The tel: intent is read only after the positive button was pressed in confirm().
		Intent dial = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals("tel:13912345678", dial.getDataString());

		// The same position-0 row view is reused for this second click, so the confirmation must
		// still name 感兴趣车1.
		row.findViewById(R.id.want_buy_item_rabege).performClick();
		confirm("是否删除感兴趣车1");
		// The count drops to 1 only once the delete has been answered; the toast and the shifted
		// first item are checked after that.
		TestNet.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return lv.getCount() == 1;
			}
		});
		assertEquals("删除成功", ShadowToast.getTextOfLatestToast());
		assertEquals("感兴趣车2", ((WantBuy) lv.getItemAtPosition(0)).getGname());

		// Position 0 now holds 感兴趣车2, and the detail intent must carry its car id (c2's id), not
		// the collection row's id, under extId in the Bundle extra.
		lv.performItemClick(null, 0, 0);
		Intent detail = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(CarDetailActivity.class.getName(), detail.getComponent().getClassName());
		assertEquals(c2.getString("id"), detail.getBundleExtra("Bundle").getString("extId"));
	}

	@Test
	public void notLoggedInShowsTheHint() {
		// Clearing the saved login before the activity is built makes the tab open in its
		// logged-out state.
		RuntimeEnvironment.getApplication().getSharedPreferences("user_login_file", 0).edit().clear().commit();
		View hint = show().findViewById(R.id.ic_not_login);
		assertEquals(View.VISIBLE, hint.getVisibility());
		hint.performClick();
		assertEquals(LoginActivity.class.getName(),
				shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void eachConfirmedDeleteRemovesItsOwnRow() throws Exception {
		JSONObject seller = CarProductListActivityTest.user("");
		JSONObject me = CarProductListActivityTest.user("");
		TestNet.login(me.getIntValue("id"));
		for (int i = 0; i < 4; i++) {
			JSONObject c = CarProductListActivityTest.car(seller.get("id"), "101", "想删" + i, 0);
			TestNet.server().store().list("collections").add(new JSONObject().fluentPut("id", TestNet.server().store().nextId("collections"))
					.fluentPut("uid", me.get("id")).fluentPut("gid", c.get("id")).fluentPut("type", "car"));
		}
		final ListView lv = (ListView) show().findViewById(R.id.want_buy_listview);
		TestNet.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return lv.getCount() == 4;
			}
		});
		// Row views for positions 0 to 2 are captured before any delete, so each later click acts
		// on the row it was built for, even after the list has shifted.
		View[] rows = new View[3];
		for (int i = 0; i < 3; i++) {
			rows[i] = lv.getAdapter().getView(i, null, lv);
		}
		// first keeps the collection id of row 0 to poll the store for its removal; third and
		// fourth keep names, as the rows expected to survive.
		String first = ((WantBuy) lv.getItemAtPosition(0)).getId(), third = ((WantBuy) lv.getItemAtPosition(2)).getGname(),
				fourth = ((WantBuy) lv.getItemAtPosition(3)).getGname();
		rows[0].findViewById(R.id.want_buy_item_rabege).performClick();
		// The message is not checked for these two deletes, so the positive button is pressed
		// directly instead of through confirm().
		ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.positiveButton).performClick();
		// The second delete is sent once the first is done on the server, before its answer shifts the rows.
		for (int i = 0; i < 500 && TestNet.server().store().find("collections", "id", first) != null; i++) {
			// The wait is capped at 500 sleeps of 10 ms, about five seconds; if the row is still
			// there the test carries on and the later count waits decide.
			Thread.sleep(10);
		}
		rows[1].findViewById(R.id.want_buy_item_rabege).performClick();
		ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.positiveButton).performClick();
		// The third row's dialog stays open while both answers arrive.
		rows[2].findViewById(R.id.want_buy_item_rabege).performClick();
		// Two of the four remain once both deletes are answered.
		TestNet.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return lv.getCount() == 2;
			}
		});
		assertEquals(third, ((WantBuy) lv.getItemAtPosition(0)).getGname());
		// The third row's dialog was opened at position 2 but its car now sits at position 0; it
		// must still name and delete that car.
		confirm("是否删除" + third);
		TestNet.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return lv.getCount() == 1;
			}
		});
		// Only fourth survives, so none of the three deletes removed a neighbouring row.
		assertEquals(fourth, ((WantBuy) lv.getItemAtPosition(0)).getGname());
	}

	@Test
	public void tappingTheTipsAfterPagingReloadsFromPageOne() {
		JSONObject car = CarProductListActivityTest.car(CarProductListActivityTest.user("").get("id"), "101", "感兴趣车", 0);
		JSONObject me = CarProductListActivityTest.user("");
		TestNet.login(me.getIntValue("id"));
		// Nine favourites of one car span two pages: the first load is expected to show 8, and one
		// footer load adds the ninth.
		for (int i = 0; i < 9; i++) {
			TestNet.server().store().list("collections").add(new JSONObject().fluentPut("id", TestNet.server().store().nextId("collections"))
					.fluentPut("uid", me.get("id")).fluentPut("gid", car.get("id")).fluentPut("type", "car"));
		}
		MainActivity host = Robolectric.buildActivity(MainActivity.class).setup().get();
		host.findViewById(R.id.cart_layout).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// The fragment is fetched here rather than through show(), because the test calls its
		// onFooterLoad and onHeaderRefresh directly.
		WantBuyFragment f = (WantBuyFragment) host.getSupportFragmentManager().findFragmentByTag("CART_INDEX");
		final ListView lv = (ListView) f.getView().findViewById(R.id.want_buy_listview);
		final View tips = f.getView().findViewById(R.id.tips);
		waitCount(lv, 8);
		f.onFooterLoad(null);
		waitCount(lv, 9);
		// A refused refresh empties the list and shows the tips; tapping them reloads page 1.
		TestNet.server().failOnce("/userCollection/api/list", "500");
		f.onHeaderRefresh(null);
		TestNet.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return tips.getVisibility() == View.VISIBLE;
			}
		});
		tips.performClick();
		// 8 rather than 9 shows the tap reloaded from page one instead of keeping the paged rows.
		waitCount(lv, 8);
	}

	/**
	 * n is final so the anonymous Callable can read it; the polling matches the inline waits
	 * above.
	 */
	private static void waitCount(final ListView lv, final int n) {
		TestNet.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return lv.getCount() == n;
			}
		});
	}
}
