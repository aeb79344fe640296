/*
 * Robolectric tests of the "mine" tab in MainActivity. start builds the activity, switches to the
 * tab and idles so the fragment exists, and opens taps an entry and asserts which activity it
 * started. Logged out, the nickname shows instead of the name, the header leads to login, and the
 * order record entry asks for login. Logged in, the user's name, location, gold, avatar, order
 * count and push badge are checked, and then every entry is tapped.
 */
package com.rallavan.emexcel.fragment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.rallavan.carservice.MyCarPublishActivity;
import com.rallavan.carservice.R;
import com.rallavan.emexcel.TestNet;
import com.rallavan.emexcel.activity.home.MainActivity;
import com.rallavan.emexcel.activity.user.AddressActivity;
import com.rallavan.emexcel.activity.user.LoginActivity;
import com.rallavan.emexcel.activity.user.MessageActivity;
import com.rallavan.emexcel.activity.user.MyApplywalsActivity;
import com.rallavan.emexcel.activity.user.MyCodeActivity;
import com.rallavan.emexcel.activity.user.MyColleActivity;
import com.rallavan.emexcel.activity.user.MyOrderActivity;
import com.rallavan.emexcel.activity.user.MyPgoldActivity;
import com.rallavan.emexcel.activity.user.MyMembersActivityTest;
import com.rallavan.emexcel.activity.user.MycomisActivity;
import com.rallavan.emexcel.activity.user.PrepaidActivity;
import com.rallavan.emexcel.activity.user.SettingActivity;
import com.rallavan.emexcel.activity.user.TradingRecordActivity;
import com.rallavan.emexcel.activity.user.UserInfoActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import java.util.concurrent.Callable;

import carshop.server.Store;

@RunWith(RobolectricTestRunner.class)
public class MineFragmentTest {
	private MainActivity activity;
	private View mine;

	private void start() {
		activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		activity.findViewById(R.id.mine_layout).performClick();
		// Idling commits the fragment transaction from the tab tap before findFragmentByTag runs.
		shadowOf(Looper.getMainLooper()).idle();
		mine = activity.getSupportFragmentManager().findFragmentByTag("MINE_INDEX").getView();
	}

	private TextView text(int id) {
		return (TextView) mine.findViewById(id);
	}

	private void opens(int id, Class<?> type) {
		mine.findViewById(id).performClick();
		assertEquals(type.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void loggedOut() {
		// Only starts the server; no user is logged in.
		TestNet.server();
		start();
		assertEquals(View.VISIBLE, text(R.id.nickname).getVisibility());
		assertEquals(View.GONE, text(R.id.tv_name).getVisibility());
		opens(R.id.RelativeLayout_1, LoginActivity.class);
		mine.findViewById(R.id.order_record).performClick();
		assertEquals("请先登录", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void loggedInShowsTheUserAndEachEntryOpensItsScreen() {
		Store store = TestNet.server().store();
		// Gold 7 is set on the new user and is expected to show as "7枚".
		int id = MyMembersActivityTest.newUser("赵六", 0).fluentPut("gold", 7).getIntValue("id");
		// A copy of the first stored order, given a new id, this user and flag 1. num1 is expected
		// to show 1 for it.
		store.list("orders").add(((JSONObject) store.list("orders").getJSONObject(0).clone())
				.fluentPut("id", store.nextId("orders")).fluentPut("uid", id).fluentPut("flag", 1));
		TestNet.login(id);
		// A stored push count of "3" shows on the badge until the message entry is opened.
		RuntimeEnvironment.getApplication().getSharedPreferences("user_login_file", 0).edit().putString("push_number", "3").commit();
		start();
		TestNet.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				// Picasso hands its images over after a delay on Robolectric's clock.
				ShadowSystemClock.advanceBy(Duration.ofMillis(20));
				ImageView avatar = (ImageView) mine.findViewById(R.id.head_image);
				// The avatar counts as loaded once Picasso's own drawable is set, checked by its
				// simple class name.
				return avatar.getDrawable() != null && avatar.getDrawable().getClass().getSimpleName().equals("PicassoDrawable")
						&& "7枚".equals(text(R.id.gold).getText().toString()) && "1".equals(text(R.id.num1).getText().toString())
						&& "赵六".equals(text(R.id.tv_name).getText().toString());
			}
		});
		assertEquals("成都", text(R.id.tv_location).getText().toString());
		assertEquals(View.GONE, text(R.id.nickname).getVisibility());
		assertEquals("3", text(R.id.mine_point).getText().toString());
		opens(R.id.message_image, MessageActivity.class);
		// Opening messages hides the badge.
		assertEquals(View.GONE, text(R.id.mine_point).getVisibility());
		opens(R.id.RelativeLayout_1, UserInfoActivity.class);
		opens(R.id.setting_image, SettingActivity.class);
		opens(R.id.present_gold, MyPgoldActivity.class);
		opens(R.id.pay_gold, PrepaidActivity.class);
		opens(R.id.order_record, TradingRecordActivity.class);
		opens(R.id.my_order, MyOrderActivity.class);
		opens(R.id.collect, MyColleActivity.class);
		opens(R.id.address, AddressActivity.class);
		opens(R.id.tixian, MyApplywalsActivity.class);
		opens(R.id.my_commission, MycomisActivity.class);
		opens(R.id.publish, MyCarPublishActivity.class);
		opens(R.id.my_code, MyCodeActivity.class);
	}
}
