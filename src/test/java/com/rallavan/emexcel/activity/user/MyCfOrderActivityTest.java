/*
 * Tests the order confirmation screen and the payment screen it leads to. The helper confirm
 * builds the screen the way the cart does, from a bundle of cart-line ids and the gold used, and
 * waits for the total. One test checks the lines and total and that settling needs an address.
 * Another picks an address on the address screen and settles. The payment step then checks that
 * the order lands in the store and that the payment choices give their toasts. A third test checks
 * row binding for a line with no image, and that one change notice rebinds the rows only once.
 */
package com.rallavan.emexcel.activity.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.database.DataSetObserver;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.HeaderViewListAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.alipay.sdk.app.PayTask;
import com.rallavan.carservice.R;
import com.rallavan.emexcel.TestNet;
import com.rallavan.emexcel.activity.PaySucceedActivity;
import com.rallavan.emexcel.activity.goods.GoodsData;
import com.rallavan.emexcel.bean.AdressBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.concurrent.Callable;

import carshop.server.Store;

@RunWith(RobolectricTestRunner.class)
public class MyCfOrderActivityTest {
	/**
	 * Shared server store, read to count this user's orders and to check that the carts were
	 * emptied.
	 */
	private final Store store = TestNet.server().store();
	/**
	 * Set by confirm or by the test itself; pay uses it to find this user's orders and carts.
	 */
	private JSONObject user;

	/** Two cart lines confirmed as BuyCarFragment starts the screen: {value: gold used, ids: "line_gold,..."}. */
	private MyCfOrderActivity confirm() {
		// The ids string pairs each cart line id with the gold spent on it: line a takes 10 and
		// line b 0, which adds up to value 10.
		user = OrderData.user();
		// Line a is goods 2 taken twice and line b is goods 3 taken once; these make up the total
		// asserted in the first test.
		JSONObject a = OrderData.add("carts", user, "gid", 2, "num", "2"), b = OrderData.add("carts", user, "gid", 3, "num", "1");
		Bundle bundle = new Bundle();
		bundle.putInt("value", 10);
		bundle.putString("ids", a.get("id") + "_10," + b.get("id") + "_0");
		final MyCfOrderActivity activity = Robolectric.buildActivity(MyCfOrderActivity.class,
				new Intent().putExtra("Bundle", bundle)).setup().get();
		// The total is filled only after the screen's request is answered, so an empty total means
		// it is still loading.
		TestNet.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return text(activity, R.id.total).length() > 0;
			}
		});
		return activity;
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	@Test
	public void linesAndTotalShowAndSettlingNeedsAnAddress() {
		MyCfOrderActivity activity = confirm();
		// (99+10)x2 + (49+5)x1 - 10 gold
		assertEquals("262.0￥", text(activity, R.id.total));
		// Three rows: the address header plus the two cart lines.
		assertEquals(3, ((ListView) activity.findViewById(R.id.lv)).getAdapter().getCount());
		activity.findViewById(R.id.settlement).performClick();
		assertEquals("你还没有填写收货地址哦！", ShadowToast.getTextOfLatestToast());
		// Without an address the toast appears and no activity is started.
		assertNull(shadowOf(activity).getNextStartedActivity());
	}

	@Test
	public void pickedAddressShowsAndSettlingOpensPayment() {
		MyCfOrderActivity activity = confirm();
		// The address is created after the screen opened, so it shows only once it is picked
		// through the address screen.
		JSONObject address = OrderData.address(user);
		activity.findViewById(R.id.linearlayout).performClick();
		// The click starts the address screen for a result; its intent is reused to build that
		// screen and later to deliver the result.
		Intent pick = shadowOf(activity).getNextStartedActivityForResult().intent;
		final AddressActivity list = Robolectric.buildActivity(AddressActivity.class, pick).setup().get();
		final ListView lv = (ListView) list.findViewById(R.id.address_list);
		TestNet.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return lv.getAdapter().getCount() == 1;
			}
		});
		// Clicking the only row finishes the address screen with the chosen AdressBean in its
		// result intent.
		lv.getAdapter().getView(0, null, lv).performClick();
		assertTrue(list.isFinishing());
		Intent result = shadowOf(list).getResultIntent();
		assertEquals(address.getIntValue("id"), ((AdressBean) result.getSerializableExtra("bean")).getId());
		// The result is handed back to the order screen by hand, because activities built
		// separately by Robolectric do not pass results to each other.
		shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, result);
		assertEquals(address.get("contacts"), text(activity, R.id.name));
		assertEquals("收货地址：广东省广州市天河区体育西路1号", text(activity, R.id.adress));

		activity.findViewById(R.id.settlement).performClick();
		// startNext picks up the payment screen that settling started.
		pay(TestNet.startNext(MySetleActivityy.class));
	}

	/** Job 4: the order is confirmed on the server; both billing stand-ins answer unpaid, unless the test makes Alipay answer paid. */
	private void pay(final MySetleActivityy activity) {
		// The payment screen fills in the order number only once the server has confirmed the
		// order.
		TestNet.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return text(activity, R.id.order_number).length() > 0;
			}
		});
		// The paid amount is 272.0, ten more than the 262.0 confirm total, matching the 10 gold
		// deducted there.
		assertEquals("支付金额  ：272.0￥", text(activity, R.id.pay_amount));
		// Counts this user's orders with flag 1; two are expected, matching the two cart lines.
		int orders = 0;
		for (Object o : store.list("orders")) {
			orders += user.get("id").equals(((JSONObject) o).get("uid")) && ((JSONObject) o).getIntValue("flag") == 1 ? 1 : 0;
		}
		assertEquals(2, orders);
		// The confirmed carts must be gone from the store.
		assertNull(store.find("carts", "uid", user.get("id")));
		// Drains every activity started so far, so the later null check sees only what the payment
		// buttons start.
		while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) {
		}

		// The first payment choice answers unpaid, which shows the failure toast.
		activity.findViewById(R.id.alipay_layout).performClick();
		waitToast("支付失败");
		// The second choice only reports that payment was started and opens no screen.
		activity.findViewById(R.id.alipay_layout2).performClick();
		waitToast("正常调起支付");
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());

		// answerPaidOnce makes the next Alipay call report paid, so the same choice now succeeds
		// and opens the success screen.
		PayTask.answerPaidOnce();
		activity.findViewById(R.id.alipay_layout).performClick();
		waitToast("支付成功");
		assertEquals("支付成功", text(TestNet.startNext(PaySucceedActivity.class), R.id.pay_result));
	}

	static void waitToast(final String text) {
		TestNet.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return text.equals(ShadowToast.getTextOfLatestToast());
			}
		});
	}

	@Test
	public void aLineWithoutFreightOrImageShowsAndBindsOnce() {
		user = OrderData.user();
		// The goods then has its mImg field removed, so its row has no picture to load.
		JSONObject g = GoodsData.goods("h3", "无运费", 49, 0, "");
		g.remove("mImg");
		Bundle bundle = new Bundle();
		bundle.putString("ids", OrderData.add("carts", user, "gid", g.get("id"), "num", "1").get("id") + "_0");
		final MyCfOrderActivity activity = Robolectric.buildActivity(MyCfOrderActivity.class,
				new Intent().putExtra("Bundle", bundle)).setup().get();
		TestNet.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return text(activity, R.id.total).length() > 0;
			}
		});
		// The total is the price 49 alone, with nothing added for freight.
		assertEquals("49.0￥", text(activity, R.id.total));
		ListView lv = (ListView) activity.findViewById(R.id.lv);
		View row = lv.getAdapter().getView(1, null, lv); // 0 is the address header
		ImageView img = (ImageView) row.findViewById(R.id.cp_img);
		// Putting another picture in first proves that rebinding a reused row replaces it rather
		// than keeping it.
		img.setImageResource(R.drawable.ic_logo); // as another line's picture left it
		lv.getAdapter().getView(1, row, lv);
		// A line without an image gets the placeholder drawable.
		assertEquals(R.drawable.zhanwei_zheng, shadowOf(img.getDrawable()).getCreatedFromResId());
		// One change of the lines rebinds the rows once, and binding sets off no further change.
		final int[] changes = { 0 };
		// The ListView wraps the lines adapter in a header adapter, so the observer is registered
		// on the inner adapter to count its own notices.
		BaseAdapter lines = (BaseAdapter) ((HeaderViewListAdapter) lv.getAdapter()).getWrappedAdapter();
		lines.registerDataSetObserver(new DataSetObserver() {
			public void onChanged() {
				changes[0]++;
			}
		});
		lines.notifyDataSetChanged();
		// Idling the main looper lets any change posted during rebinding run before the notices
		// are counted.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertEquals(1, changes[0]);
	}
}
