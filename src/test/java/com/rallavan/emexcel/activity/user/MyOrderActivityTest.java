package com.rallavan.emexcel.activity.user;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.rallavan.carservice.R;
import com.rallavan.emexcel.TestNet;
import com.rallavan.emexcel.activity.goods.BabyEvaluationActivity;
import com.rallavan.emexcel.bean.BabyEvaluation;
import com.rallavan.emexcel.bean.OrderPmentBean;
import com.rallavan.emexcel.fragment.ComentFragment;
import com.rallavan.emexcel.fragment.HarvestedFragment;
import com.rallavan.emexcel.fragment.OpFragment;
import com.rallavan.emexcel.fragment.OwholeFragment;
import com.rallavan.emexcel.fragment.ShippedFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.Callable;

import carshop.server.Store;

@RunWith(RobolectricTestRunner.class)
public class MyOrderActivityTest {
	private static final int[] TABS = { R.id.whole_tv, R.id.fukuai_tv, R.id.fahuo_tv, R.id.shouhuo_tv, R.id.dianping_tv };
	private static final Class<?>[] PAGES = { OwholeFragment.class, OpFragment.class, ShippedFragment.class, HarvestedFragment.class,
			ComentFragment.class };
	private final Store store = TestNet.server().store();
	private JSONObject user;
	private JSONObject[] orders = new JSONObject[5];
	private MyOrderActivity activity;

	@Before
	public void start() {
		user = OrderData.user();
		for (int flag = 1; flag <= 4; flag++) {
			orders[flag] = OrderData.order(user, flag);
		}
		activity = Robolectric.buildActivity(MyOrderActivity.class).setup().get();
	}

	/** Taps the tab and waits for its page's list to hold n rows. */
	private ListView page(final int tab, final int n) {
		activity.findViewById(TABS[tab]).performClick();
		assertEquals(tab, ((ViewPager) activity.findViewById(R.id.viewpager)).getCurrentItem());
		final ListView[] list = new ListView[1];
		TestNet.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
					if (PAGES[tab].isInstance(f) && f.getView() != null) {
						list[0] = (ListView) f.getView().findViewById(R.id.listview);
					}
				}
				return list[0] != null && list[0].getAdapter() != null && list[0].getAdapter().getCount() == n;
			}
		});
		return list[0];
	}

	private static View row(ListView list, int id) {
		return list.getAdapter().getView(0, null, list).findViewById(id);
	}

	private static String id(ListView list, int i) {
		return ((OrderPmentBean) list.getAdapter().getItem(i)).getId();
	}

	private int trades() {
		int n = 0;
		for (Object t : store.list("trades")) {
			n += user.get("id").equals(((JSONObject) t).get("uid")) ? 1 : 0;
		}
		return n;
	}

	@Test
	public void fivePagesEachListTheirState() {
		assertEquals("待评价", ((TextView) row(page(0, 4), R.id.showstatus)).getText().toString());
		for (int tab = 1; tab <= 4; tab++) {
			assertEquals(orders[tab].getString("id"), id(page(tab, 1), 0));
		}
	}

	@Test
	public void toPayCancelsAndPaysAgainUnpaid() {
		ListView list = page(1, 1);
		row(list, R.id.impayment).performClick();
		PopupWindow pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		pop.getContentView().findViewById(R.id.alipay_layout).performClick();
		MyCfOrderActivityTest.waitToast("支付失败");
		pop.getContentView().findViewById(R.id.wechat_layout).performClick();
		MyCfOrderActivityTest.waitToast("正常调起支付");
		assertEquals(2, trades());
		assertEquals(1, orders[1].getIntValue("flag"));

		row(list, R.id.mCancle).performClick();
		MyCfOrderActivityTest.waitToast("订单已取消");
		assertEquals(0, list.getAdapter().getCount());
		assertEquals(0, orders[1].getIntValue("flag"));
	}

	@Test
	public void receiptMovesTheOrderToReview() {
		row(page(3, 1), R.id.mCancle).performClick();
		MyCfOrderActivityTest.waitToast("收获成功");
		activity = Robolectric.buildActivity(MyOrderActivity.class).setup().get();
		// Newest first: the order already waiting for review, then the received one.
		assertEquals(orders[3].getString("id"), id(page(4, 2), 1));
	}

	@Test
	public void reviewIsStoredAndShownAmongTheGoodsReviews() {
		row(page(4, 1), R.id.mCancle).performClick();
		PublisComentActivity review = TestNet.startNext(PublisComentActivity.class);
		final String text = "好评" + user.get("id");
		((EditText) review.findViewById(R.id.context)).setText(text);
		review.findViewById(R.id.mSend).performClick();
		MyCfOrderActivityTest.waitToast("评价成功");
		assertEquals(5, orders[4].getIntValue("flag"));
		// Shown first among the goods' reviews, as BabyEvaluationActivity lists them.
		Bundle bundle = new Bundle();
		bundle.putString("id", orders[4].getString("gid"));
		final ListView list = (ListView) Robolectric.buildActivity(BabyEvaluationActivity.class, new Intent().putExtra("Bundle", bundle))
				.setup().get().findViewById(R.id.baby_evaluation_listview);
		TestNet.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return list.getAdapter().getCount() > 0 && text.equals(((BabyEvaluation) list.getAdapter().getItem(0)).getEval_text());
			}
		});
	}
}
