/*
 * Drives the goods detail screen against the test server. The first test covers header fields, the
 * image carousel, description pages, review tags and the all-reviews screen. Others cover the cart
 * pop-up and buy-now for a logged-in user, the login redirect for a guest, and the two share
 * targets. start builds the activity for one goods id and keeps its review list. That list's first
 * adapter position is the goods header and its last is the footer with the description web view,
 * and the tests read those views and the records the server stores.
 */
package com.rallavan.emexcel.activity.goods;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.rallavan.carservice.R;
import com.rallavan.emexcel.TestNet;
import com.rallavan.emexcel.activity.user.LoginActivity;
import com.rallavan.emexcel.activity.user.MyCfOrderActivity;
import com.rallavan.emexcel.activity.user.OrderData;
import com.rallavan.emexcel.httputils.HttpCode;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.bean.SHARE_MEDIA;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.net.URL;
import java.util.Scanner;
import java.util.concurrent.Callable;

import carshop.server.Store;

@RunWith(RobolectricTestRunner.class)
public class ProductDetailActivityTest {
	/**
	 * Set by start, which every test calls first.
	 */
	private ProductDetailActivity activity;
	private ListView list;

	private void start(String extId) {
		// The server is brought up before the activity builds its request addresses.
		TestNet.server();
		Bundle b = new Bundle();
		b.putString("extId", extId);
		activity = Robolectric.buildActivity(ProductDetailActivity.class, new Intent().putExtra("Bundle", b)).setup().get();
		list = (ListView) activity.findViewById(R.id.listView_product_pinjia);
	}

	private View header() {
		// Position 0 is the header with the goods fields, carousel and review tags.
		return list.getAdapter().getView(0, null, list);
	}

	private View footer() {
		// The last position is the footer with the description web view and the all-reviews
		// button.
		return list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list);
	}

	private static void waitText(final View parent, final int id, final String text) {
		TestNet.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return text.equals(((TextView) parent.findViewById(id)).getText().toString());
			}
		});
	}

	/**
	 * Polls until an activity start is queued, then takes it, so each call consumes exactly one
	 * started intent.
	 */
	private Intent waitStarted() {
		TestNet.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null;
			}
		});
		return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
	}

	@Test
	public void showsGoodsPagesAndReviews() throws Exception {
		start("1");
		final View h = header();
		// The name arrives from the server, so the other header fields are checked only once it
		// shows.
		waitText(h, R.id.item_product_detail_tv_name, "泡沫洗车液");
		assertEquals("29￥", ((TextView) h.findViewById(R.id.item_product_detail_tv_price)).getText().toString());
		assertEquals("39￥", ((TextView) h.findViewById(R.id.item_product_detail_tv_rePrice)).getText().toString());
		assertEquals("运费：0￥", ((TextView) h.findViewById(R.id.item_product_detail_tv_money)).getText().toString());
		assertEquals("120人已购买", ((TextView) h.findViewById(R.id.item_product_detail_tv_buyNum)).getText().toString());
		// Carousel: two images, the counter follows the page.
		final ViewPager pager = (ViewPager) h.findViewById(R.id.home_viewpager_list);
		TestNet.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return pager.getAdapter() != null;
			}
		});
		pager.setCurrentItem(1);
		assertEquals("2/2", ((TextView) h.findViewById(R.id.number)).getText().toString());
		// Description pages come from the server through the one address setting.
		View f = footer();
		WebView web = (WebView) f.findViewById(R.id.webview);
		// The web view loads from HttpCode.URL, the app's single base address, with the goods id
		// as the query.
		assertEquals(HttpCode.URL + "/goodsStock/api/detail/desc?id=1", shadowOf(web).getLastLoadedUrl());
		f.findViewById(R.id.tv_canshu).performClick();
		String url = shadowOf(web).getLastLoadedUrl();
		assertEquals(HttpCode.URL + "/goodsStock/api/detail/std?id=1", url);
		// A Scanner with the \A delimiter reads the whole page as one token, so the served
		// parameters page is checked by its content.
		assertTrue(new Scanner(new URL(url).openStream(), "UTF-8").useDelimiter("\\A").next().contains("容量：1L"));
		// Review tags, counts and the newest review; its second image opens the pager there.
		int total = 0;
		for (Object o : TestNet.server().store().list("reviews")) {
			total += "1".equals(((JSONObject) o).getString("goods_id")) ? 1 : 0;
		}
		waitText(h, R.id.tag_title, "宝贝评价(" + total + ")");
		TagListView tags = (TagListView) h.findViewById(R.id.tagview);
		assertEquals("好用(12)", ((TextView) tags.getChildAt(0)).getText().toString());
		// The goods has two tags, each shown as name(count).
		assertEquals(2, tags.getChildCount());
		assertEquals("全部点评晒单(" + total + ")", ((TextView) f.findViewById(R.id.btn_all_pinjia)).getText().toString());
		// Position 1 is the newest review, whose grid holds its images. Clicking the second image
		// opens the image pager at 2/2.
		GridView grid = (GridView) list.getAdapter().getView(1, null, list).findViewById(R.id.gridview);
		grid.performItemClick(null, 1, 1);
		ImagePager1Activity pager1 = TestNet.startNext(ImagePager1Activity.class);
		assertEquals("2/2", ((TextView) pager1.findViewById(R.id.indicator)).getText().toString());
		// All reviews.
		f.findViewById(R.id.btn_all_pinjia).performClick();
		BabyEvaluationActivity all = TestNet.startNext(BabyEvaluationActivity.class);
		final ListView reviews = (ListView) all.findViewById(R.id.baby_evaluation_listview);
		final int n = total;
		// The all-reviews list must hold every review counted from the store.
		TestNet.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return reviews.getAdapter().getCount() == n;
			}
		});
	}

	@Test
	public void addToCartWithQuantityAndBuyNow() {
		JSONObject u = OrderData.user();
		start("3");
		activity.findViewById(R.id.product_detail_add_shopcar).performClick();
		// The cart button opens a popup window, not a dialog, and its content view holds the
		// quantity controls.
		View pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
		EditText num = (EditText) pop.findViewById(R.id.num_edit);
		// An empty or zero quantity is refused before any request.
		pop.findViewById(R.id.sure).performClick();
		assertEquals("请输入数量", ShadowToast.getTextOfLatestToast());
		// add then subtraction takes the quantity from empty to 1 and back to 0, which is refused
		// just like an empty field.
		pop.findViewById(R.id.add).performClick();
		pop.findViewById(R.id.subtraction).performClick();
		assertEquals("0", num.getText().toString());
		pop.findViewById(R.id.sure).performClick();
		assertEquals("请输入数量", ShadowToast.getTextOfLatestToast());
		num.setText("2");
		pop.findViewById(R.id.sure).performClick();
		GoodsData.waitToast("添加到订单成功");
		Store st = TestNet.server().store();
		JSONObject line = null;
		// The last cart line of this user is kept, and it must show this goods and quantity.
		for (Object o : st.list("carts")) {
			if (u.getString("id").equals(((JSONObject) o).getString("uid"))) {
				line = (JSONObject) o;
			}
		}
		assertEquals("3", line.getString("gid"));
		assertEquals(2, line.getIntValue("num"));
		// Buy now: one more of it in the cart, then the order screen with the cart line's ids.
		activity.findViewById(R.id.product_detail_buy).performClick();
		// Buy-now adds one to the same cart line and opens the order screen with that line's id
		// under ids.
		Intent next = waitStarted();
		assertEquals(MyCfOrderActivity.class.getName(), next.getComponent().getClassName());
		assertEquals(line.getString("id"), next.getBundleExtra("Bundle").getString("ids"));
		// line is the stored object itself, read again without a new lookup, so a num of 3 shows
		// the server changed it in place.
		assertEquals(3, line.getIntValue("num"));
	}

	@Test
	public void notLoggedInCollectCartAndBuyOpenLogin() {
		start("1");
		// Collect, cart and buy each open LoginActivity when nobody is logged in. waitStarted
		// consumes each intent, so every check sees only its own.
		for (int id : new int[] { R.id.collec, R.id.product_detail_add_shopcar, R.id.product_detail_buy }) {
			activity.findViewById(id).performClick();
			assertEquals(LoginActivity.class.getName(), waitStarted().getComponent().getClassName());
		}
	}

	@Test
	public void shareToQqAndWeChat() {
		start("1");
		// The title bar's right button opens an alert dialog of share targets.
		activity.findViewById(R.id.right).performClick();
		ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.qq).performClick();
		// ShareAction.last records the platform of the latest share.
		assertEquals(SHARE_MEDIA.QQ, ShareAction.last.platform);
		ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.weixin).performClick();
		assertEquals(SHARE_MEDIA.WEIXIN, ShareAction.last.platform);
	}
}
