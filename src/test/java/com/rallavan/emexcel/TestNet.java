package com.rallavan.emexcel;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.Callable;

import com.alibaba.fastjson.JSONObject;

import carshop.server.CarshopServer;

/** Test helpers: the server stand-in on this machine, waiting for answers, and starting what a screen started. */
public class TestNet {

	/** The server stand-in; it points the app's address setting at itself before the app reads it. */
	public static CarshopServer server() {
		return CarshopServer.forTests();
	}

	/** Logs the seeded user in as LoginActivity would (a fresh token on the server, user_login_file written); returns the user. */
	public static JSONObject login(int userId) {
		JSONObject user = server().store().find("users", "id", userId);
		user.put("token", "t" + userId + "-" + System.nanoTime());
		RuntimeEnvironment.getApplication().getSharedPreferences("user_login_file", 0).edit()
				.putString("id", String.valueOf(userId)).putString("token", user.getString("token"))
				.putString("mobile", user.getString("mobile")).putString("password", user.getString("password"))
				.putString("realname", user.getString("realname")).putString("memberrank", user.getString("memberrank"))
				.putString("isSwitch", "true").commit();
		return user;
	}

	/** Runs the main looper until the condition holds (Volley answers on it), at most 30 s. */
	public static void waitFor(Callable<Boolean> condition) {
		long end = System.currentTimeMillis() + 30000;
		try {
			while (!condition.call()) {
				assertTrue("timed out", System.currentTimeMillis() < end);
				Thread.sleep(20);
				shadowOf(Looper.getMainLooper()).idle();
			}
		} catch (Exception e) {
			throw new AssertionError(e);
		}
	}

	/** Builds and shows the activity that the app last started, with its intent. */
	@SuppressWarnings("unchecked")
	public static <T extends Activity> T startNext(Class<T> type) {
		Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertTrue("no activity started", intent != null);
		assertTrue(intent.getComponent().getClassName(), intent.getComponent().getClassName().equals(type.getName()));
		return Robolectric.buildActivity(type, intent).setup().get();
	}
}
