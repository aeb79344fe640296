/*
 * Robolectric tests of the shopping cart screen. Cart lines are added to the server store through
 * OrderData for a fresh user. The cart activity is opened and the test waits until its list shows
 * that many lines. Rows are then built through the adapter and clicked. The tests cover settling
 * selected lines into an order, changing a quantity, deleting, select-all totals, reuse of a row's
 * gold input, and server failures on delete and add.
 */
package com.rallavan.emexcel.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.rallavan.carservice.R;
import com.rallavan.emexcel.TestNet;
import com.rallavan.emexcel.activity.goods.GoodsData;
import com.rallavan.emexcel.activity.goods.SkinProtectionActivity;
import com.rallavan.emexcel.activity.user.BuyCarActivity;
import com.rallavan.emexcel.activity.user.MyCfOrderActivity;
import com.rallavan.emexcel.activity.user.OrderData;
import com.rallavan.emexcel.bean.MyCartBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

@RunWith(RobolectricTestRunner.class)
public class BuyCarFragmentTest {

	/** The cart screen, started by an explicit intent, once it lists n lines. */
	private static BuyCarActivity open(final int n) {
		BuyCarActivity host = Robolectric.buildActivity(BuyCarActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), BuyCarActivity.class)).setup().get();
		final ListView list = (ListView) host.findViewById(R.id.listview);
		TestNet.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				// Waits for exactly n lines, so tests act on the server's cart rather than an
				// empty list that is still loading.
				return list.getAdapter().getCount() == n;
			}
		});
		return host;
	}

	@Test
	public void settlingTwoLinesOpensTheOrderWithBothAndTheirTotal() {
		JSONObject u = OrderData.user();
		OrderData.add("carts", u, "gid", 2, "num", 2);
		OrderData.add("carts", u, "gid", 3, "num", 1);
		BuyCarActivity host = open(2);
		ListView list = (ListView) host.findViewById(R.id.listview);
		// Rows are built apart from the list with no view to reuse, so a click must update the
		// line's own data to count at settlement.
		list.getAdapter().getView(0, null, list).findViewById(R.id.select).performClick();
		list.getAdapter().getView(1, null, list).findViewById(R.id.select).performClick();
		host.findViewById(R.id.settlement).performClick();
		// Settlement starts the order screen. Its total is filled in only after its own request,
		// hence the wait.
		final MyCfOrderActivity order = TestNet.startNext(MyCfOrderActivity.class);
		TestNet.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return ((TextView) order.findViewById(R.id.total)).getText().length() > 0;
			}
		});
		// (99+10)x2 + (49+5)x1, no gold used
		assertEquals("272.0￥", ((TextView) order.findViewById(R.id.total)).getText().toString());
		assertEquals(3, ((ListView) order.findViewById(R.id.lv)).getAdapter().getCount());
	}

	@Test
	public void cartLinesListedChangedAndDeleted() {
		JSONObject u = OrderData.user();
		// The store's own JSON object for the line, so quantity changes on the server show up in
		// it directly.
		final JSONObject line = OrderData.add("carts", u, "gid", 1, "num", 2);
		BuyCarActivity host = open(1);
		ListView list = (ListView) host.findViewById(R.id.listview);
		assertEquals(u.getString("gold") + "￥", ((TextView) host.findViewById(R.id.gold)).getText().toString());
		View row = list.getAdapter().getView(0, null, list);
		assertEquals("泡沫洗车液", ((TextView) row.findViewById(R.id.cp_title)).getText().toString());
		row.findViewById(R.id.add).performClick();
		GoodsData.waitToast("成功添加");
		// The add button raises the stored quantity from 2 to 3, and the reduce button below
		// brings it back to 2.
		assertEquals(3, line.getIntValue("num"));
		// The reduce action also reports "成功添加", so old toasts are cleared for the next wait to
		// see a new one.
		ShadowToast.reset();
		row.findViewById(R.id.redu).performClick();
		GoodsData.waitToast("成功添加");
		assertEquals(2, line.getIntValue("num"));
		row.findViewById(R.id.img_delete).performClick();
		GoodsData.waitToast("删除成功");
		assertTrue(!TestNet.server().store().list("carts").contains(line));
		// With the last line gone the tips view shows, and tapping it opens the skin protection
		// goods screen.
		assertEquals(View.VISIBLE, host.findViewById(R.id.tips).getVisibility());
		host.findViewById(R.id.tips).performClick();
		assertEquals(SkinProtectionActivity.class.getName(),
				shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());
	}

	/** Two lines: 2 x 镀晶车蜡 (99, was 128) and 1 x 无骨雨刷 (49, was 59). */
	private static ListView twoLines() {
		JSONObject u = OrderData.user();
		OrderData.add("carts", u, "gid", 2, "num", 2);
		OrderData.add("carts", u, "gid", 3, "num", 1);
		return (ListView) open(2).findViewById(R.id.listview);
	}

	@Test
	public void selectAllAfterOneCheckedCountsEachLineOnceAtItsReducedPrice() {
		ListView list = twoLines();
		View root = list.getRootView();
		list.getAdapter().getView(0, null, list).findViewById(R.id.select).performClick();
		root.findViewById(R.id.textView1).performClick();
		// Lets the posted total update run before the text is read.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("247.0￥", ((TextView) root.findViewById(R.id.textview3)).getText().toString());
	}

	@Test
	public void aRecycledRowShowsItsOwnGoldAndKeepsOneWatcher() {
		ListView list = twoLines();
		View row = list.getAdapter().getView(0, null, list);
		EditText gold = (EditText) row.findViewById(R.id.Dgold);
		gold.getOnFocusChangeListener().onFocusChange(gold, true);
		gold.setText("5");
		list.getAdapter().getView(1, row, list);
		assertEquals("", gold.getText().toString());
		assertEquals(null, ((MyCartBean) list.getAdapter().getItem(1)).getInputGold());
		list.getAdapter().getView(0, row, list);
		assertEquals("5", gold.getText().toString());
		// Binding the row again must not add another text watcher; two would also write each
		// change into the other line.
		assertEquals(1, shadowOf(gold).getWatchers().size());
	}

	@Test
	public void aRefusedDeleteKeepsTheLine() {
		ListView list = twoLines();
		// The delete request fails once with status 500. After the wait dialog closes, both lines
		// must still be listed.
		TestNet.server().failOnce("/chart/api/delete", "500");
		list.getAdapter().getView(0, null, list).findViewById(R.id.img_delete).performClick();
		final Dialog wait = ShadowAlertDialog.getLatestAlertDialog();
		TestNet.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return !wait.isShowing();
			}
		});
		assertEquals(2, list.getAdapter().getCount());
	}

	@Test
	public void aFailedAddPutsTheShownCountBack() {
		ListView list = twoLines();
		// The add request fails once. The row's count must come back to the line's stored 2.
		TestNet.server().failOnce("/chart/api/add", null);
		View row = list.getAdapter().getView(0, null, list);
		final TextView num = (TextView) row.findViewById(R.id.num);
		row.findViewById(R.id.add).performClick();
		TestNet.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return "2".equals(num.getText().toString());
			}
		});
	}
}
