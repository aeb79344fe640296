/*
 * Builds a dialog from the app's own alertdialog layout rather than the platform's title and
 * button areas. The Builder setters only record the texts and listeners. create() inflates the
 * layout, fills the title and message views, and passes each button to bind, which hides the
 * button when its text was never set. A button without a listener just dismisses the dialog. A
 * button with a listener passes the dialog and the platform button constant to it and leaves
 * dismissing to that listener.
 */
package com.rallavan.emexcel.httputils;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.rallavan.carservice.R;

/**
 * 自定义提示框
 */
public class AlertDialogUtil {

	public static class Builder {
		private Context context;
		private String title;
		private String message;
		private String positiveText;
		private String negativeText;
		private DialogInterface.OnClickListener positiveListener;
		private DialogInterface.OnClickListener negativeListener;

		public Builder(Context context) {
			this.context = context;
		}

		public Builder setTitle(String title) {
			this.title = title;
			return this;
		}

		public Builder setMessage(String message) {
			this.message = message;
			return this;
		}

		public Builder setPositiveButton(String text, DialogInterface.OnClickListener listener) {
			positiveText = text;
			positiveListener = listener;
			return this;
		}

		public Builder setNegativeButton(String text, DialogInterface.OnClickListener listener) {
			negativeText = text;
			negativeListener = listener;
			return this;
		}

		public Dialog create() {
			// The AlertDialog is used only as an empty window; everything visible comes from the
			// inflated view, and each create() call inflates a fresh one from the values set at
			// that moment.
			final AlertDialog dialog = new AlertDialog.Builder(context).create();
			View view = LayoutInflater.from(context).inflate(R.layout.alertdialog, null);
			dialog.setView(view);
			((TextView) view.findViewById(R.id.title)).setText(title);
			((TextView) view.findViewById(R.id.message)).setText(message);
			bind(dialog, (Button) view.findViewById(R.id.positiveButton), positiveText, positiveListener,
					DialogInterface.BUTTON_POSITIVE);
			bind(dialog, (Button) view.findViewById(R.id.negativeButton), negativeText, negativeListener,
					DialogInterface.BUTTON_NEGATIVE);
			return dialog;
		}

		private void bind(final Dialog dialog, Button button, String text,
				final DialogInterface.OnClickListener listener, final int which) {
			// Only null hides the button; an empty string still shows a blank, clickable button.
			if (text == null) {
				button.setVisibility(View.GONE);
				return;
			}
			button.setText(text);
			button.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if (listener != null) {
						// Nothing dismisses the dialog after the listener runs, so a listener that
						// wants it closed calls dismiss itself.
						listener.onClick(dialog, which);
					} else {
						dialog.dismiss();
					}
				}
			});
		}
	}
}
