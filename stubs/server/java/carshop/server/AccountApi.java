// Part of the stand-in for the app's backend (HttpCode.URL), which cannot be had: account uris.
package carshop.server;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.UUID;

public class AccountApi {
	public static void register(CarshopServer s) {
		final Store store = s.store();
		s.on("/user/api/login", r -> {
			JSONObject u = store.find("users", "mobile", r.param("mobile"));
			if (u == null) {
				throw new ApiError("300", "用户不存在");
			}
			if (!u.getString("password").equals(r.param("password"))) {
				throw new ApiError("300", "密码错误");
			}
			u.put("token", UUID.randomUUID().toString().replace("-", ""));
			return pick(u, "id", "token", "realname", "memberrank", "mobile", "avatar");
		});
		s.on("/user/api/smsCodeForRegister", r -> {
			if (store.find("users", "mobile", r.need("mobile")) != null) {
				throw new ApiError("300", "该手机号已注册");
			}
			return key(r.param("mobile"), store.sendSms(r.param("mobile")));
		});
		s.on("/user/api/register", r -> {
			if (store.find("users", "mobile", r.need("mobile")) != null) {
				throw new ApiError("300", "该手机号已注册");
			}
			checkCode(store, r);
			JSONObject u = JSONObject.parseObject("{memberrank:0,token:'',gender:'',address:'',birthday:'',avatar:'',"
					+ "gold:0,commission:0.0,vip:false,parentId:0}");
			u.put("id", store.nextId("users"));
			u.put("mobile", r.param("mobile"));
			u.put("password", r.need("password"));
			u.put("realname", r.need("realname"));
			u.put("regTime", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
			store.list("users").add(u);
			JSONObject inviter = store.find("users", "mycode", r.param("incode"));
			if (inviter != null) {
				u.put("parentId", inviter.getIntValue("id"));
				store.list("yijiaNotices").add(JSONObject.parseObject("{flag:'0'}").fluentPut("uid", inviter.getString("id"))
						.fluentPut("username", u.getString("realname")).fluentPut("addtime", u.getString("regTime")));
			}
			return null;
		});
		s.on("/user/api/smsCode", r -> {
			if (store.find("users", "mobile", r.need("mobile")) == null) {
				throw new ApiError("300", "用户不存在");
			}
			return key(r.param("mobile"), store.sendSms(r.param("mobile")));
		});
		s.on("/user/api/resetPwd", r -> {
			JSONObject u = store.find("users", "mobile", r.need("mobile"));
			if (u == null) {
				throw new ApiError("300", "用户不存在");
			}
			checkCode(store, r);
			u.put("password", r.need("newPwd"));
			return null;
		});
		s.on("/user/api/info", r -> pick(loggedIn(r), "avatar", "address", "birthday", "gender", "realname", "mobile", "regTime"));
		s.on("/user/api/edit", r -> {
			JSONObject u = loggedIn(r);
			for (String k : new String[] { "realname", "birthday", "gender", "address" }) {
				u.put(k, r.param(k));
			}
			return pick(u, "id", "token", "realname", "memberrank", "address", "mobile", "avatar", "gender");
		});
		s.on("/user/api/avatar", r -> {
			JSONObject u = r.user();
			u.put("avatar", store.upload(r.fileNames().get("file"), r.files().get("file")));
			return u.getString("avatar");
		});
		s.on("/common/api/msgCenter", r -> {
			JSONObject o = new JSONObject(true);
			JSONObject t = last(store, "tradeNotices", r.need("uid"), o, "tradeNotify_num");
			o.put("tradeNotify", t == null ? "" : t.getString("title"));
			JSONObject m = last(store, "yijiaNotices", r.param("uid"), o, "yijiaNotify_num");
			o.put("yijiaNotify", m == null ? "" : m.getString("username") + "申请注册会员");
			return o;
		});
		s.on("/common/api/tradeNotify", r -> read(store, "tradeNotices", r.need("uid"), "title", "content", "num"));
		s.on("/common/api/yijiaNotify", r -> read(store, "yijiaNotices", r.need("uid"), "username", "flag", "addtime"));
	}

	private static JSONObject pick(JSONObject u, String... keys) {
		JSONObject o = new JSONObject(true);
		for (String k : keys) {
			o.put(k, u.getString(k));
		}
		return o;
	}

	/** 资料页把"2"当作未登录 */
	private static JSONObject loggedIn(Req r) {
		try {
			return r.user();
		} catch (ApiError e) {
			throw new ApiError("2", e.getMessage());
		}
	}

	private static String key(String mobile, String code) {
		return Integer.toHexString((mobile + code).hashCode());
	}

	private static void checkCode(Store store, Req r) {
		String code = store.smsCode(r.param("mobile"));
		if (code == null || !code.equals(r.param("vcode")) || !key(r.param("mobile"), code).equals(r.param("valiKey"))) {
			throw new ApiError("300", "验证码错误");
		}
		store.smsCodes.remove(r.param("mobile"));
	}

	/** 该用户的最后一条通知，未读数记入o的numKey */
	private static JSONObject last(Store store, String key, String uid, JSONObject o, String numKey) {
		JSONObject last = null;
		int unread = 0;
		for (Object n : store.list(key)) {
			if (uid.equals(((JSONObject) n).getString("uid"))) {
				last = (JSONObject) n;
				unread += last.getBooleanValue("read") ? 0 : 1;
			}
		}
		o.put(numKey, String.valueOf(unread));
		return last;
	}

	/** 列出该用户的通知并记为已读 */
	private static JSONArray read(Store store, String key, String uid, String... fields) {
		JSONArray a = new JSONArray();
		for (Object n : store.list(key)) {
			if (uid.equals(((JSONObject) n).getString("uid"))) {
				((JSONObject) n).put("read", true);
				a.add(pick((JSONObject) n, fields));
			}
		}
		return a;
	}
}
