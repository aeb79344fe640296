// Part of the stand-in for the app's backend (HttpCode.URL), which cannot be had: car listings.
package carshop.server;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class CarApi {
	public static void register(CarshopServer s) {
		final Store store = s.store();
		s.on("/carinfo/api/getList", r -> page(cars(store, r.param("cateid"), r.param("title"), null), r));
		s.on("/carinfo/api/likeList", r -> {
			List<JSONObject> l = cars(store, r.param("cateid"), null, null);
			l.sort((a, b) -> b.getIntValue("scannum") - a.getIntValue("scannum"));
			return page(l, r);
		});
		s.on("/carinfo/api/getMyList", r -> {
			JSONObject u = r.userById("userid");
			List<JSONObject> l = cars(store, null, null, u.getString("id"));
			return new JSONObject().fluentPut("imgurl", u.get("avatar")).fluentPut("username", u.get("realname"))
					.fluentPut("location", u.get("address")).fluentPut("publishnum", l.size()).fluentPut("carinfos", page(l, r));
		});
		s.on("/carinfo/api/detail", r -> {
			JSONObject c = store.find("cars", "id", r.param("id"));
			if (c == null) {
				throw new ApiError("300", "车辆不存在");
			}
			JSONObject u = store.find("users", "id", c.get("userid"));
			c.put("scannum", c.getIntValue("scannum") + 1);
			return ((JSONObject) c.clone()).fluentPut("username", u.get("realname")).fluentPut("avatar", u.get("avatar"))
					.fluentPut("userlocation", u.get("address")).fluentPut("publishnum", cars(store, null, null, u.getString("id")).size());
		});
		s.on("/carinfo/api/publish", r -> {
			JSONObject u = r.user();
			JSONObject c = new JSONObject(true).fluentPut("id", store.nextId("cars")).fluentPut("userid", u.get("id"));
			for (String k : new String[] { "cateid", "catename", "price", "title", "description" }) {
				c.put(k, r.need(k));
			}
			JSONArray imgs = new JSONArray();
			for (String k : r.files().keySet()) {
				imgs.add(store.upload(r.fileNames().get(k), r.files().get(k)));
			}
			if (imgs.isEmpty()) {
				throw new ApiError("300", "至少上传一张图片");
			}
			c.fluentPut("location", r.param("location")).fluentPut("linkphone", r.param("linkphone")).fluentPut("scannum", 0)
					.fluentPut("created", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()))
					.fluentPut("imgurl", imgs.get(0)).fluentPut("imgs", imgs);
			store.list("cars").add(c);
			return c.get("id");
		});
		s.on("/carinfo/api/deleteMyPublish", r -> {
			if (!store.list("cars").remove(store.find("cars", "id", r.param("id")))) {
				throw new ApiError("300", "删除失败");
			}
			return null;
		});
		s.on("/carinfo/api/validateIsVip", r -> {
			if (!r.userById("userid").getBooleanValue("vip")) {
				throw new ApiError("300", "您还不是VIP会员，不能发布");
			}
			return true;
		});
	}

	/** 新发布的在前；分类为空或"0"时不限 */
	private static List<JSONObject> cars(Store store, String cateid, String title, String userid) {
		List<JSONObject> l = new ArrayList<JSONObject>();
		for (Object o : store.list("cars")) {
			JSONObject c = (JSONObject) o;
			if ((cateid == null || cateid.isEmpty() || "0".equals(cateid) || cateid.equals(c.getString("cateid")))
					&& (title == null || c.getString("title").contains(title)) && (userid == null || userid.equals(c.getString("userid")))) {
				l.add(0, c);
			}
		}
		return l;
	}

	private static JSONArray page(List<JSONObject> l, Req r) {
		int size = Integer.parseInt(r.param("pageSize")), from = (Integer.parseInt(r.param("pageNumber")) - 1) * size;
		return new JSONArray(new ArrayList<Object>(l.subList(Math.min(from, l.size()), Math.min(from + size, l.size()))));
	}
}
