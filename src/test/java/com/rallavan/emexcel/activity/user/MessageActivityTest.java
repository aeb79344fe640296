/*
 * Tests the message centre's two channels, trade notices and member-registration notices, using
 * records put straight into the server store for a fresh user id. The message screen must show
 * each channel's latest item and its count. Tapping a channel must open its list screen, with rows
 * bound from those records. Once both lists have been viewed, opening the message screen again
 * must show neither count badge.
 */
package com.rallavan.emexcel.activity.user;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.rallavan.carservice.R;
import com.rallavan.emexcel.TestNet;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.Callable;

import carshop.server.Store;

@RunWith(RobolectricTestRunner.class)
public class MessageActivityTest {

	/**
	 * Reads a TextView's text under any view, so it serves both list rows and whole screens.
	 */
	private static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	/**
	 * Waits until the adapter reports exactly count rows, then returns the list so calls can be
	 * chained.
	 */
	private static ListView loaded(final ListView list, final int count) {
		TestNet.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return list.getAdapter().getCount() == count;
			}
		});
		return list;
	}

	/**
	 * Builds a new message screen and waits until the trade summary is filled, which happens only
	 * after its request is answered.
	 */
	private View open() {
		final View a = Robolectric.buildActivity(MessageActivity.class).setup().get().getWindow().getDecorView();
		TestNet.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return text(a, R.id.content2).length() > 0;
			}
		});
		return a;
	}

	@Test
	public void channelsAndTheirNotices() {
		// nanoTime gives a uid that no other test's data shares, so the counts only see these four
		// notices.
		String uid = String.valueOf(System.nanoTime());
		Store st = TestNet.server().store();
		st.list("tradeNotices").addAll(JSON.parseArray("[{uid:'" + uid + "',title:'订单已付款',content:'等待发货',num:'T1',read:true},"
				+ "{uid:'" + uid + "',title:'订单已发货',content:'请查收',num:'T2',read:false}]"));
		st.list("yijiaNotices").addAll(JSON.parseArray("[{uid:'" + uid + "',username:'小明',flag:'0',addtime:'2017-05-01'},"
				+ "{uid:'" + uid + "',username:'小红',flag:'1',addtime:'2017-05-02'}]"));
		// The screen is given this uid as the logged-in id through the login preferences, so it
		// must be set before opening.
		RuntimeEnvironment.getApplication().getSharedPreferences("user_login_file", 0).edit().putString("id", uid).commit();
		View a = open();
		assertEquals("订单已发货", text(a, R.id.content2));
		// The trade count is 1 because only T2 has read false; both member notices, which carry no
		// read field, make the count of 2 below.
		assertEquals("1", text(a, R.id.num2));
		// The member summary is the latest notice's username followed by a fixed suffix.
		assertEquals("小红申请注册会员", text(a, R.id.content1));
		assertEquals("2", text(a, R.id.num1));

		a.findViewById(R.id.relativelayout2).performClick();
		ListView trades = loaded((ListView) TestNet.startNext(InformationCenterActivity.class)
				.findViewById(R.id.information_center_listView), 2);
		// The trade list has exactly two rows and no header, so position 1 is the second record,
		// T2.
		View row = trades.getAdapter().getView(1, null, trades);
		assertEquals("订单已发货", text(row, R.id.information_center_tv_title));
		assertEquals("请查收", text(row, R.id.information_center_tv_content));
		assertEquals("T2", text(row, R.id.information_center_tv_num));

		a.findViewById(R.id.relativelayout1).performClick();
		YiHomeNotifyActivity y = TestNet.startNext(YiHomeNotifyActivity.class);
		ListView members = loaded((ListView) y.findViewById(R.id.yiHome_notify_listview), 2);
		row = members.getAdapter().getView(0, null, members);
		assertEquals("小明", text(row, R.id.member_name));
		// flag "0" is shown as under review and flag "1" as approved.
		assertEquals("审核中", text(row, R.id.member_flag));
		assertEquals("审核通过", text(members.getAdapter().getView(1, null, members), R.id.member_flag));
		assertEquals(View.GONE, y.findViewById(R.id.tv1).getVisibility());

		// Reopening requests the summaries again, and after both lists were viewed neither badge
		// shows.
		a = open();
		assertEquals(View.GONE, a.findViewById(R.id.num1).getVisibility());
		assertEquals(View.GONE, a.findViewById(R.id.num2).getVisibility());
	}
}
