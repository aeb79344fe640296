/*
 * Drives the free publish screen for a logged-in user. The main test picks a category in
 * ChooseClassifyActivity, takes a photo through pick and crop results, fills price, title and
 * detail, and checks the car the server stores, including its uploaded image. A separate test
 * calls the VIP check endpoint directly through the app's request queue. Another shows that empty
 * fields are refused and no car is added. Results between activities are passed by hand: the
 * started intent is read from the shadow, and the other activity's result is fed back with
 * receiveResult.
 */
package com.rallavan.emexcel.activity.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.android.volley.Response;
import com.rallavan.carservice.ChooseClassifyActivity;
import com.rallavan.carservice.R;
import com.rallavan.emexcel.TestNet;
import com.rallavan.emexcel.activity.goods.CarProductListActivityTest;
import com.rallavan.emexcel.httputils.JsonObjectPostRequest;
import com.rallavan.emexcel.httputils.RequestUtil;
import com.rallavan.emexcel.httputils.SingleRequestQueue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.util.Collections;
import java.util.concurrent.Callable;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class FreePublishActivityTest {
	/**
	 * The activity under test, set by start and read by set and the checks.
	 */
	private FreePublishActivity a;

	private FreePublishActivity start(int userId) {
		// The user is logged in before the activity is built, so the login is in place when the
		// activity is created.
		TestNet.login(userId);
		// HomeFragment opens it only after the VIP check passed, with no extras.
		return a = Robolectric.buildActivity(FreePublishActivity.class).setup().get();
	}

	private void set(int id, String s) {
		((EditText) a.findViewById(id)).setText(s);
	}

	/** Picks the first car category in ChooseClassifyActivity and hands the result back. */
	private void chooseCategory() {
		a.findViewById(R.id.relative_classify).performClick();
		// The category click uses startActivityForResult, and its intent starts the chooser here.
		ShadowActivity.IntentForResult req = shadowOf(a).getNextStartedActivityForResult();
		final ChooseClassifyActivity c = Robolectric.buildActivity(ChooseClassifyActivity.class, req.intent).setup().get();
		final ListView lv = (ListView) c.findViewById(R.id.chooseClassify_listview);
		TestNet.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return lv.getCount() > 0;
			}
		});
		lv.performItemClick(null, 0, 0);
		// Picking a row sets the result and finishes the chooser; that result is then handed to
		// the publish screen as onActivityResult would receive it.
		assertTrue(c.isFinishing());
		shadowOf(a).receiveResult(req.intent, shadowOf(c).getResultCode(), shadowOf(c).getResultIntent());
	}

	@Test
	public void theVipCheckRefusesAnOrdinaryUser() {
		final JSONObject u = CarProductListActivityTest.user("");
		// A one-element holder lets the anonymous listener hand its answer out.
		final JSONObject[] answer = new JSONObject[1];
		// A throwaway Activity serves as the queue's context, and the request posts userid to the
		// VIP check with no error listener.
		SingleRequestQueue.getInstance(Robolectric.buildActivity(Activity.class).get()).add(new JsonObjectPostRequest(
				RequestUtil.getRequestUrl("/carinfo/api/validateIsVip"), new Response.Listener<org.json.JSONObject>() {
					public void onResponse(org.json.JSONObject r) {
						answer[0] = JSONObject.parseObject(r.toString());
					}
				}, null, Collections.singletonMap("userid", u.getString("id"))));
		TestNet.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return answer[0] != null;
			}
		});
		// The user was stored with vip false, so the server answers statusCode 300 with a not-VIP
		// message.
		assertEquals("300", answer[0].getString("statusCode"));
		assertEquals("您还不是VIP会员，不能发布", answer[0].getString("message"));
	}

	@Test
	public void publishesACarWithAPhoto() throws Exception {
		JSONObject u = CarProductListActivityTest.user("苏州市");
		start(u.getIntValue("id"));
		chooseCategory();
		// The first category the chooser lists appears on the form, and its id 101 is checked on
		// the stored car.
		assertEquals("德系", ((TextView) a.findViewById(R.id.tv_classify)).getText().toString());
		// A photo from the gallery, then the crop's result.
		a.findViewById(R.id.addimg1).performClick();
		// Item 1 of the photo-source dialog is the gallery, whose result is the picked file's Uri.
		ShadowAlertDialog.getLatestAlertDialog().getListView().performItemClick(null, 1, 1);
		ShadowActivity.IntentForResult pick = shadowOf(a).getNextStartedActivityForResult();
		Uri photo = Uri.fromFile(new File("stubs/server/files/img/car1.png").getAbsoluteFile());
		shadowOf(a).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(photo));
		// The picked photo leads to a crop request, whose result carries a 416 by 312 Bitmap under
		// data.
		ShadowActivity.IntentForResult crop = shadowOf(a).getNextStartedActivityForResult();
		assertEquals("com.android.camera.action.CROP", crop.intent.getAction());
		shadowOf(a).receiveResult(crop.intent, Activity.RESULT_OK, new Intent().setData(photo)
				.putExtra("data", Bitmap.createBitmap(416, 312, Bitmap.Config.ARGB_8888)));
		assertEquals(2, ((LinearLayout) a.findViewById(R.id.linearyout_addimg)).getChildCount());
		final String title = "发布车" + System.nanoTime();
		set(R.id.free_publish_price, "12万");
		set(R.id.free_publish_title, title);
		set(R.id.free_publish_detail, "一手车");
		a.findViewById(R.id.free_publish_btn).performClick();
		// The screen finishes once the publish ends, so the test waits for finishing before
		// reading the store.
		TestNet.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return a.isFinishing();
			}
		});
		// The unique title finds this car. Seller id, category, price and the seller's mobile as
		// linkphone come from the form and the login.
		JSONObject car = TestNet.server().store().find("cars", "title", title);
		assertEquals(u.getString("id"), car.getString("userid"));
		assertEquals("101", car.getString("cateid"));
		assertEquals("12万", car.getString("price"));
		assertEquals(u.getString("mobile"), car.getString("linkphone"));
		assertEquals(1, car.getJSONArray("imgs").size());
		InputStream in = new URL(TestNet.server().baseUrl() + car.getString("imgurl")).openStream();
		// The first two bytes are the JPEG start-of-image marker, so the stored picture is served
		// as JPEG data.
		assertEquals(0xFF, in.read());
		assertEquals(0xD8, in.read());
		in.close();
	}

	@Test
	public void aMissingPriceOrTitleIsRefused() {
		// The car count taken here is compared at the end, so no refused attempt may add a car.
		int before = TestNet.server().store().list("cars").size();
		start(CarProductListActivityTest.user("").getIntValue("id"));
		chooseCategory();
		a.findViewById(R.id.free_publish_btn).performClick();
		// Validation checks the price first and shows its error on that field.
		assertEquals("价格不能为空", ((EditText) a.findViewById(R.id.free_publish_price)).getError());
		set(R.id.free_publish_price, "9万");
		a.findViewById(R.id.free_publish_btn).performClick();
		// Once the price is set, its error clears and the title is checked next.
		assertNull(((EditText) a.findViewById(R.id.free_publish_price)).getError());
		assertEquals("标题不能为空", ((EditText) a.findViewById(R.id.free_publish_title)).getError());
		assertEquals(before, TestNet.server().store().list("cars").size());
	}
}
