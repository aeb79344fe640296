package com.rallavan.emexcel.activity.user;

import static org.junit.Assert.assertEquals;

import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;

import com.alibaba.fastjson.JSONObject;
import com.rallavan.carservice.R;
import com.rallavan.emexcel.TestNet;
import com.rallavan.emexcel.bean.MypGoldBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

@RunWith(RobolectricTestRunner.class)
public class MyPgoldActivityTest {

	private void give(MyPgoldActivity a, String gold) {
		final Button forward = (Button) a.findViewById(R.id.forward);
		((EditText) a.findViewById(R.id.editplod)).setText(gold);
		forward.performClick();
		TestNet.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return forward.isClickable();
			}
		});
	}

	@Test
	public void giveGoldToPickedFriendsAndSearch() {
		JSONObject me = MyMembersActivityTest.newUser("送金币的人", 0);
		me.put("gold", 100);
		JSONObject f1 = MyMembersActivityTest.newUser("好友一", me.getIntValue("id"));
		JSONObject f2 = MyMembersActivityTest.newUser("好友二", me.getIntValue("id"));
		MyMembersActivityTest.newUser("老朋友", me.getIntValue("id"));
		TestNet.login(me.getIntValue("id"));
		MyPgoldActivity a = Robolectric.buildActivity(MyPgoldActivity.class).setup().get();
		GridView grid = (GridView) a.findViewById(R.id.gridview);
		MyMembersActivityTest.waitCount(grid, 3);
		grid.getAdapter().getView(0, null, grid).findViewById(R.id.avater).performClick();
		// Picked, then unpicked: 好友二 gets nothing.
		grid.getAdapter().getView(1, null, grid).findViewById(R.id.avater).performClick();
		grid.getAdapter().getView(1, null, grid).findViewById(R.id.avater).performClick();
		give(a, "30");
		assertEquals("赠送金币操作成功", ShadowToast.getTextOfLatestToast());
		assertEquals(70, me.getIntValue("gold"));
		assertEquals(30, f1.getIntValue("gold"));
		assertEquals(0, f2.getIntValue("gold"));
		// More than the user has (80 > 70): the server refuses, nothing moves.
		give(a, "80");
		assertEquals(70, me.getIntValue("gold"));
		assertEquals(30, f1.getIntValue("gold"));

		((EditText) a.findViewById(R.id.search_edit)).setText("老");
		a.findViewById(R.id.search_image).performClick();
		MyMembersActivityTest.waitCount(grid, 1);
		assertEquals("老朋友", ((MypGoldBean) grid.getAdapter().getItem(0)).getRealname());
	}
}
