/*
 * Inflates loading_dialog with the message, shows an empty AlertDialog, then swaps the view in as
 * its whole content; the caller keeps the returned dialog to dismiss it.
 */
package com.rallavan.emexcel.ui;

import android.app.AlertDialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.rallavan.carservice.R;

/**
 * 加载中提示框，创建后即显示
 */
public class LoadingDiaLog {

	public static AlertDialog createLoadingDialog(Context context, String msg) {
		View view = LayoutInflater.from(context).inflate(R.layout.loading_dialog, null);
		((TextView) view.findViewById(R.id.message)).setText(msg);
		AlertDialog dialog = new AlertDialog.Builder(context).create();
		dialog.show();
		dialog.setContentView(view);
		return dialog;
	}
}
