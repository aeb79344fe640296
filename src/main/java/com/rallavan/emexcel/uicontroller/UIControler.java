/*
 * Starts a screen by class, optionally putting a bundle under the key "Bundle" and clearing the
 * activities above an earlier instance of the target; the shorter overload sends no bundle.
 */
package com.rallavan.emexcel.uicontroller;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

/**
 * 界面跳转
 */
public class UIControler {

	public static void intentActivity(Context context, Class<?> cls, boolean clearTop) {
		intentActivity(context, cls, null, clearTop);
	}

	/**
	 * 跳转界面，bundle以"Bundle"为键传递
	 */
	public static void intentActivity(Context context, Class<?> cls, Bundle bundle, boolean clearTop) {
		Intent intent = new Intent(context, cls);
		if (bundle != null) {
			intent.putExtra("Bundle", bundle);
		}
		if (clearTop) {
			// With CLEAR_TOP, when the target already sits in the task, the activities above it
			// are finished rather than a new copy being stacked on them.
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		}
		context.startActivity(intent);
	}
}
