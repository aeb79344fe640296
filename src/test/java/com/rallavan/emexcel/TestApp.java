package com.rallavan.emexcel;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.rallavan.emexcel.activity.App;
import com.rallavan.emexcel.httputils.SingleRequestQueue;

import org.robolectric.TestLifecycleApplication;

import java.lang.reflect.Method;

/** The app under test: after each test, the answers still owed to its screens are dropped, so none reaches the next test. */
public class TestApp extends App implements TestLifecycleApplication {

	@Override
	public void afterTest(Method method) {
		SingleRequestQueue.getInstance(this).cancelAll(new RequestQueue.RequestFilter() {
			public boolean apply(Request<?> request) {
				return true;
			}
		});
	}

	@Override
	public void beforeTest(Method method) {
		// The server stand-in is up, and the address setting pointed at it, before any screen reads it,
		// unless the setting is given (the README's start).
		if (System.getProperty("carshop.url") == null) {
			TestNet.server();
		}
	}

	@Override
	public void prepareTest(Object test) {
	}
}
