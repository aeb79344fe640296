/*
 * Tests registration from the log-in screen, including an invitation code, the SMS code held by
 * the store, and the checks that refuse a bad form. It also holds helpers that other tests call:
 * newMobile() and newUser() make users of the test's own, toastIs() waits for a toast, and
 * tryLogin() runs the log-in screen and returns it.
 */
package com.rallavan.emexcel.activity.user;

import static org.junit.Assert.assertEquals;

import android.widget.CheckBox;
import android.widget.EditText;

import com.alibaba.fastjson.JSONObject;
import com.rallavan.carservice.R;
import com.rallavan.emexcel.TestNet;
import com.rallavan.library.utils.StringUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

import carshop.server.Store;

@RunWith(RobolectricTestRunner.class)
public class RegisterActivityTest {

	static String newMobile() {
		// Eight digits from nanoTime in microseconds, zero-padded; a clock of 123456789012 µs
		// gives 13956789012.
		return "139" + String.format("%08d", System.nanoTime() / 1000 % 100000000);
	}

	/** A user of the test's own on the server, logged in as LoginActivity saves it. */
	static JSONObject newUser() {
		Store st = TestNet.server().store();
		// fastjson accepts the unquoted keys and single quotes used here.
		JSONObject u = JSONObject.parseObject("{memberrank:0,gender:'0',address:'北京',birthday:'1990-1-1',avatar:'',"
				+ "realname:'测试',regTime:'2017-01-01 10:00:00'}");
		u.put("id", st.nextId("users"));
		u.put("mobile", newMobile());
		// Stored as the hash StringUtils.hashKeyForDisk gives for "123456", the password the tests
		// log in with.
		u.put("password", StringUtils.hashKeyForDisk("123456"));
		st.list("users").add(u);
		return TestNet.login(u.getIntValue("id"));
	}

	static void toastIs(final String text) {
		TestNet.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return text.equals(ShadowToast.getTextOfLatestToast());
			}
		});
	}

	static LoginActivity tryLogin(String mobile, String password) {
		final LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		((EditText) login.findViewById(R.id.phone)).setText(mobile);
		((EditText) login.findViewById(R.id.password)).setText(password);
		// Cleared so that a wrong-password toast left from earlier cannot end the wait.
		ShadowToast.reset();
		login.findViewById(R.id.login).performClick();
		TestNet.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				// Ends on success, when the screen is finishing, or on the wrong-password toast;
				// the caller tells the two apart with isFinishing.
				return login.isFinishing() || "密码错误".equals(ShadowToast.getTextOfLatestToast());
			}
		});
		return login;
	}

	private RegisterActivity open() {
		// Reached through the log-in screen's register link rather than built directly.
		Robolectric.buildActivity(LoginActivity.class).setup().get().findViewById(R.id.register).performClick();
		return TestNet.startNext(RegisterActivity.class);
	}

	private static void type(RegisterActivity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	@Test
	public void newMobileRegistersAndLogsIn() {
		final RegisterActivity a = open();
		String mobile = newMobile();
		// The invitation code is tied to the new mobile, so it belongs to this inviter alone.
		JSONObject inviter = newUser().fluentPut("mycode", "CX" + mobile);
		type(a, R.id.name, "赵六");
		type(a, R.id.phone, mobile);
		type(a, R.id.code, "CX" + mobile);
		a.findViewById(R.id.getcode).performClick();
		toastIs("获取验证码成功");
		// The code is read from what the store sent to this mobile.
		type(a, R.id.valikey_code, TestNet.server().store().smsCode(mobile));
		type(a, R.id.password, "654321");
		type(a, R.id.repeat_password, "654321");
		((CheckBox) a.findViewById(R.id.agree)).setChecked(true);
		a.findViewById(R.id.register).performClick();
		toastIs("注册成功");
		assertEquals(true, a.isFinishing());
		assertEquals(true, tryLogin(mobile, "654321").isFinishing());
		JSONObject u = TestNet.server().store().find("users", "mobile", mobile);
		assertEquals("赵六", u.getString("realname"));
		// The inviter becomes the new user's parent and gets a notice naming them.
		assertEquals(inviter.getString("id"), u.getString("parentId"));
		assertEquals("赵六", TestNet.server().store().find("yijiaNotices", "uid", inviter.getString("id")).getString("username"));
	}

	@Test
	public void refusals() {
		RegisterActivity a = open();
		String mobile = newMobile();
		type(a, R.id.name, "赵六");
		type(a, R.id.phone, mobile);
		type(a, R.id.password, "654321");
		type(a, R.id.repeat_password, "654320");
		a.findViewById(R.id.register).performClick();
		// Read at once, so the password mismatch is caught before any request.
		assertEquals("两次密码不一致", ShadowToast.getTextOfLatestToast());
		a.findViewById(R.id.getcode).performClick();
		toastIs("获取验证码成功");
		type(a, R.id.repeat_password, "654321");
		type(a, R.id.valikey_code, "x");
		((CheckBox) a.findViewById(R.id.agree)).setChecked(true);
		a.findViewById(R.id.register).performClick();
		toastIs("验证码错误");
		type(a, R.id.phone, "13800000001");
		a.findViewById(R.id.getcode).performClick();
		// This number gets the already-registered refusal when asking for a code.
		toastIs("该手机号已注册");
		// None of the refusals created a user.
		assertEquals(null, TestNet.server().store().find("users", "mobile", mobile));
		a.findViewById(R.id.protocol).performClick();
		TestNet.startNext(RegisterProtocolActivity.class);
	}
}
