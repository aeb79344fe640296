/*
 * Tests the member screen, which shows one member's profile and a grid of that member's
 * sub-members, and the message and trade-record screens it opens. Shared helpers put users
 * straight into the store under a parent. Other helpers wait for a text, an adapter count or the
 * loading dialog to go away, because every screen loads from the server asynchronously. The tests
 * cover paging of sub-members and trade records, drilling down into a sub-member, and sending a
 * trimmed message. They also check that failed requests leave the buttons inert, repeat the same
 * page and show no success toast.
 */
package com.rallavan.emexcel.activity.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.rallavan.carservice.R;
import com.rallavan.emexcel.TestNet;
import com.rallavan.emexcel.bean.MymBeantwo;
import com.rallavan.library.ui.refresh.AbPullToRefreshView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

import carshop.server.Store;

@RunWith(RobolectricTestRunner.class)
public class MyMembersActivityTest {

	/** A new user in the server's store, below parentId in the member tree. */
	public static JSONObject newUser(String realname, Object parentId) {
		Store store = TestNet.server().store();
		// The store lock is held while the next id is taken and the user added, so users created
		// at the same moment get distinct ids.
		synchronized (store) {
			JSONObject u = new JSONObject();
			int id = store.nextId("users");
			u.put("id", id);
			// The mobile is 139 followed by 10000000 plus the id, so id 5 gives 13910000005:
			// eleven digits, distinct per id.
			u.put("mobile", "139" + (10000000 + id));
			u.put("password", "e14fcd72fc01736928c70c08a0328de5");
			u.put("realname", realname);
			u.put("memberrank", "0");
			u.put("gender", "1");
			u.put("address", "成都");
			u.put("avatar", "/img/avatar1.png");
			// The day digit is id modulo 10.
			u.put("regTime", "2017-01-0" + id % 10);
			u.put("gold", 0);
			u.put("commission", 0.0);
			// parentId 0 makes a top-level user; another user's id makes the new user one of their
			// sub-members.
			u.put("parentId", parentId);
			store.list("users").add(u);
			return u;
		}
	}

	static void waitText(final TextView v, final String text) {
		TestNet.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return text.equals(v.getText().toString());
			}
		});
	}

	/**
	 * Accepts any AdapterView and treats a missing adapter as not yet loaded.
	 */
	static void waitCount(final android.widget.AdapterView<?> v, final int n) {
		TestNet.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return v.getAdapter() != null && v.getAdapter().getCount() == n;
			}
		});
	}

	/** Waits until the latest loading dialog is gone, i.e. its request has been answered. */
	static void settled() {
		TestNet.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return !ShadowDialog.getLatestDialog().isShowing();
			}
		});
	}

	/**
	 * The member's id travels as a string in the "Bundle" extra.
	 */
	private MyMembersActivity open(JSONObject member) {
		Bundle b = new Bundle();
		b.putString("id", member.getString("id"));
		Intent i = new Intent(RuntimeEnvironment.getApplication(), MyMembersActivity.class).putExtra("Bundle", b);
		return Robolectric.buildActivity(MyMembersActivity.class, i).setup().get();
	}

	@Test
	public void profileMembersLoadMoreAndDrillDown() {
		JSONObject m = newUser("成员甲", 0);
		// Thirteen sub-members: the first page shows twelve, and the add click loads the
		// thirteenth.
		for (int i = 0; i < 13; i++) {
			newUser("下级" + i, m.getIntValue("id"));
		}
		// This relies on nextId having given 下级0 the id right after m's, so this grandchild sits
		// under 下级0.
		newUser("孙辈", m.getIntValue("id") + 1);
		MyMembersActivity a = open(m);
		GridView grid = (GridView) a.findViewById(R.id.gridview);
		waitCount(grid, 12);
		assertEquals("成员甲的资料", ((TextView) a.findViewById(R.id.member_data)).getText().toString());
		// gender "1", set by newUser, is shown as female.
		assertEquals("女", ((TextView) a.findViewById(R.id.sex)).getText().toString());
		a.findViewById(R.id.add).performClick();
		waitCount(grid, 13);
		// Tapping the first cell reloads the screen for that sub-member.
		grid.getAdapter().getView(0, null, grid).performClick();
		waitText((TextView) a.findViewById(R.id.member_data), "下级0的资料");
		assertEquals("下级0的下级成员", ((TextView) a.findViewById(R.id.next_data)).getText().toString());
		// Only the tapped member's sub-members, from page 1.
		waitCount(grid, 1);
		assertEquals("孙辈", ((MymBeantwo) grid.getAdapter().getItem(0)).getRealname());
	}

	@Test
	public void sendMessage() {
		// me is m's parent and is logged in as the sender.
		JSONObject me = newUser("发信人", 0), m = newUser("收信人", me.getIntValue("id"));
		TestNet.login(me.getIntValue("id"));
		MyMembersActivity a = open(m);
		waitText((TextView) a.findViewById(R.id.name), "收信人");
		a.findViewById(R.id.img_send_message).performClick();
		SendMessageActivity s = TestNet.startNext(SendMessageActivity.class);
		((EditText) s.findViewById(R.id.activity_published_et_content)).setText(" 你好 ");
		s.findViewById(R.id.send_btn).performClick();
		TestNet.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return "发送成功".equals(ShadowToast.getTextOfLatestToast());
			}
		});
		// The newest message is the last entry in userMsgs.
		JSONObject msg = (JSONObject) TestNet.server().store().list("userMsgs").get(TestNet.server().store().list("userMsgs").size() - 1);
		assertEquals(m.getIntValue("id"), msg.getIntValue("touid"));
		assertEquals(me.getIntValue("id"), msg.getIntValue("uid"));
		assertEquals("你好", msg.getString("msg"));
	}

	@Test
	public void tradeRecordsPagedAndNotRepeatedOnReturn() {
		JSONObject m = newUser("卖家", 0);
		// Eleven records: ten on the first page and the eleventh on the next.
		for (int i = 0; i < 11; i++) {
			JSONObject t = new JSONObject();
			t.put("uid", m.getIntValue("id"));
			t.put("realname", "买家" + i);
			t.put("flag", "交易成功");
			t.put("name", "车蜡");
			t.put("re_total", "9.9");
			t.put("goods_num", "1");
			t.put("create_time", "2017-05-01");
			TestNet.server().store().list("memberTrades").add(t);
		}
		MyMembersActivity a = open(m);
		waitText((TextView) a.findViewById(R.id.name), "卖家");
		a.findViewById(R.id.img_trading_record).performClick();
		ActivityController<TradingRecordActivity> c = Robolectric.buildActivity(TradingRecordActivity.class,
				shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).setup();
		ListView list = (ListView) c.get().findViewById(R.id.trading_record_listview);
		waitCount(list, 10);
		// The first row is 买家10, the last record added, so the newest record comes first.
		assertEquals("买家10", ((TextView) list.getAdapter().getView(0, null, list).findViewById(R.id.trading_record_name)).getText().toString());
		c.get().onFooterLoad(null);
		waitCount(list, 11);
		// Stopping and restarting reloads from page 1, so the list drops back to ten rows rather
		// than appending a second copy.
		c.pause().stop().restart().resume();
		waitCount(list, 10);
	}

	@Test
	public void failedLoadsAndAFailedMessageAreNotTakenForDone() {
		JSONObject me = newUser("发信人", 0), m = newUser("成员丙", me.getIntValue("id"));
		for (int i = 0; i < 13; i++) {
			newUser("下级" + i, m.getIntValue("id"));
		}
		TestNet.login(me.getIntValue("id"));
		// The first member-info request fails, so the screen has no member details.
		TestNet.server().failOnce("/community/api/getMemberInfo", null);
		MyMembersActivity a = open(m);
		settled();
		// No member detail yet: the buttons open nothing.
		a.findViewById(R.id.img_send_message).performClick();
		a.findViewById(R.id.img_trading_record).performClick();
		// Without details, neither button starts an activity.
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
		// A failed "load more" asks for the same page again (page 2 holds the 13th member).
		TestNet.server().failOnce("/community/api/getMemberInfo", "500");
		a.findViewById(R.id.add).performClick();
		settled();
		a.findViewById(R.id.add).performClick();
		waitCount((GridView) a.findViewById(R.id.gridview), 1);
		// After a successful load the member details are known, so this click now starts the
		// message screen.
		a.findViewById(R.id.img_send_message).performClick();
		SendMessageActivity s = TestNet.startNext(SendMessageActivity.class);
		TestNet.server().failOnce("/community/api/sendUserMsg", "500");
		((EditText) s.findViewById(R.id.activity_published_et_content)).setText("你好");
		s.findViewById(R.id.send_btn).performClick();
		settled();
		// The failed send shows no toast at all, so no success toast appears.
		assertNull(ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void aFailedPullOfTradeRecordsEndsAndItsPageIsAskedAgain() {
		JSONObject m = newUser("卖家乙", 0);
		for (int i = 0; i < 11; i++) {
			TestNet.server().store().list("memberTrades").add(new JSONObject().fluentPut("uid", m.getIntValue("id"))
					.fluentPut("realname", "买家" + i).fluentPut("create_time", "2017-05-01"));
		}
		Bundle b = new Bundle();
		// Here the id is put in as an int, whereas open passes it as a string.
		b.putInt("id", m.getIntValue("id"));
		TradingRecordActivity t = Robolectric.buildActivity(TradingRecordActivity.class,
				new Intent().putExtra("Bundle", b)).setup().get();
		ListView list = (ListView) t.findViewById(R.id.trading_record_listview);
		AbPullToRefreshView resh = (AbPullToRefreshView) t.findViewById(R.id.resh);
		// Ten rows are the first page.
		waitCount(list, 10);
		TestNet.server().failOnce("/community/api/orderRecords", null);
		// Scrolling down first lets the test see the view reset to 0 after the failed pull.
		resh.scrollTo(0, 100);
		t.onFooterLoad(resh);
		settled();
		assertEquals(0, resh.getScrollY());
		// The retry asks for page 2 again, which adds the eleventh record.
		t.onFooterLoad(resh);
		waitCount(list, 11);
		TestNet.server().failOnce("/community/api/orderRecords", "500");
		// A negative scroll stands for the header pull; a failed refresh must also reset the view
		// to 0.
		resh.scrollTo(0, -100);
		t.onHeaderRefresh(resh);
		settled();
		assertEquals(0, resh.getScrollY());
	}
}
