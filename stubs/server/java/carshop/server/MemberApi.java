// Part of the stand-in for the app's backend (HttpCode.URL), which cannot be had: members, gold, sign-in, commission and withdrawal uris.
package carshop.server;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class MemberApi {
	static final int SIGN_GOLD = 10;

	public static void register(final CarshopServer s) {
		final Store store = s.store();
		s.on("/community/api/getMyMembers", r -> {
			List<JSONObject> level = children(store, Collections.singletonList(r.userById("id")));
			for (int i = 1; i < Integer.parseInt(r.need("memberLevel")); i++) {
				level = children(store, level);
			}
			JSONArray a = new JSONArray();
			for (JSONObject u : level) {
				if (r.param("realname") == null || u.getString("realname").contains(r.param("realname"))) {
					a.add(brief(s, u));
				}
			}
			return page(a, r);
		});
		s.on("/community/api/getMemberInfo", r -> {
			JSONObject u = r.userById("id"), o = brief(s, u);
			for (String k : new String[] { "gender", "mobile", "address" }) {
				o.put(k, u.getString(k));
			}
			JSONArray first = new JSONArray();
			first.addAll(children(store, Collections.singletonList(u)));
			o.put("firstUsers", page(first, r));
			return o;
		});
		s.on("/community/api/sendUserMsg", r -> {
			JSONObject m = new JSONObject();
			m.put("uid", r.userById("uid").getIntValue("id"));
			m.put("touid", r.userById("touid").getIntValue("id"));
			m.put("msg", r.need("msg"));
			m.put("created", now());
			store.list("userMsgs").add(m);
			return "";
		});
		s.on("/community/api/orderRecords", r -> page(mine(store, "memberTrades", r.need("uid")), r));
		s.on("/community/api/getMyFriends", r -> {
			JSONObject me = r.userById("id");
			JSONArray a = new JSONArray();
			for (Object o : store.list("users")) {
				JSONObject u = (JSONObject) o;
				if ((me.getString("id").equals(u.getString("parentId")) || u.getString("id").equals(me.getString("parentId")))
						&& (r.param("realname") == null || u.getString("realname").contains(r.param("realname")))) {
					a.add(brief(s, u));
				}
			}
			return page(a, r);
		});
		s.on("/community/api/goldGiveAway", r -> {
			JSONObject me = r.user();
			int gold = Integer.parseInt(r.need("gold"));
			String[] ids = r.need("ids").split(",");
			List<JSONObject> to = new ArrayList<JSONObject>();
			for (String id : ids) {
				JSONObject u = store.find("users", "id", id);
				if (u == null) {
					throw new ApiError("300", "好友不存在");
				}
				to.add(u);
			}
			if (gold <= 0 || gold * to.size() > me.getIntValue("gold")) {
				throw new ApiError("300", "金币不足");
			}
			me.put("gold", me.getIntValue("gold") - gold * to.size());
			for (JSONObject u : to) {
				u.put("gold", u.getIntValue("gold") + gold);
			}
			return "";
		});
		s.on("/community/api/myAllGold", r -> {
			JSONObject o = new JSONObject();
			o.put("gold", r.userById("uid").getIntValue("gold"));
			return o;
		});
		s.on("/userSign/api/doUserSign", r -> sign(store, r.userById("uid"), LocalDate.now().toString(), "今天已经签到过了"));
		s.on("/userSign/api/myTotalGold", r -> {
			JSONObject u = r.userById("uid"), o = new JSONObject();
			o.put("gold", u.getString("gold"));
			o.put("sign_txt", signed(store, u, LocalDate.now().toString()) ? "今天已签到" : "今天还没有签到");
			return o;
		});
		s.on("/userSign/api/reSignDays", r -> missed(store, r.userById("uid")));
		s.on("/userSign/api/reSign", r -> {
			JSONObject u = r.userById("uid");
			if (!missed(store, u).contains(r.need("signDate"))) {
				throw new ApiError("300", "这一天不能补签");
			}
			return sign(store, u, r.param("signDate"), "");
		});
		s.on("/user/api/mycommission", r -> {
			JSONObject o = new JSONObject();
			o.put("commission", r.user().getDoubleValue("commission"));
			return o;
		});
		s.on("/user/api/getMyCommission", r -> r.userById("id").getDoubleValue("commission"));
		s.on("/user/api/mycode", r -> {
			JSONObject u = r.user(), o = new JSONObject();
			if (u.getString("mycode") == null) {
				u.put("mycode", "CX" + (10000 + u.getIntValue("id")));
			}
			o.put("mycode", u.getString("mycode"));
			return o;
		});
		s.on("/cashRecord/api/list", r -> mine(store, "commissionRecords", r.need("uid")));
		s.on("/userCash/api/doCash", r -> {
			JSONObject u = r.user();
			double money = Double.parseDouble(r.need("money"));
			if (money <= 0 || money > u.getDoubleValue("commission")) {
				throw new ApiError("300", "佣金不足");
			}
			u.put("commission", u.getDoubleValue("commission") - money);
			JSONObject c = new JSONObject(), c2 = new JSONObject();
			c.put("uid", u.getIntValue("id"));
			c.put("money", money);
			c.put("status", 0);
			c.put("account", r.need("account"));
			c.put("remark", r.param("remark"));
			c.put("addtime", now());
			store.list("cashApplies").add(c);
			c2.put("uid", u.getIntValue("id"));
			c2.put("amount", -money);
			c2.put("remark", "提现");
			c2.put("created", c.get("addtime"));
			store.list("commissionRecords").add(c2);
			return "";
		});
		s.on("/userCash/api/cashRecords", r -> page(mine(store, "cashApplies", r.user().getString("id")), r));
	}

	static List<JSONObject> children(Store store, List<JSONObject> parents) {
		List<JSONObject> a = new ArrayList<JSONObject>();
		for (Object o : store.list("users")) {
			for (JSONObject p : parents) {
				if (p.getString("id").equals(((JSONObject) o).getString("parentId"))) {
					a.add((JSONObject) o);
				}
			}
		}
		return a;
	}

	/** id, realname, regTime 与完整地址的 avatar */
	static JSONObject brief(CarshopServer s, JSONObject u) {
		JSONObject o = new JSONObject(true);
		for (String k : new String[] { "id", "realname", "regTime" }) {
			o.put(k, u.getString(k));
		}
		o.put("avatar", s.baseUrl() + u.getString("avatar"));
		return o;
	}

	/** key 中属于 uid 的记录，新的在前 */
	static JSONArray mine(Store store, String key, String uid) {
		JSONArray a = new JSONArray();
		for (Object o : store.list(key)) {
			if (uid.equals(((JSONObject) o).getString("uid"))) {
				a.add(0, o);
			}
		}
		return a;
	}

	static JSONArray page(JSONArray a, Req r) {
		int size = Integer.parseInt(r.need("pageSize")), from = (Integer.parseInt(r.need("pageNumber")) - 1) * size;
		return new JSONArray(a.subList(Math.min(from, a.size()), Math.min(from + size, a.size())));
	}

	static boolean signed(Store store, JSONObject u, String day) {
		for (Object o : store.list("userSigns")) {
			if (u.getString("id").equals(((JSONObject) o).getString("uid")) && day.equals(((JSONObject) o).getString("day"))) {
				return true;
			}
		}
		return false;
	}

	/** 最近7天里没签到的日子 */
	static JSONArray missed(Store store, JSONObject u) {
		JSONArray a = new JSONArray();
		for (int i = 1; i <= 7; i++) {
			String day = LocalDate.now().minusDays(i).toString();
			if (!signed(store, u, day)) {
				a.add(day);
			}
		}
		return a;
	}

	static Object sign(Store store, JSONObject u, String day, String refusal) {
		if (signed(store, u, day)) {
			throw new ApiError("300", refusal);
		}
		JSONObject o = new JSONObject();
		o.put("uid", u.getIntValue("id"));
		o.put("day", day);
		store.list("userSigns").add(o);
		u.put("gold", u.getIntValue("gold") + SIGN_GOLD);
		return "";
	}

	static String now() {
		return LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss"));
	}
}
