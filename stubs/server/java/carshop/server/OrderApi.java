// Part of the stand-in for the app's backend (HttpCode.URL), which cannot be had: addresses, checkout, orders, payments, reviews, gold top-up.
package carshop.server;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.text.SimpleDateFormat;
import java.util.Date;

public class OrderApi {
	/** 订单状态：0 已取消，1 待支付，2 待发货，3 待收货，4 待评价，5 已完成 */
	private static final String[][] LISTS = { { "myAllOrders", "" }, { "waitPayOrders", "1" }, { "waitDiliverOrders", "2" },
			{ "waitReceiveOrders", "3" }, { "waitEvalOrders", "4" } };

	public static void register(CarshopServer s) {
		final Store store = s.store();
		s.on("/address/api/user", r -> {
			JSONObject u = r.user();
			JSONArray a = new JSONArray();
			for (Object o : store.list("addresses")) {
				if (u.getString("id").equals(((JSONObject) o).getString("uid"))) {
					a.add(o);
				}
			}
			return a;
		});
		s.on("/address/api/user/add", r -> address(r, new JSONObject().fluentPut("id", store.nextId("addresses")), store.list("addresses")));
		s.on("/address/api/user/update", r -> address(r, mine(store, "addresses", r.param("id"), r.user()), null));
		s.on("/address/api/user/info", r -> row(store, "addresses", r.param("id")));
		s.on("/address/api/delete", r -> {
			store.list("addresses").remove(mine(store, "addresses", r.param("id"), r.user()));
			return null;
		});
		s.on("/chart/api/calculate", r -> {
			JSONObject u = r.user();
			JSONArray a = new JSONArray();
			// ids 形如 "3,5" 或 "3_10,5_0"（购物车行id_抵扣金币）
			for (String id : r.need("ids").split(",")) {
				JSONObject c = mine(store, "carts", id.split("_")[0], u), g = row(store, "goods", c.getString("gid"));
				a.add(new JSONObject().fluentPut("id", c.getString("id")).fluentPut("urealname", u.get("realname")).fluentPut("gname", g.get("name"))
						.fluentPut("gdesc", g.get("gdesc")).fluentPut("gimg", g.get("mImg")).fluentPut("gprice", g.get("price"))
						.fluentPut("grePrice", g.get("reprice")).fluentPut("num", c.getString("num")).fluentPut("freight", g.getString("freight")));
			}
			return a;
		});
		s.on("/order/api/confirmOrder", r -> {
			JSONObject u = r.user();
			mine(store, "addresses", r.param("address_id"), u);
			JSONArray oids = new JSONArray();
			for (String id : r.need("chart_ids").split(",")) {
				JSONObject c = mine(store, "carts", id, u), g = row(store, "goods", c.getString("gid"));
				int n = c.getIntValue("num");
				JSONObject o = new JSONObject().fluentPut("id", store.nextId("orders")).fluentPut("uid", u.get("id")).fluentPut("gid", g.get("id"))
						.fluentPut("num", n).fluentPut("total", g.getDoubleValue("price") * n)
						.fluentPut("re_total", (g.getDoubleValue("reprice") + g.getIntValue("freight")) * n).fluentPut("flag", 1)
						.fluentPut("address_id", r.param("address_id"));
				store.list("orders").add(o);
				store.list("carts").remove(c);
				oids.add(o.get("id"));
			}
			return trade(store, u, "订单支付", oids);
		});
		for (final String[] l : LISTS) {
			s.on("/order/api/" + l[0], r -> {
				JSONObject u = r.user();
				JSONArray a = new JSONArray();
				for (int i = store.list("orders").size() - 1; i >= 0; i--) {
					JSONObject o = store.list("orders").getJSONObject(i);
					if (u.getString("id").equals(o.getString("uid")) && (l[1].isEmpty() || l[1].equals(o.getString("flag")))) {
						a.add(view(store, o, u));
					}
				}
				int size = Integer.parseInt(r.need("pageSize")), from = (Integer.parseInt(r.need("pageNumber")) - 1) * size;
				return new JSONArray(a.subList(Math.min(from, a.size()), Math.min(from + size, a.size())));
			});
		}
		s.on("/order/api/cancelOrder", r -> move(store, r, r.param("oid"), 1, 0));
		s.on("/order/api/receiveOrder", r -> move(store, r, r.param("oid"), 3, 4));
		s.on("/order/api/needDealOrderNum", r -> {
			int n = 0;
			for (Object o : store.list("orders")) {
				n += r.param("uid") != null && r.param("uid").equals(((JSONObject) o).getString("uid")) && ((JSONObject) o).getIntValue("flag") == 1 ? 1 : 0;
			}
			return n;
		});
		s.on("/order/api/singleOrderPay", r -> {
			JSONObject o = order(store, r, r.param("oid"), 1);
			return trade(store, r.user(), "订单支付", new JSONArray().fluentAdd(o.get("id")));
		});
		s.on("/order/weixinPay/api/topay", r -> {
			JSONObject o = order(store, r, r.param("id"), 1);
			return wx(trade(store, r.user(), "订单支付", new JSONArray().fluentAdd(o.get("id"))));
		});
		s.on("/order/weixinPay/api/topayMerge", r -> {
			JSONObject t = row(store, "trades", r.need("payNo"));
			if (!r.user().getString("id").equals(t.getString("uid"))) {
				throw new ApiError("300", "订单不存在");
			}
			return wx(t);
		});
		s.on("/order/api/initGoldCharge", r -> trade(store, r.userById("uid"), "充值金币", gold(r)));
		s.on("/chargeorder/weixinPay/api/topay", r -> wx(trade(store, r.userById("uid"), "充值金币", gold(r))));
		s.on("/order/api/evaluate", r -> {
			JSONObject o = order(store, r, r.param("oid"), 4);
			store.list("reviews").add(new JSONObject().fluentPut("id", store.nextId("reviews")).fluentPut("goods_id", o.get("gid"))
					.fluentPut("u_id", o.get("uid")).fluentPut("eval_text", r.need("eval_text")).fluentPut("eval_imgs", "")
					.fluentPut("eval_time", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()))
					.fluentPut("similarity_score", Integer.parseInt(r.need("similarity_score"))));
			o.put("flag", 5);
			return null;
		});
	}

	private static Object address(Req r, JSONObject a, JSONArray into) {
		JSONObject u = r.user();
		for (String k : new String[] { "contacts", "phone", "province", "city", "area", "detail" }) {
			a.put(k, r.need(k));
		}
		a.put("uid", u.get("id"));
		if (into != null) {
			into.add(a);
		}
		return null;
	}

	private static JSONObject row(Store store, String key, String id) {
		JSONObject o = store.find(key, key.equals("trades") ? "trade_no" : "id", id);
		if (o == null) {
			throw new ApiError("300", "记录不存在");
		}
		return o;
	}

	private static JSONObject mine(Store store, String key, String id, JSONObject u) {
		JSONObject o = row(store, key, id);
		if (!u.getString("id").equals(o.getString("uid"))) {
			throw new ApiError("300", "记录不存在");
		}
		return o;
	}

	private static JSONObject order(Store store, Req r, String id, int flag) {
		JSONObject o = mine(store, "orders", id, r.user());
		if (o.getIntValue("flag") != flag) {
			throw new ApiError("300", "订单状态不符");
		}
		return o;
	}

	private static Object move(Store store, Req r, String id, int from, int to) {
		order(store, r, id, from).put("flag", to);
		return null;
	}

	private static JSONObject view(Store store, JSONObject o, JSONObject u) {
		JSONObject g = row(store, "goods", o.getString("gid"));
		return new JSONObject().fluentPut("id", o.getString("id")).fluentPut("flag", o.get("flag")).fluentPut("goods_id", g.getString("id"))
				.fluentPut("description", g.get("desc")).fluentPut("total", o.get("total")).fluentPut("re_total", o.get("re_total"))
				.fluentPut("name", g.get("name")).fluentPut("realname", u.get("realname"))
				.fluentPut("avatar", u.getString("avatar") == null ? "" : u.getString("avatar").replaceFirst("^/", "")).fluentPut("goods_img", g.get("mImg"));
	}

	private static double gold(Req r) {
		return Double.parseDouble(r.need("money"));
	}

	/** 建一笔交易（不会自行变为已支付），回答支付宝所需的参数 */
	private static JSONObject trade(Store store, JSONObject u, String subject, Object what) {
		double money = 0;
		if (what instanceof JSONArray) {
			for (Object id : (JSONArray) what) {
				money += row(store, "orders", String.valueOf(id)).getDoubleValue("re_total");
			}
		} else {
			money = (Double) what;
		}
		JSONObject t = new JSONObject().fluentPut("trade_no", "T" + System.nanoTime()).fluentPut("uid", u.get("id")).fluentPut("what", what)
				.fluentPut("pay_money", money).fluentPut("paySubject", subject).fluentPut("paid", false);
		store.list("trades").add(t);
		return new JSONObject().fluentPut("trade_no", t.get("trade_no")).fluentPut("paySubject", subject).fluentPut("pay_money", money)
				.fluentPut("notify_url", "/pay/notify");
	}

	/**
	 * Here appid, mch_id and sign are fixed text, and prepay_id is only the trade number with "wx"
	 * put in front, so none of these values comes from WeChat Pay. A WeChat Pay client cannot
	 * finish a payment with this answer, whereas the app's real backend has to return a prepay_id
	 * that WeChat Pay issued and a signature it accepts.
	 */
	private static JSONObject wx(JSONObject t) {
		return new JSONObject().fluentPut("appid", "WECHAT_APP_ID_PLACEHOLDER").fluentPut("mch_id", "1000000001")
				.fluentPut("prepay_id", "wx" + t.get("trade_no")).fluentPut("nonce_str", Long.toHexString(System.nanoTime()))
				.fluentPut("timestamp", String.valueOf(System.currentTimeMillis() / 1000)).fluentPut("sign", "UNSIGNED");
	}
}
