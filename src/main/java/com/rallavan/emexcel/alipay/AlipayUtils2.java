/*
 * Starts an Alipay payment on a background thread, because payV2 blocks until the flow ends. It
 * posts the SDK's result Map to the given handler as a Message whose what is the caller's code.
 */
package com.rallavan.emexcel.alipay;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;

import com.alipay.sdk.app.PayTask;

/**
 * 支付宝支付：在子线程调起支付，结果Map以what发给handler
 */
public class AlipayUtils2 {

	public static void pay(final Activity activity, final Handler handler, final int what, String subject, String body,
			double price, String tradeNo, String notifyUrl) {
		// Each value is wrapped in double quotes, and price uses Java's double text, so 88 becomes
		// "88.0".
		final String orderInfo = "out_trade_no=\"" + tradeNo + "\"&subject=\"" + subject + "\"&body=\"" + body
				+ "\"&total_fee=\"" + price + "\"&notify_url=\"" + notifyUrl + "\"";
		new Thread(new Runnable() {
			@Override
			public void run() {
				Message msg = new Message();
				msg.what = what;
				msg.obj = new PayTask(activity).payV2(orderInfo, true);
				handler.sendMessage(msg);
			}
		}).start();
	}
}
