/*
 * Drives the password reset end to end against the in-process test server. A freshly registered
 * user opens the reset screen from the login screen's change-password link, asks for an SMS code,
 * reads that code straight out of the server's store and confirms a new password. The test then
 * checks that the screen closes, that password 123456 no longer logs in and that abcdef does.
 */
package com.rallavan.emexcel.activity.user;

import static org.junit.Assert.assertEquals;

import android.widget.EditText;

import com.alibaba.fastjson.JSONObject;
import com.rallavan.carservice.R;
import com.rallavan.emexcel.TestNet;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class BackpsdActivityTest {

	@Test
	public void resetPasswordBySmsCode() {
		String mobile = RegisterActivityTest.newUser().getString("mobile");
		// The reset screen is reached by clicking the login screen's link, so TestNet.startNext
		// can pick up the activity that click started.
		Robolectric.buildActivity(LoginActivity.class).setup().get().findViewById(R.id.change_password).performClick();
		BackpsdActivity a = TestNet.startNext(BackpsdActivity.class);
		((EditText) a.findViewById(R.id.name)).setText(mobile);
		((EditText) a.findViewById(R.id.password)).setText("abcdef");
		((EditText) a.findViewById(R.id.password2)).setText("abcdef");
		a.findViewById(R.id.getcode).performClick();
		RegisterActivityTest.toastIs("获取验证码成功");
		((EditText) a.findViewById(R.id.code)).setText(TestNet.server().store().smsCode(mobile));
		a.findViewById(R.id.confirm).performClick();
		RegisterActivityTest.toastIs("修改成功");
		assertEquals(true, a.isFinishing());
		// tryLogin returns the login activity, which finishes only on a good login, so false for
		// the old password and true for the new one prove the change.
		assertEquals(false, RegisterActivityTest.tryLogin(mobile, "123456").isFinishing());
		assertEquals(true, RegisterActivityTest.tryLogin(mobile, "abcdef").isFinishing());
	}
}
