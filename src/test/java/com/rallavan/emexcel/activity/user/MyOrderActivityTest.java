/*
 * Drives the order screen through its five tabs against the in-process server store. The tests
 * check what each tab lists and what paying, cancelling, receiving, reviewing and paging do to the
 * stored rows. start() runs before each test and makes a fresh logged-in user with one order for
 * each flag from 1 to 4, then builds the activity. page() selects a tab and waits for its
 * fragment's list, and pull() plays a pull gesture on that list. The assertions read the order
 * objects that OrderData put in the store.
 */
package com.rallavan.emexcel.activity.user;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.rallavan.carservice.R;
import com.rallavan.emexcel.TestNet;
import com.rallavan.emexcel.activity.goods.BabyEvaluationActivity;
import com.rallavan.emexcel.activity.goods.GoodsData;
import com.rallavan.emexcel.bean.BabyEvaluation;
import com.rallavan.emexcel.bean.OrderPmentBean;
import com.rallavan.emexcel.fragment.ComentFragment;
import com.rallavan.emexcel.fragment.HarvestedFragment;
import com.rallavan.emexcel.fragment.OpFragment;
import com.rallavan.emexcel.fragment.OwholeFragment;
import com.rallavan.emexcel.fragment.ShippedFragment;
import com.rallavan.emexcel.httputils.SingleRequestQueue;
import com.rallavan.library.ui.refresh.AbPullToRefreshView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.concurrent.Callable;

import carshop.server.Store;

@RunWith(RobolectricTestRunner.class)
public class MyOrderActivityTest {
	/**
	 * Index-aligned with PAGES: tab i is clicked through TABS[i], and its list is looked up in the
	 * fragment of class PAGES[i].
	 */
	private static final int[] TABS = { R.id.whole_tv, R.id.fukuai_tv, R.id.fahuo_tv, R.id.shouhuo_tv, R.id.dianping_tv };
	private static final Class<?>[] PAGES = { OwholeFragment.class, OpFragment.class, ShippedFragment.class, HarvestedFragment.class,
			ComentFragment.class };
	/**
	 * Read by trades() to count this user's payment records.
	 */
	private final Store store = TestNet.server().store();
	private JSONObject user;
	/**
	 * Indexed by flag, so orders[1] to orders[4] hold the orders made with flags 1 to 4, and slot
	 * 0 stays null.
	 */
	private JSONObject[] orders = new JSONObject[5];
	private MyOrderActivity activity;

	@Before
	public void start() {
		user = OrderData.user();
		for (int flag = 1; flag <= 4; flag++) {
			orders[flag] = OrderData.order(user, flag);
		}
		// Built only after the orders exist, so the first load of every tab includes them.
		activity = Robolectric.buildActivity(MyOrderActivity.class).setup().get();
	}

	/** Taps the tab and waits for its page's list to hold n rows. */
	private ListView page(final int tab, final int n) {
		activity.findViewById(TABS[tab]).performClick();
		// Clicking a tab must also move the pager to the same index.
		assertEquals(tab, ((ViewPager) activity.findViewById(R.id.viewpager)).getCurrentItem());
		// A one-slot array lets the anonymous Callable hand back the list it found.
		final ListView[] list = new ListView[1];
		TestNet.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
					// Fragments of other tabs, and ones whose view is not yet created, are
					// skipped; the check reruns on each poll until the right page is attached.
					if (PAGES[tab].isInstance(f) && f.getView() != null) {
						list[0] = (ListView) f.getView().findViewById(R.id.listview);
					}
				}
				// Waits for an exact count, so a page with more or fewer rows than n times out
				// rather than passing.
				return list[0] != null && list[0].getAdapter() != null && list[0].getAdapter().getCount() == n;
			}
		});
		return list[0];
	}

	private static View row(ListView list, int id) {
		// Binds position 0 into a fresh row, with no recycled view, and returns the child with the
		// given id.
		return list.getAdapter().getView(0, null, list).findViewById(id);
	}

	private static String id(ListView list, int i) {
		return ((OrderPmentBean) list.getAdapter().getItem(i)).getId();
	}

	private int trades() {
		int n = 0;
		for (Object t : store.list("trades")) {
			// Counts only trades whose uid matches this test's user, since the store also holds
			// other users' rows.
			n += user.get("id").equals(((JSONObject) t).get("uid")) ? 1 : 0;
		}
		return n;
	}

	@Test
	public void fivePagesEachListTheirState() {
		// The whole tab lists all four orders. Each other tab lists only the order whose flag
		// equals the tab index; for example, tab 3 shows orders[3].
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
		// The alipay choice must end with the failure toast and the wechat choice with the launch
		// toast. Both attempts leave a trade, hence 2, while the order stays at flag 1.
		pop.getContentView().findViewById(R.id.alipay_layout).performClick();
		MyCfOrderActivityTest.waitToast("支付失败");
		pop.getContentView().findViewById(R.id.wechat_layout).performClick();
		MyCfOrderActivityTest.waitToast("正常调起支付");
		assertEquals(2, trades());
		assertEquals(1, orders[1].getIntValue("flag"));

		// Cancelling removes the row at once and sets the stored order's flag to 0.
		row(list, R.id.mCancle).performClick();
		MyCfOrderActivityTest.waitToast("订单已取消");
		assertEquals(0, list.getAdapter().getCount());
		assertEquals(0, orders[1].getIntValue("flag"));
	}

	@Test
	public void receiptMovesTheOrderToReview() {
		// On the to-receive tab, the mCancle button confirms receipt.
		row(page(3, 1), R.id.mCancle).performClick();
		MyCfOrderActivityTest.waitToast("收获成功");
		// A new activity is built so the review tab loads afresh and holds the received order
		// alongside orders[4].
		activity = Robolectric.buildActivity(MyOrderActivity.class).setup().get();
		// Newest first: the order already waiting for review, then the received one.
		assertEquals(orders[3].getString("id"), id(page(4, 2), 1));
	}

	@Test
	public void reviewIsStoredAndShownAmongTheGoodsReviews() {
		row(page(4, 1), R.id.mCancle).performClick();
		PublisComentActivity review = TestNet.startNext(PublisComentActivity.class);
		// Ends with the user id, so the text can only match this test's review.
		final String text = "好评" + user.get("id");
		((EditText) review.findViewById(R.id.context)).setText(text);
		review.findViewById(R.id.mSend).performClick();
		MyCfOrderActivityTest.waitToast("评价成功");
		// Flag 5 marks the order as reviewed.
		assertEquals(5, orders[4].getIntValue("flag"));
		// Shown first among the goods' reviews, as BabyEvaluationActivity lists them.
		Bundle bundle = new Bundle();
		bundle.putString("id", orders[4].getString("gid"));
		// BabyEvaluationActivity reads the goods id from the bundle put under the "Bundle" extra.
		final ListView list = (ListView) Robolectric.buildActivity(BabyEvaluationActivity.class, new Intent().putExtra("Bundle", bundle))
				.setup().get().findViewById(R.id.baby_evaluation_listview);
		TestNet.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return list.getAdapter().getCount() > 0 && text.equals(((BabyEvaluation) list.getAdapter().getItem(0)).getEval_text());
			}
		});
	}

	/** Pulls the tab's footer (or header) past the threshold as AbPullToRefreshView does, and waits for the pull to be finished. */
	private void pull(int tab, boolean footer) {
		for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
			if (PAGES[tab].isInstance(f) && f.getView() != null) {
				final AbPullToRefreshView resh = (AbPullToRefreshView) f.getView().findViewById(R.id.resh);
				// A positive scroll stands for a footer pull and a negative one for a header pull.
				// The listener is then called directly, and the wait holds until the fragment
				// scrolls the view back to 0, which ends the pull whether the load worked or
				// failed.
				resh.scrollTo(0, footer ? 100 : -100);
				if (footer) {
					((AbPullToRefreshView.OnFooterLoadListener) f).onFooterLoad(resh);
				} else {
					((AbPullToRefreshView.OnHeaderRefreshListener) f).onHeaderRefresh(resh);
				}
				TestNet.waitFor(new Callable<Boolean>() {
					public Boolean call() {
						return resh.getScrollY() == 0;
					}
				});
			}
		}
	}

	@Test
	public void failedLoadsFinishThePullAndKeepThePage() {
		// Server paths indexed by tab, in the same order as TABS and PAGES.
		String[] uris = { "myAllOrders", "waitPayOrders", "waitDiliverOrders", "waitReceiveOrders", "waitEvalOrders" };
		for (int i = 0; i < 40; i++) {
			// Flags cycle 1, 2, 3, 4, so with the four orders from start() each state has 11
			// orders and the whole tab has 44.
			OrderData.order(user, 1 + i % 4);
		}
		activity = Robolectric.buildActivity(MyOrderActivity.class).setup().get();
		for (int tab = 0; tab < 5; tab++) {
			ListView list = page(tab, 10);
			// A failure status on a refresh, then a network error and a failure status on footer loads.
			TestNet.server().failOnce("/order/api/" + uris[tab], "500");
			pull(tab, false);
			TestNet.server().failOnce("/order/api/" + uris[tab], null);
			pull(tab, true);
			TestNet.server().failOnce("/order/api/" + uris[tab], "500");
			pull(tab, true);
			// None of the three failed pulls may drop or duplicate the first page of 10.
			assertEquals(10, list.getAdapter().getCount());
			// The next footer loads bring page 2 onwards: every order is listed.
			int total = tab == 0 ? 44 : 11;
			// With pages of 10, tab 0 needs four more loads (n = 10, 20, 30, 40) to reach 44, and
			// each other tab needs one load to reach 11.
			for (int n = 10; n < total; n += 10) {
				pull(tab, true);
			}
			assertEquals(total, list.getAdapter().getCount());
		}
	}

	@Test
	public void returnAfterPagingShowsPageOneAgain() {
		for (int i = 0; i < 40; i++) {
			OrderData.order(user, 1 + i % 4);
		}
		ActivityController<MyOrderActivity> controller = Robolectric.buildActivity(MyOrderActivity.class).setup();
		activity = controller.get();
		for (int tab = 0; tab < 5; tab++) {
			page(tab, 10);
			// One footer load per tab moves each list past its first page.
			pull(tab, true);
		}
		// Leaving and coming back must reload every tab from page one, so each shows exactly 10
		// rows again.
		controller.pause().stop().restart().resume();
		for (int tab = 0; tab < 5; tab++) {
			page(tab, 10);
		}
	}

	@Test
	public void failedReceiptOrCancelKeepsTheOrder() {
		ListView list = page(3, 1);
		TestNet.server().failOnce("/order/api/receiveOrder", "500");
		row(list, R.id.mCancle).performClick();
		// A failed receipt shows the failure toast and keeps the row.
		MyCfOrderActivityTest.waitToast("收获失败");
		assertEquals(1, list.getAdapter().getCount());

		list = page(1, 1);
		// The wait is on the cancel request itself finishing, counted through a listener on the
		// app's request queue.
		final int[] answers = { 0 };
		RequestQueue.RequestFinishedListener<Object> cancels = new RequestQueue.RequestFinishedListener<Object>() {
			public void onRequestFinished(Request<Object> request) {
				answers[0] += request.getUrl().endsWith("/order/api/cancelOrder") ? 1 : 0;
			}
		};
		SingleRequestQueue.getInstance(activity).addRequestFinishedListener(cancels);
		TestNet.server().failOnce("/order/api/cancelOrder", "500");
		row(list, R.id.mCancle).performClick();
		TestNet.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return answers[0] == 1;
			}
		});
		// Removed once the wait is over, so it does not keep counting for the rest of the test.
		SingleRequestQueue.getInstance(activity).removeRequestFinishedListener(cancels);
		assertEquals(1, list.getAdapter().getCount());
		// Neither failure changes the stored flags.
		assertEquals(1, orders[1].getIntValue("flag"));
		assertEquals(3, orders[3].getIntValue("flag"));
	}

	@Test
	public void recycledRowsOfGoodsWithoutPicturesOrDescriptionShowThePlaceholder() {
		// These goods have no mImg field and an empty last field, and the user avatar is empty, so
		// every picture must fall back to the placeholder.
		JSONObject g = GoodsData.goods("h3", "无图", 49, 0, "");
		g.remove("mImg");
		user.put("avatar", "");
		for (int flag = 1; flag <= 4; flag++) {
			// Every order points at these goods.
			orders[flag].put("gid", g.get("id"));
		}
		activity = Robolectric.buildActivity(MyOrderActivity.class).setup().get();
		ListView whole = page(0, 4);
		whole.getAdapter().getView(0, null, whole);
		for (int tab = 1; tab <= 4; tab++) {
			ListView list = page(tab, 1);
			View row = list.getAdapter().getView(0, null, list);
			ImageView avatar = (ImageView) row.findViewById(R.id.maomi);
			ImageView img = (ImageView) row.findViewById(R.id.img);
			// Rebinding this row must replace the ic_logo pictures with the placeholder.
			avatar.setImageResource(R.drawable.ic_logo); // as another order's pictures left them
			img.setImageResource(R.drawable.ic_logo);
			list.getAdapter().getView(0, row, list);
			assertEquals(R.drawable.zhanwei_zheng, shadowOf(img.getDrawable()).getCreatedFromResId());
			if (tab % 2 == 0) { // the to-ship and review rows show the buyer's avatar
				assertEquals(R.drawable.zhanwei_zheng, shadowOf(avatar.getDrawable()).getCreatedFromResId());
			}
		}
	}
}
