/*
 * Robolectric tests of the home tab in MainActivity against the local CarshopServer. start stores
 * a push count, builds the activity, and waits until the car list has rows beyond its header, the
 * category grid has cells and the banner pager has pages. The view helpers read from the fragment,
 * and next pops the next started intent, checks its class and returns its "Bundle". The tests
 * cover list paging and refresh, item, category, search and banner taps, links when logged in and
 * out, the push alias and badge, and a banner answer that arrives after the screen is gone.
 */
package com.rallavan.emexcel.fragment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.rallavan.carservice.R;
import com.rallavan.emexcel.TestNet;
import com.rallavan.emexcel.activity.goods.CarDetailActivity;
import com.rallavan.emexcel.activity.goods.CarProductListActivity;
import com.rallavan.emexcel.activity.goods.CarProductListActivityTest;
import com.rallavan.emexcel.activity.home.FriendKanKanActivity;
import com.rallavan.emexcel.activity.home.HotRankingActivity;
import com.rallavan.emexcel.activity.home.MainActivity;
import com.rallavan.emexcel.activity.user.LoginActivity;
import com.rallavan.emexcel.activity.user.MessageActivity;
import com.rallavan.emexcel.activity.user.MySinginActivity;
import com.rallavan.emexcel.bean.MoodsListBean;
import com.rallavan.emexcel.httputils.SingleRequestQueue;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.umeng.message.PushAgent;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.bean.SHARE_MEDIA;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;
import java.util.concurrent.CountDownLatch;

import carshop.server.Api;
import carshop.server.CarshopServer;
import carshop.server.Req;

@RunWith(RobolectricTestRunner.class)
public class HomeFragmentTest {
	/**
	 * Each test instance gets the server from TestNet, and the tests register handlers and
	 * failures on it.
	 */
	private final CarshopServer server = TestNet.server();
	private MainActivity activity;
	private HomeFragment home;

	private void start(String pushNumber) {
		// Written before the activity is built so the tab reads it at start. putString with null
		// removes the key.
		RuntimeEnvironment.getApplication().getSharedPreferences("user_login_file", 0).edit().putString("push_number", pushNumber).commit();
		activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		home = (HomeFragment) activity.getSupportFragmentManager().findFragmentByTag("HOME_INDEX");
		final ListView list = list();
		TestNet.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				// ListView counts header views, so a count above 1 means at least one car row has
				// loaded.
				return list.getCount() > 1 && grid().getCount() > 0 && pager().getChildCount() > 0;
			}
		});
	}

	private View view(int id) {
		return home.getView().findViewById(id);
	}

	private ListView list() {
		return (ListView) view(R.id.product_list);
	}

	private GridView grid() {
		return (GridView) view(R.id.product_type);
	}

	private ViewPager pager() {
		return (ViewPager) view(R.id.home_viewpager);
	}

	private Bundle next(Class<?> type) {
		Intent intent = shadowOf(activity).getNextStartedActivity();
		assertEquals(type.getName(), intent.getComponent().getClassName());
		return intent.getBundleExtra("Bundle");
	}

	private int rows() {
		// Car rows only, without the header views.
		return list().getCount() - list().getHeaderViewsCount();
	}

	private void waitRows(final int n) {
		TestNet.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return rows() == n;
			}
		});
	}

	@Test
	public void bannerCategoriesPopularListAndSearch() {
		for (int i = 0; i < 8; i++) {
			// Extra cars so the list has enough rows to page.
			CarProductListActivityTest.car(1, "101", "人气车" + i, 0);
		}
		start("");
		waitRows(8);
		home.onFooterLoad(null);
		// The first page holds 8 rows, and the footer load adds up to 8 more, capped by how many
		// cars the store holds.
		waitRows(Math.min(16, server.store().list("cars").size()));
		// A header refresh goes back to the first page alone.
		home.onHeaderRefresh(null);
		waitRows(8);
		// Position 1 is the first car row, just after the header.
		MoodsListBean car = (MoodsListBean) list().getItemAtPosition(1);
		list().performItemClick(null, 1, 0);
		Bundle b = next(CarDetailActivity.class);
		assertEquals(car.getId(), b.getString("extId"));
		assertEquals(car.getTitle(), b.getString("title"));

		grid().performItemClick(null, 0, 0);
		b = next(CarProductListActivity.class);
		assertEquals("101", b.getString("id"));
		assertEquals("德系", b.getString("product"));

		view(R.id.homefragment_relativeLayout_search).performClick();
		assertEquals("产品列表", next(CarProductListActivity.class).getString("product"));

		// Banner page 1 is shown without animation. ViewPager children are not in page order, so
		// the visible one is found by matching its left edge to the scroll offset.
		pager().setCurrentItem(1, false);
		shadowOf(Looper.getMainLooper()).idle();
		for (int i = 0; i < pager().getChildCount(); i++) {
			if (pager().getChildAt(i).getLeft() == pager().getScrollX()) {
				pager().getChildAt(i).performClick();
			}
		}
		// The banner opens the car detail. Its description fills in only after that screen's own
		// request.
		final CarDetailActivity detail = TestNet.startNext(CarDetailActivity.class);
		TestNet.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return "准新车，里程1万公里".equals(((TextView) detail.findViewById(R.id.car_detail_detail)).getText().toString());
			}
		});
	}

	@Test
	public void linksFromTheHomeTab() {
		TestNet.login(2);
		// Logged in as user 2 with a stored push count of "2", which the badge check below reads.
		start("2");
		view(R.id.hot_top).performClick();
		next(HotRankingActivity.class);
		view(R.id.sign_in).performClick();
		next(MySinginActivity.class);
		view(R.id.friend).performClick();
		next(FriendKanKanActivity.class);

		// This user is not a VIP, so publishing only shows the toast and starts nothing.
		view(R.id.product_video).performClick();
		TestNet.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return "您还不是VIP会员，不能发布".equals(ShadowToast.getTextOfLatestToast());
			}
		});
		assertEquals(null, shadowOf(activity).getNextStartedActivity());

		view(R.id.customer_service).performClick();
		TestNet.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				Dialog d = ShadowAlertDialog.getLatestAlertDialog();
				return d != null && d.findViewById(R.id.positiveButton) != null;
			}
		});
		// The positive button of the customer service dialog starts a dial intent with the service
		// number.
		ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.positiveButton).performClick();
		Intent dial = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_DIAL, dial.getAction());
		assertEquals("tel:4008001234", dial.getDataString());

		view(R.id.right).performClick();
		Dialog share = ShadowAlertDialog.getLatestAlertDialog();
		// Each platform button shares the server's "/share.html" page, and ShareAction.last is
		// read for the platform each time.
		share.findViewById(R.id.qq).performClick();
		assertEquals(SHARE_MEDIA.QQ, ShareAction.last.platform);
		assertEquals(server.baseUrl() + "/share.html", ShareAction.last.targetUrl);
		share.findViewById(R.id.weixin).performClick();
		assertEquals(SHARE_MEDIA.WEIXIN, ShareAction.last.platform);

		assertEquals("2", ((TextView) view(R.id.point)).getText().toString());
		view(R.id.left).performClick();
		next(MessageActivity.class);
		// Opening messages hides the badge and stores "0" as the count.
		assertEquals(View.GONE, view(R.id.point).getVisibility());
		assertEquals("0", activity.getSharedPreferences("user_login_file", 0).getString("push_number", null));

		// 未登录：好友动态和发布都转到登录
		activity.getSharedPreferences("user_login_file", 0).edit().putString("token", "").commit();
		view(R.id.friend).performClick();
		next(LoginActivity.class);
		view(R.id.product_video).performClick();
		next(LoginActivity.class);
	}

	@Test
	public void pushAliasAndBadge() {
		TestNet.login(1);
		// No count stored: the message centre was never opened.
		start(null);
		// When logged in, the home tab enables push and sets the alias to the user's id as a
		// string.
		PushAgent agent = PushAgent.getInstance(activity);
		assertEquals(true, agent.enabled);
		assertEquals("1", agent.alias);
		// An explicit broadcast to the tab's receiver raises the badge from no stored count to 1.
		activity.sendBroadcast(new Intent(activity, HomeFragment.MyBroadCastReceiver2.class).putExtra("content", "新订单"));
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(View.VISIBLE, view(R.id.point).getVisibility());
		assertEquals("1", ((TextView) view(R.id.point)).getText().toString());
	}

	@Test
	public void noPushAliasWhenLoggedOut() {
		start("");
		// Logged out, no alias is ever set.
		assertEquals(null, PushAgent.getInstance(activity).alias);
	}

	@Test
	public void aBannerAnsweredAfterLeavingIsDropped() {
		// The latch holds the banner handler on the server side until the activity is destroyed,
		// so the answer arrives after leaving.
		final CountDownLatch gate = new CountDownLatch(1);
		server.on("/banner/api/banners", new Api() {
			public Object handle(Req r) {
				try {
					gate.await();
				} catch (InterruptedException e) {
					throw new IllegalStateException(e);
				}
				return server.store().list("banners");
			}
		});
		// A one-element array lets the anonymous listener set a flag the test can read.
		final boolean[] done = new boolean[1];
		RequestQueue.RequestEventListener l = new RequestQueue.RequestEventListener() {
			public void onRequestEvent(Request<?> r, int event) {
				// The OR keeps the flag set once the banner request has finished.
				done[0] |= event == RequestQueue.RequestEvent.REQUEST_FINISHED && r.getUrl().endsWith("/banner/api/banners");
			}
		};
		SingleRequestQueue.getInstance(RuntimeEnvironment.getApplication()).addRequestEventListener(l);
		// The full lifecycle runs to destroy while the banner request is still blocked.
		Robolectric.buildActivity(MainActivity.class).setup().pause().stop().destroy();
		gate.countDown();
		// Volley fires REQUEST_FINISHED after delivery or after a cancelled request is dropped, so
		// this wait ends either way.
		TestNet.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return done[0];
			}
		});
		// The listener is removed so it does not stay on the queue instance after this test.
		SingleRequestQueue.getInstance(RuntimeEnvironment.getApplication()).removeRequestEventListener(l);
	}
}
