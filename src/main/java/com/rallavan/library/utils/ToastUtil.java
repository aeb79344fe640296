/*
 * Shows a message in a short-duration Android Toast through one static call taking any Context.
 */
package com.rallavan.library.utils;

import android.content.Context;
import android.widget.Toast;

/**
 * 与Toast相关的一些操作
 */
public class ToastUtil {

	/**
	 * 弹出一个Toast
	 * @param context
	 * @param message
	 */
	public static void toast(Context context, String message) {
		Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
	}
}
