package com.rallavan.emexcel;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.rallavan.emexcel.activity.App;
import com.rallavan.emexcel.httputils.SingleRequestQueue;

/** The app under test: each test's new application drops the answers still owed to the previous test's screens. */
public class TestApp extends App {

	@Override
	public void onCreate() {
		super.onCreate();
		SingleRequestQueue.getInstance(this).cancelAll(new RequestQueue.RequestFilter() {
			public boolean apply(Request<?> request) {
				return true;
			}
		});
	}
}
