// Part of the stand-in for the app's backend (HttpCode.URL), which cannot be had: the kankan (friends' feed) uris.
package carshop.server;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;

public class KankanApi {
	public static void register(CarshopServer s) {
		final Store st = s.store();
		s.on("/look/api/list", r -> {
			List<JSONObject> rows = new ArrayList<JSONObject>();
			for (Object o : st.list("looks")) {
				JSONObject l = (JSONObject) o;
				if (r.param("uid") == null || r.param("uid").equals(l.getString("uid"))) {
					rows.add(0, l);
				}
			}
			int size = Integer.parseInt(r.need("pageSize")), from = (Integer.parseInt(r.need("pageNum")) - 1) * size;
			JSONArray a = new JSONArray();
			for (JSONObject l : rows.subList(Math.min(from, rows.size()), Math.min(from + size, rows.size()))) {
				a.add(item(st, l));
			}
			return a;
		});
		s.on("/look/api/initLook", r -> {
			JSONObject u = r.userById("uid"), o = new JSONObject();
			int today = 0, total = 0;
			for (Object v : st.list("lookVisits")) {
				JSONObject e = (JSONObject) v;
				today += u.getString("id").equals(e.getString("uid")) && LocalDate.now().toString().equals(e.getString("day")) ? 1 : 0;
			}
			for (Object l : st.list("looks")) {
				total += u.getString("id").equals(((JSONObject) l).getString("uid")) ? ((JSONObject) l).getIntValue("views") : 0;
			}
			o.put("realname", u.getString("realname"));
			o.put("avatar", u.getString("avatar"));
			o.put("access_today", today);
			o.put("access_total", total);
			return o;
		});
		s.on("/look/api/view", r -> {
			JSONObject l = look(st, r.param("id")), v = new JSONObject();
			l.put("views", l.getIntValue("views") + 1);
			v.put("uid", l.get("uid"));
			v.put("day", LocalDate.now().toString());
			st.list("lookVisits").add(v);
			return item(st, l);
		});
		s.on("/look/api/publish", r -> {
			JSONObject l = new JSONObject();
			JSONArray imgs = new JSONArray();
			l.put("uid", r.user().getIntValue("id"));
			for (String k : r.files().keySet()) {
				imgs.add(st.upload(r.fileNames().get(k), r.files().get(k)));
			}
			l.put("content", r.need("content"));
			l.put("forwardid", r.param("forwardid") == null ? 0 : look(st, r.param("forwardid")).getIntValue("id"));
			l.put("imgs", imgs);
			l.put("views", 0);
			l.put("created", MemberApi.now());
			synchronized (st) {
				l.put("id", st.nextId("looks"));
				st.list("looks").add(l);
			}
			return l.get("id");
		});
		s.on("/look/api/delLook", r -> {
			JSONObject l = look(st, r.param("vid"));
			if (!l.getString("uid").equals(r.param("uid"))) {
				throw new ApiError("300", "只能删除自己的看看");
			}
			st.list("looks").remove(l);
			return "";
		});
		s.on("/lookLike/api/good", r -> {
			String lid = look(st, r.param("lid")).getString("id"), uid = r.user().getString("id");
			for (Object o : st.list("lookLikes")) {
				if (lid.equals(((JSONObject) o).getString("lid")) && uid.equals(((JSONObject) o).getString("uid"))) {
					throw new ApiError("300", "您已经赞过了");
				}
			}
			JSONObject like = new JSONObject();
			like.put("lid", lid);
			like.put("uid", uid);
			st.list("lookLikes").add(like);
			return "";
		});
		s.on("/lookComment/api/comment", r -> {
			JSONObject c = new JSONObject();
			c.put("lid", look(st, r.param("lid")).getString("id"));
			c.put("cuid", r.user().getString("id"));
			c.put("reuid", r.param("reuid") == null ? "" : r.param("reuid"));
			c.put("content", r.need("content"));
			c.put("created", MemberApi.now());
			synchronized (st) {
				c.put("id", st.nextId("lookComments"));
				st.list("lookComments").add(c);
			}
			return c;
		});
	}

	static JSONObject look(Store st, String id) {
		JSONObject l = st.find("looks", "id", id);
		if (l == null) {
			throw new ApiError("300", "看看不存在");
		}
		return l;
	}

	static String name(Store st, Object uid) {
		JSONObject u = st.find("users", "id", uid);
		return u == null ? "" : u.getString("realname");
	}

	/** 一条看看：id, uid, realname, content, imgs[{id,url}]（转发原文也是这个样子） */
	static JSONObject head(Store st, JSONObject l) {
		JSONObject o = new JSONObject(true);
		JSONArray imgs = new JSONArray();
		for (int i = 0; i < l.getJSONArray("imgs").size(); i++) {
			JSONObject img = new JSONObject(true);
			img.put("id", i + 1);
			img.put("url", l.getJSONArray("imgs").getString(i));
			imgs.add(img);
		}
		o.put("id", l.get("id"));
		o.put("uid", l.get("uid"));
		o.put("realname", name(st, l.get("uid")));
		o.put("content", l.getString("content"));
		o.put("imgs", imgs);
		return o;
	}

	static JSONObject item(Store st, JSONObject l) {
		JSONObject o = head(st, l), fwd = st.find("looks", "id", l.get("forwardid"));
		JSONArray comments = new JSONArray(), likes = new JSONArray();
		for (Object x : st.list("lookComments")) {
			JSONObject c = (JSONObject) x;
			if (l.getString("id").equals(c.getString("lid"))) {
				JSONObject e = (JSONObject) c.clone();
				e.put("cuser", name(st, c.get("cuid")));
				e.put("reuser", c.getString("reuid").isEmpty() ? "" : name(st, c.get("reuid")));
				comments.add(e);
			}
		}
		for (Object x : st.list("lookLikes")) {
			JSONObject k = (JSONObject) x;
			if (l.getString("id").equals(k.getString("lid"))) {
				JSONObject e = new JSONObject();
				e.put("uid", k.get("uid"));
				e.put("realname", name(st, k.get("uid")));
				likes.add(e);
			}
		}
		o.put("avatar", st.find("users", "id", l.get("uid")).get("avatar"));
		o.put("views", l.get("views"));
		o.put("created", l.getString("created"));
		o.put("comment", comments);
		o.put("forward", fwd == null ? new JSONObject() : head(st, fwd));
		o.put("like", likes);
		return o;
	}
}
