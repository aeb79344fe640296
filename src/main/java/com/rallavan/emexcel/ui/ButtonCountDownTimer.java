/*
 * Count-down that disables a button and shows the seconds left followed by tickText, then
 * re-enables it with finishText; the context argument is unused.
 */
package com.rallavan.emexcel.ui;

import android.content.Context;
import android.os.CountDownTimer;
import android.widget.Button;

/**
 * 按钮倒计时，计时中按钮不可点
 */
public class ButtonCountDownTimer extends CountDownTimer {
	private Button button;
	private String tickText;
	private String finishText;

	public ButtonCountDownTimer(Context context, Button button, String tickText, String finishText,
			long millisInFuture, long countDownInterval) {
		super(millisInFuture, countDownInterval);
		this.button = button;
		this.tickText = tickText;
		this.finishText = finishText;
	}

	@Override
	public void onTick(long millisUntilFinished) {
		button.setEnabled(false);
		// Integer division truncates, so 59,500 ms left shows "59" followed by tickText.
		button.setText(millisUntilFinished / 1000 + tickText);
	}

	@Override
	public void onFinish() {
		button.setEnabled(true);
		button.setText(finishText);
	}
}
