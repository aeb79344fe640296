// Part of the stand-in for the app's backend (HttpCode.URL), which cannot be had: account uris.
package carshop.server;

import com.alibaba.fastjson.JSONObject;

import java.util.UUID;

public class AccountApi {
	public static void register(CarshopServer s) {
		final Store store = s.store();
		s.on("/user/api/login", r -> {
			JSONObject u = store.find("users", "mobile", r.p("mobile"));
			if (u == null) {
				throw new ApiError("300", "用户不存在");
			}
			if (!u.getString("password").equals(r.p("password"))) {
				throw new ApiError("300", "密码错误");
			}
			u.put("token", UUID.randomUUID().toString().replace("-", ""));
			JSONObject o = new JSONObject(true);
			for (String k : new String[] { "id", "token", "realname", "memberrank", "mobile", "avatar" }) {
				o.put(k, u.getString(k));
			}
			return o;
		});
	}
}
