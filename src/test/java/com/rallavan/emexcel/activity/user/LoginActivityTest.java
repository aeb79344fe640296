/*
 * Tests the login screen against the test server. Setup opens the screen the way the app does,
 * through LoginUtil.goLogin from a plain screen with no saved account. Each test then fills the
 * phone and password fields and taps login. A good login must close the screen, save the user's
 * id, token, profile and password in the "user_login_file" preferences, and set the push alias to
 * the id. Bad input must be refused, either locally or with the server's message, and the
 * preferences must stay empty.
 */
package com.rallavan.emexcel.activity.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.widget.EditText;

import com.rallavan.carservice.R;
import com.rallavan.emexcel.TestNet;
import com.rallavan.emexcel.httputils.LoginUtil;
import com.umeng.message.PushAgent;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

import carshop.server.CarshopServer;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {
	private CarshopServer server;
	private LoginActivity activity;

	@Before
	public void start() {
		// Shared server; its store supplies the seeded user's token for comparison.
		server = TestNet.server();
		// A screen that needs a login, with no saved account: goLogin opens the login screen.
		LoginUtil.goLogin(Robolectric.buildActivity(Activity.class).setup().get());
		activity = TestNet.startNext(LoginActivity.class);
	}

	/**
	 * Reads the same preferences file the app writes the login into, through the activity's own
	 * context.
	 */
	private SharedPreferences prefs() {
		return activity.getSharedPreferences("user_login_file", Context.MODE_PRIVATE);
	}

	/**
	 * Fills both fields and clicks; any request then runs asynchronously, so callers wait on a
	 * condition afterwards.
	 */
	private void login(String phone, String password) {
		((EditText) activity.findViewById(R.id.phone)).setText(phone);
		((EditText) activity.findViewById(R.id.password)).setText(password);
		activity.findViewById(R.id.login).performClick();
	}

	@Test
	public void seededUserLogsInAndTheScreenCloses() {
		login("13800000001", "123456");
		// The screen finishes only after the server answers, so the test polls instead of
		// asserting right after the click.
		TestNet.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return activity.isFinishing();
			}
		});
		SharedPreferences sp = prefs();
		assertEquals("1", sp.getString("id", ""));
		// The saved token must equal the one the store holds for user id 1, the seeded account.
		assertEquals(server.store().find("users", "id", 1).getString("token"), sp.getString("token", ""));
		assertEquals("张三", sp.getString("realname", ""));
		assertEquals("1", sp.getString("memberrank", ""));
		assertEquals("13800000001", sp.getString("mobile", ""));
		// The saved password is the same value MyMembersActivityTest.newUser stores as a user's
		// password, not the typed text.
		assertEquals("e14fcd72fc01736928c70c08a0328de5", sp.getString("password", ""));
		assertEquals("1", PushAgent.getInstance(activity).alias);
	}

	@Test
	public void refusals() {
		// Checked before any request.
		login("12345", "123456");
		// The local checks toast synchronously, so the latest toast can be asserted right after
		// the click without waiting.
		assertEquals("账号不正确", ShadowToast.getTextOfLatestToast());
		login("13800000001", "12345");
		assertEquals("密码不正确", ShadowToast.getTextOfLatestToast());
		// The server refuses a wrong password with its message; nothing is saved.
		login("13800000001", "1234567");
		TestNet.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return "密码错误".equals(ShadowToast.getTextOfLatestToast());
			}
		});
		assertFalse(activity.isFinishing());
		assertTrue(prefs().getAll().isEmpty());
	}
}
