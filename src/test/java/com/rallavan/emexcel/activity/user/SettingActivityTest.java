/*
 * Tests the settings screen for the logged-in user 1: logging out, turning push on and off,
 * clearing the cache and opening the about page. The checks read the "user_login_file" shared
 * preferences and the enabled and alias fields of the PushAgent instance.
 */
package com.rallavan.emexcel.activity.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.SharedPreferences;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.rallavan.carservice.R;
import com.rallavan.emexcel.TestNet;
import com.umeng.message.PushAgent;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;

@RunWith(RobolectricTestRunner.class)
public class SettingActivityTest {
	private SharedPreferences prefs;

	@Before
	public void login() {
		TestNet.login(1);
		// Mode 0 is private mode.
		prefs = RuntimeEnvironment.getApplication().getSharedPreferences("user_login_file", 0);
	}

	private SettingActivity open() {
		return Robolectric.buildActivity(SettingActivity.class).setup().get();
	}

	@Test
	public void logOut() {
		SettingActivity a = open();
		assertEquals(View.VISIBLE, a.findViewById(R.id.register).getVisibility());
		// The register id is the log-out button here. Logging out empties the preferences, closes
		// the screen and turns push off.
		a.findViewById(R.id.register).performClick();
		assertTrue(prefs.getAll().isEmpty());
		assertTrue(a.isFinishing());
		assertFalse(PushAgent.getInstance(a).enabled);
	}

	@Test
	public void pushOffAndOn() {
		// Logged in through the log-in screen, which sets the push alias.
		assertTrue(RegisterActivityTest.tryLogin(prefs.getString("mobile", ""), "123456").isFinishing());
		SettingActivity a = open();
		CheckBox push = (CheckBox) a.findViewById(R.id.info_push);
		// Push starts on after the log-in.
		assertTrue(push.isChecked());
		push.performClick();
		// Switching off stores "false" under isSwitch, disables push and clears the alias.
		assertEquals("false", prefs.getString("isSwitch", ""));
		assertFalse(PushAgent.getInstance(a).enabled);
		assertEquals(null, PushAgent.getInstance(a).alias);
		push.performClick();
		assertEquals("true", prefs.getString("isSwitch", ""));
		assertTrue(PushAgent.getInstance(a).enabled);
		// Switching on sets the alias back to the user id, 1, the same id kept in the preferences.
		assertEquals("1", PushAgent.getInstance(a).alias);
		assertEquals("1", prefs.getString("id", ""));
	}

	@Test
	public void clearCacheAndAbout() throws Exception {
		File junk = new File(RuntimeEnvironment.getApplication().getCacheDir(), "junk");
		FileOutputStream out = new FileOutputStream(junk);
		// 1048576 bytes is exactly 1 MiB, so the size reads 1.00M.
		out.write(new byte[1048576]);
		out.close();
		SettingActivity a = open();
		TextView size = (TextView) a.findViewById(R.id.cache_num);
		assertEquals("1.00M", size.getText().toString());
		assertEquals("1.0", ((TextView) a.findViewById(R.id.version)).getText().toString());
		a.findViewById(R.id.clear_cache).performClick();
		// Clearing deletes the file and the size shows 0M.
		assertEquals("0M", size.getText().toString());
		assertFalse(junk.exists());
		a.findViewById(R.id.about).performClick();
		assertEquals("关于我们", ((TextView) TestNet.startNext(AboutActivity.class).findViewById(R.id.center)).getText());
	}
}
