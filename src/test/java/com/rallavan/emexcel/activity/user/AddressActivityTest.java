/*
 * Tests the address list together with its add screen (AddAddressActivity) and edit screen
 * (ChangepsdsActivity). These work against the test server store and a local region database.
 * Before each test a user with one address is seeded and the list is opened, as MineFragment
 * starts it. fill() enters a name, phone number and fixed street, optionally picks a province from
 * the dialog by index, and saves. rows() waits for the adapter to reach a count, since the list
 * loads asynchronously.
 */
package com.rallavan.emexcel.activity.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.rallavan.carservice.R;
import com.rallavan.emexcel.TestNet;
import com.rallavan.emexcel.bean.AdressBean;
import com.rallavan.emexcel.db.ProvinceDBManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

import carshop.server.Store;

@RunWith(RobolectricTestRunner.class)
public class AddressActivityTest {
	/**
	 * Created with the test, so the server is up before the activity is built.
	 */
	private final Store store = TestNet.server().store();
	private JSONObject user, address;
	private ActivityController<AddressActivity> controller;
	private ListView list;

	/** As MineFragment starts it: Bundle {isResponse:false}; the user has one address. */
	@Before
	public void start() {
		user = OrderData.user();
		address = OrderData.address(user);
		Bundle bundle = new Bundle();
		bundle.putBoolean("isResponse", false);
		controller = Robolectric.buildActivity(AddressActivity.class, new Intent().putExtra("Bundle", bundle)).setup();
		list = (ListView) controller.get().findViewById(R.id.address_list);
		// Waits for the seeded address to load before any test starts.
		rows(1);
	}

	private void rows(final int n) {
		TestNet.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return list.getAdapter().getCount() == n;
			}
		});
	}

	private View row(int i) {
		return list.getAdapter().getView(i, null, list);
	}

	private void fill(android.app.Activity a, String name, String phone, int province) {
		((EditText) a.findViewById(R.id.consignee)).setText(name);
		((EditText) a.findViewById(R.id.phone)).setText(phone);
		((EditText) a.findViewById(R.id.details_address)).setText("人民路2号");
		// A negative index skips the province dialog, so the save finds no province.
		if (province >= 0) {
			a.findViewById(R.id.province).performClick();
			shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(province);
		}
		a.findViewById(R.id.save).performClick();
	}

	private static void finished(final android.app.Activity a) {
		TestNet.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return a.isFinishing();
			}
		});
	}

	@Test
	public void listsAndAddsAnAddressFromTheLocalRegions() {
		assertEquals(address.get("contacts"), ((TextView) row(0).findViewById(R.id.name)).getText().toString());
		controller.get().findViewById(R.id.add_address).performClick();
		AddAddressActivity add = TestNet.startNext(AddAddressActivity.class);
		// Harmless mistakes, refused before any request.
		fill(add, "王六", "13911112222", -1);
		assertEquals("请选择省份", ShadowToast.getTextOfLatestToast());
		// The four-digit phone number is refused before the province check is reached.
		fill(add, "王六", "1234", 1);
		assertEquals("请输入正确格式的手机号", ShadowToast.getTextOfLatestToast());
		// Neither refused save reached the store: the user still has one address.
		assertEquals(1, store.list("addresses").stream().filter(o -> user.get("id").equals(((JSONObject) o).get("uid"))).count());
		// 广东省 picks its first city and district.
		fill(add, "王六", "13911112222", 1);
		assertEquals("广州市", ((TextView) add.findViewById(R.id.city)).getText().toString());
		// The screen closes only once the save has succeeded.
		finished(add);
		JSONObject a = store.find("addresses", "contacts", "王六");
		assertEquals("广东省广州市天河区人民路2号", a.getString("province") + a.get("city") + a.get("area") + a.get("detail"));
		// Replaying the lifecycle reloads the list, which now has two rows.
		controller.pause().stop().restart().start().resume();
		rows(2);
	}

	@Test
	public void editsAndDeletesAnAddress() {
		row(0).findViewById(R.id.peng).performClick();
		final ChangepsdsActivity edit = TestNet.startNext(ChangepsdsActivity.class);
		// The edit screen fills its fields from the server, so the test waits for the name before
		// checking the phone.
		TestNet.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return ((EditText) edit.findViewById(R.id.consignee)).length() > 0;
			}
		});
		assertEquals(address.get("phone"), ((EditText) edit.findViewById(R.id.phone)).getText().toString());
		fill(edit, "改名", "13922223333", 0);
		finished(edit);
		// address is the same object as the store's row, so the saved edit shows up in it;
		// province index 0 gives 北京市东城区.
		assertEquals("改名北京市东城区", address.getString("contacts") + address.get("province") + address.get("area"));

		row(0).findViewById(R.id.delete).performClick();
		rows(0);
		// The delete removes the row from the store as well as from the list.
		assertNull(store.find("addresses", "id", address.get("id")));
	}

	@Test
	public void aRegionWithNothingBelowItLeavesTheLowerLevelsUnpicked() throws Exception {
		ProvinceDBManager m = new ProvinceDBManager(RuntimeEnvironment.getApplication());
		m.openDatabase();
		// Region names are written as GBK bytes. The new province has no cities, and the new city
		// under 440000 has no districts.
		m.getDatabase().execSQL("insert into province(code,name) values('710000',?)", new Object[] {"台湾省".getBytes("GBK")});
		m.getDatabase().execSQL("insert into city(code,name,pcode) values('440500',?,'440000')", new Object[] {"汕头市".getBytes("GBK")});
		m.closeDatabase();
		controller.get().findViewById(R.id.add_address).performClick();
		AddAddressActivity add = TestNet.startNext(AddAddressActivity.class);
		// The province at index 2 has no cities, so the save is refused with "请选择市".
		fill(add, "王六", "13911112222", 2);
		assertEquals("请选择市", ShadowToast.getTextOfLatestToast());
		add.findViewById(R.id.province).performClick();
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		add.findViewById(R.id.city).performClick();
		// City index 2 has no districts, so the district is still unpicked when the save runs.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(2);
		add.findViewById(R.id.save).performClick();
		assertEquals("请选择区/县", ShadowToast.getTextOfLatestToast());

		// The edit screen applies the same checks.
		row(0).findViewById(R.id.peng).performClick();
		ChangepsdsActivity edit = TestNet.startNext(ChangepsdsActivity.class);
		fill(edit, "王六", "13911112222", 2);
		assertEquals("请选择市", ShadowToast.getTextOfLatestToast());
		edit.findViewById(R.id.province).performClick();
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		edit.findViewById(R.id.city).performClick();
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(2);
		edit.findViewById(R.id.save).performClick();
		assertEquals("请选择区/县", ShadowToast.getTextOfLatestToast());
		// None of the refused saves stored an address.
		assertEquals(1, store.list("addresses").stream().filter(o -> user.get("id").equals(((JSONObject) o).get("uid"))).count());
	}

	@Test
	public void twoDeletesInFlightEachRemoveTheirOwnAddress() throws Exception {
		// Two more addresses give three rows after the reload.
		OrderData.address(user);
		OrderData.address(user);
		controller.pause().stop().restart().resume();
		rows(3);
		int first = ((AdressBean) list.getAdapter().getItem(0)).getId(), last = ((AdressBean) list.getAdapter().getItem(2)).getId();
		// The view is captured before any delete, so its button still belongs to the original
		// second address after the rows shift.
		View second = row(1);
		row(0).findViewById(R.id.delete).performClick();
		// The second delete is sent once the first is done on the server, before its answer shifts the rows.
		for (int i = 0; i < 500 && store.find("addresses", "id", first) != null; i++) {
			Thread.sleep(10);
		}
		second.findViewById(R.id.delete).performClick();
		rows(1);
		// Each delete removed its own address, so only the last one remains.
		assertEquals(last, ((AdressBean) list.getAdapter().getItem(0)).getId());
	}
}
