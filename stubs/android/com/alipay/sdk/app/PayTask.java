// Stand-in for Alipay's SDK PayTask; it pays nothing and answers unpaid unless a test calls answerPaidOnce().
package com.alipay.sdk.app;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

public class PayTask {
	private static volatile boolean paidOnce;

	public PayTask(Activity activity) {
	}

	/** 仅供测试：下一次支付回答已支付 */
	public static void answerPaidOnce() {
		paidOnce = true;
	}

	public Map<String, String> payV2(String orderInfo, boolean showLoading) {
		Map<String, String> m = new HashMap<String, String>();
		m.put("resultStatus", paidOnce ? "9000" : "6001");
		m.put("result", "");
		m.put("memo", paidOnce ? "" : "用户取消");
		paidOnce = false;
		return m;
	}
}
