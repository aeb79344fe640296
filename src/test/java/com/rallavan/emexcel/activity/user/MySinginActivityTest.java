/*
 * Checks daily sign-in. A first sign-in earns 10 gold, and a second one on the same day is
 * refused. The details screen then lets the user make up the previous day for another 10 gold. The
 * gold checks read the user JSON returned by MyMembersActivityTest.newUser.
 */
package com.rallavan.emexcel.activity.user;

import static org.junit.Assert.assertEquals;

import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.rallavan.carservice.R;
import com.rallavan.emexcel.TestNet;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.LocalDate;
import java.util.concurrent.Callable;

@RunWith(RobolectricTestRunner.class)
public class MySinginActivityTest {

	@Test
	public void signOnceADayThenMakeUpAMissedDay() {
		final JSONObject me = MyMembersActivityTest.newUser("签到的人", 0);
		TestNet.login(me.getIntValue("id"));
		MySinginActivity a = Robolectric.buildActivity(MySinginActivity.class).setup().get();
		TextView money = (TextView) a.findViewById(R.id.show_money);
		MyMembersActivityTest.waitText(money, "0");
		a.findViewById(R.id.linearlayout_singn).performClick();
		// One sign-in moves the shown gold from 0 to 10.
		MyMembersActivityTest.waitText(money, "10");
		assertEquals("今天已签到", ((TextView) a.findViewById(R.id.descrition)).getText().toString());
		a.findViewById(R.id.linearlayout_singn).performClick();
		TestNet.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return "今天已经签到过了".equals(ShadowToast.getTextOfLatestToast());
			}
		});
		// The refused repeat leaves gold at 10.
		assertEquals(10, me.getIntValue("gold"));

		a.findViewById(R.id.singn).performClick();
		MySingDeActivity d = TestNet.startNext(MySingDeActivity.class);
		ListView list = (ListView) d.findViewById(R.id.listview);
		// There are seven rows before the make-up. The first row is yesterday, written by
		// LocalDate as yyyy-MM-dd inside quotes.
		MyMembersActivityTest.waitCount(list, 7);
		TextView row = (TextView) list.getAdapter().getView(0, null, list).findViewById(R.id.singin_item_date);
		assertEquals("可补签日期： \"" + LocalDate.now().minusDays(1) + "\"", row.getText().toString());
		list.getAdapter().getView(0, null, list).findViewById(R.id.singin_item_retroactive).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.ok).performClick();
		// Confirming in the dialog removes that day's row, going from 7 to 6, and adds 10 gold.
		MyMembersActivityTest.waitCount(list, 6);
		assertEquals(20, me.getIntValue("gold"));
	}
}
