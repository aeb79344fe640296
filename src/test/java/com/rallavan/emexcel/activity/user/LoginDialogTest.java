/*
 * Checks that a stale saved token leads to a fresh login through the login dialog. A user is
 * registered and a bad token is written into the login preferences. Opening the profile screen
 * then makes the server reject that token. Tapping the dialog's confirm button must log in again
 * and replace the saved token and id with the user's real ones.
 */
package com.rallavan.emexcel.activity.user;

import static org.junit.Assert.assertEquals;

import android.content.SharedPreferences;

import com.alibaba.fastjson.JSONObject;
import com.rallavan.carservice.R;
import com.rallavan.emexcel.TestNet;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.concurrent.Callable;

@RunWith(RobolectricTestRunner.class)
public class LoginDialogTest {

	@Test
	public void staleTokenLogsInAgainFromTheDialog() {
		final JSONObject user = RegisterActivityTest.newUser();
		final SharedPreferences sp = RuntimeEnvironment.getApplication().getSharedPreferences("user_login_file", 0);
		// commit() writes synchronously, so the bad token is in place before the profile screen
		// starts.
		sp.edit().putString("token", "stale").commit();
		// The profile screen's request answers "2": LoginUtil.goLogin shows the dialog.
		Robolectric.buildActivity(UserInfoActivity.class).setup();
		// The dialog appears only after the profile request is answered, so the test polls until
		// the latest dialog holds the confirm button.
		TestNet.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return ShadowDialog.getLatestDialog().findViewById(R.id.sure) != null;
			}
		});
		ShadowDialog.getLatestDialog().findViewById(R.id.sure).performClick();
		RegisterActivityTest.toastIs("登录成功");
		// Both values must now match the registered user's record, not the stale value written
		// above.
		assertEquals(user.getString("token"), sp.getString("token", ""));
		assertEquals(user.getString("id"), sp.getString("id", ""));
	}
}
