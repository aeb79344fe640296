/*
 * Every row made here takes its id from the store's nextId for the list it joins and is added to
 * that list. Callers keep the returned JSONObject to read or change the row later.
 */
package com.rallavan.emexcel.activity.user;

import com.alibaba.fastjson.JSONObject;
import com.rallavan.emexcel.TestNet;

import carshop.server.Store;

/** Data for the order tests: a fresh logged-in user, and rows (addresses, carts, orders) of theirs in the server stand-in. */
public class OrderData {
	public static JSONObject user() {
		Store st = TestNet.server().store();
		int id = st.nextId("users");
		// Copies user 1's row under the new id, with mobile "1390000" followed by 1000 + id; for
		// example, id 57 gives 13900001057.
		st.list("users").add(((JSONObject) st.find("users", "id", 1).clone()).fluentPut("id", id).fluentPut("mobile", "1390000" + (1000 + id)));
		return TestNet.login(id);
	}

	public static JSONObject add(String key, JSONObject u, Object... kv) {
		Store st = TestNet.server().store();
		JSONObject o = new JSONObject().fluentPut("id", st.nextId(key)).fluentPut("uid", u.get("id"));
		// kv alternates keys and values, so an odd length or a non-String key throws.
		for (int i = 0; i < kv.length; i += 2) {
			o.put((String) kv[i], kv[i + 1]);
		}
		st.list(key).add(o);
		return o;
	}

	public static JSONObject address(JSONObject u) {
		return add("addresses", u, "contacts", "收货人" + u.get("id"), "phone", "13912345678", "province", "广东省", "city", "广州市", "area", "天河区", "detail", "体育西路1号");
	}

	public static JSONObject order(JSONObject u, int flag) {
		// Goods 2, one item, total 128.0 and re_total 109.0; the flag decides which order tab
		// lists it.
		return add("orders", u, "gid", 2, "num", 1, "total", 128.0, "re_total", 109.0, "flag", flag);
	}
}
