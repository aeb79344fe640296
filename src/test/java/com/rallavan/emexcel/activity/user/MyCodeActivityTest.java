/*
 * Tests the invite-code screen. A new user is logged in, and the screen must show a code derived
 * from that user's id. Each choice in the share dialog must pass the code on. QQ and WeChat go
 * through ShareAction, whose last call the test inspects, and the notepad choice starts an SMS
 * intent with the code as its body.
 */
package com.rallavan.emexcel.activity.user;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.rallavan.carservice.R;
import com.rallavan.emexcel.TestNet;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.bean.SHARE_MEDIA;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

@RunWith(RobolectricTestRunner.class)
public class MyCodeActivityTest {

	/**
	 * Each click on forward opens a new dialog, so the latest dialog is the one just shown.
	 */
	private Dialog share(MyCodeActivity a) {
		a.findViewById(R.id.forward).performClick();
		return ShadowDialog.getLatestDialog();
	}

	@Test
	public void showAndShareTheCode() {
		JSONObject me = MyMembersActivityTest.newUser("推荐人", 0);
		TestNet.login(me.getIntValue("id"));
		MyCodeActivity a = Robolectric.buildActivity(MyCodeActivity.class).setup().get();
		// The code is "CX" followed by 10000 plus the id, so id 7 gives CX10007.
		final String code = "CX" + (10000 + me.getIntValue("id"));
		MyMembersActivityTest.waitText((TextView) a.findViewById(R.id.code), code);

		share(a).findViewById(R.id.qq).performClick();
		// ShareAction.last holds the most recent share call's platform and text.
		assertEquals(SHARE_MEDIA.QQ, ShareAction.last.platform);
		assertEquals(code, ShareAction.last.text);
		// The stand-in answers "cancelled" to the listener that was handed over.
		TestNet.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return "QQ 分享取消了".equals(ShadowToast.getTextOfLatestToast());
			}
		});
		share(a).findViewById(R.id.weixin).performClick();
		assertEquals(SHARE_MEDIA.WEIXIN, ShareAction.last.platform);

		share(a).findViewById(R.id.notepad).performClick();
		// The SMS choice starts an ACTION_SENDTO intent that carries the code in its sms_body
		// extra.
		Intent sms = shadowOf(a).getNextStartedActivity();
		assertEquals(Intent.ACTION_SENDTO, sms.getAction());
		assertEquals(code, sms.getStringExtra("sms_body"));
	}
}
