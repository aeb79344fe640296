/*
 * Covers the commission screens: the balance and its records, a withdrawal request with its limit
 * check, and the withdrawal record list. Both tests start from earner(), which makes a logged-in
 * user holding 80.0 in commission.
 */
package com.rallavan.emexcel.activity.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.rallavan.carservice.R;
import com.rallavan.emexcel.TestNet;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

@RunWith(RobolectricTestRunner.class)
public class MycomisActivityTest {

	private JSONObject earner() {
		JSONObject me = MyMembersActivityTest.newUser("拿佣金的人", 0);
		me.put("commission", 80.0);
		TestNet.login(me.getIntValue("id"));
		return me;
	}

	private String text(TextView v) {
		return v.getText().toString();
	}

	@Test
	public void commissionAndItsRecords() {
		JSONObject me = earner();
		JSONObject r = new JSONObject();
		r.put("uid", me.getIntValue("id"));
		r.put("amount", 80.0);
		r.put("remark", "下级消费提成");
		r.put("created", "2017-05-01");
		// A record for this user, added straight to the server store before the screen loads.
		TestNet.server().store().list("commissionRecords").add(r);
		MycomisActivity a = Robolectric.buildActivity(MycomisActivity.class).setup().get();
		ListView list = (ListView) a.findViewById(R.id.listview);
		MyMembersActivityTest.waitText((TextView) a.findViewById(R.id.total_price), "80.0");
		// Two rows in all; the added record is the one at position 1.
		MyMembersActivityTest.waitCount(list, 2);
		assertEquals("下级消费提成", text((TextView) list.getAdapter().getView(1, null, list).findViewById(R.id.remark)));
		a.findViewById(R.id.applywalse).performClick();
		// The withdraw button must open MyApplywalsActivity next.
		TestNet.startNext(MyApplywalsActivity.class);
	}

	@Test
	public void withdrawThenSeeItInTheRecords() {
		JSONObject me = earner();
		final MyApplywalsActivity a = Robolectric.buildActivity(MyApplywalsActivity.class).setup().get();
		MyMembersActivityTest.waitText((TextView) a.findViewById(R.id.total_price), "80.0");
		// Counted beforehand so the test can show the refusal adds nothing.
		int applies = TestNet.server().store().list("cashApplies").size();
		((EditText) a.findViewById(R.id.applaywalse)).setText("100");
		((EditText) a.findViewById(R.id.alipay)).setText("13912345678");
		a.findViewById(R.id.confirm).performClick();
		// Above the commission: refused before any request.
		assertEquals("佣金不足", ShadowToast.getTextOfLatestToast());
		assertFalse(a.isFinishing());
		assertEquals(applies, TestNet.server().store().list("cashApplies").size());

		((EditText) a.findViewById(R.id.applaywalse)).setText("30");
		a.findViewById(R.id.confirm).performClick();
		TestNet.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				// A successful request finishes the screen.
				return a.isFinishing();
			}
		});
		assertEquals("申请成功，请等待审核", ShadowToast.getTextOfLatestToast());
		// 80.0 minus 30 leaves 50.0.
		assertEquals(50.0, me.getDoubleValue("commission"), 0);

		a.findViewById(R.id.right).performClick();
		TXRecordActivity t = TestNet.startNext(TXRecordActivity.class);
		ListView list = (ListView) t.findViewById(R.id.record_list);
		MyMembersActivityTest.waitCount(list, 1);
		android.view.View row = list.getAdapter().getView(0, null, list);
		// The new record shows the amount, a pending status and the alipay account typed earlier.
		assertEquals("¥30", text((TextView) row.findViewById(R.id.money)));
		assertEquals("待审核", text((TextView) row.findViewById(R.id.status)));
		assertEquals("13912345678", text((TextView) row.findViewById(R.id.username)));
	}
}
