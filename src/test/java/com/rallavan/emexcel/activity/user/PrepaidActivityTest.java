/*
 * Checks that topping up creates a charge but never pays it. An alipay attempt and a wechat
 * attempt for 50 each leave an unpaid trade, the user's gold stays the same, and no screen opens.
 */
package com.rallavan.emexcel.activity.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.widget.EditText;
import android.widget.RadioButton;

import com.alibaba.fastjson.JSONObject;
import com.rallavan.carservice.R;
import com.rallavan.emexcel.TestNet;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PrepaidActivityTest {

	@Test
	public void chargeIsCreatedButStaysUnpaid() {
		JSONObject user = OrderData.user();
		int gold = user.getIntValue("gold");
		PrepaidActivity activity = Robolectric.buildActivity(PrepaidActivity.class).setup().get();
		((EditText) activity.findViewById(R.id.money)).setText("50");
		((RadioButton) activity.findViewById(R.id.select)).setChecked(true);
		activity.findViewById(R.id.sure).performClick();
		MyCfOrderActivityTest.waitToast("支付失败");
		((RadioButton) activity.findViewById(R.id.weixin_select)).setChecked(true);
		activity.findViewById(R.id.sure).performClick();
		MyCfOrderActivityTest.waitToast("正常调起支付");

		int trades = 0;
		for (Object o : TestNet.server().store().list("trades")) {
			JSONObject t = (JSONObject) o;
			// Counts only this user's unpaid trades of 50, expecting one per attempt.
			trades += user.get("id").equals(t.get("uid")) && t.getDoubleValue("pay_money") == 50 && !t.getBooleanValue("paid") ? 1 : 0;
		}
		assertEquals(2, trades);
		assertEquals(gold, user.getIntValue("gold"));
		// Neither attempt started an activity.
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
	}
}
