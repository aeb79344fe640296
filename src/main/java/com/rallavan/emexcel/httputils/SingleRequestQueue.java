/*
 * Lazily creates one Volley queue shared by every caller, on the application context so it holds
 * no activity; synchronized against a double first creation.
 */
package com.rallavan.emexcel.httputils;

import android.content.Context;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;

/**
 * 全应用共用一个请求队列
 */
public class SingleRequestQueue {
	private static RequestQueue mQueue;

	public static synchronized RequestQueue getInstance(Context context) {
		if (mQueue == null) {
			mQueue = Volley.newRequestQueue(context.getApplicationContext());
		}
		return mQueue;
	}
}
