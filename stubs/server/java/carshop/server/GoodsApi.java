// Part of the stand-in for the app's backend (HttpCode.URL), which cannot be had: goods, categories, reviews, favourites, cart.
package carshop.server;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

public class GoodsApi {
	public static void register(CarshopServer s) {
		final Store store = s.store();
		// parentId 缺省为商品顶级分类(0)；-1 为车辆分类
		s.on("/goodsCategory/api/getCageGoryByPid", r -> children(store, r.param("parentId") == null || r.param("parentId").isEmpty() ? "0" : r.param("parentId")));
		s.on("/goodsCategory/api/categorys", r -> {
			JSONArray a = children(store, "0");
			a.addAll(children(store, "-1"));
			return a;
		});
		s.on("/goodsStock/api/products", r -> {
			List<JSONObject> l = new ArrayList<JSONObject>();
			for (Object o : store.list("goods")) {
				JSONObject g = (JSONObject) o;
				if (inCate(store, g, r.param("cate")) && (r.param("name") == null || g.getString("name").contains(r.param("name")))) {
					l.add(g);
				}
			}
			Comparator<JSONObject> c = (a, b) -> a.getIntValue("id") - b.getIntValue("id");
			c = sort(c, "price", r.param("priceSort"));
			l.sort(sort(c, "volume", r.param("volumeSort")));
			return page(l, r);
		});
		s.on("/goodsStock/api/detail", r -> goods(store, r.param("id")));
		for (final String k : new String[] { "desc", "std", "svc" }) {
			s.onPage("/goodsStock/api/detail/" + k, r -> "<html><body>" + goods(store, r.param("id")).getString(k) + "</body></html>");
		}
		s.on("/goodsFiles/api/imgs", r -> {
			JSONArray a = new JSONArray();
			for (Object u : goods(store, r.param("extId")).getJSONArray("imgs")) {
				a.add(new JSONObject().fluentPut("id", a.size() + 1).fluentPut("url", u));
			}
			return a;
		});
		s.on("/goodsStock/api/goodsTags", r -> {
			JSONObject g = goods(store, r.param("goods_id"));
			List<JSONObject> l = reviews(store, g);
			JSONObject o = new JSONObject().fluentPut("tags", g.get("tags")).fluentPut("eval_total", l.size());
			return l.isEmpty() ? o : o.fluentPut("eval_new", l.get(0));
		});
		s.on("/goodsStock/api/evals", r -> page(reviews(store, goods(store, r.param("goods_id"))), r));
		s.on("/goodsStock/api/videos", r -> {
			List<JSONObject> l = new ArrayList<JSONObject>();
			for (Object o : store.list("goods")) {
				JSONObject g = (JSONObject) o;
				if (g.getString("mVideo") != null && !g.getString("mVideo").isEmpty() && ("0".equals(r.param("gcate")) || inCate(store, g, r.param("gcate")))) {
					l.add(g);
				}
			}
			return page(l, r);
		});
		// 收藏商品，或 type=car 时收藏车辆（感兴趣）
		s.on("/userCollection/api/add", r -> {
			JSONObject u = r.user(), c = new JSONObject().fluentPut("uid", u.get("id")).fluentPut("gid", r.param("gid"));
			if ("car".equals(r.param("type"))) {
				c.put("type", "car");
			}
			if (item(store, c) == null) {
				throw new ApiError("300", "商品不存在");
			}
			for (Object o : store.list("collections")) {
				JSONObject e = (JSONObject) o;
				if (mine(e, u) && r.param("gid").equals(e.getString("gid")) && car(c) == car(e)) {
					throw new ApiError("300", "您已收藏过该宝贝");
				}
			}
			store.list("collections").add(c.fluentPut("id", store.nextId("collections")));
			return null;
		});
		s.on("/userCollection/api/list", r -> {
			JSONObject u = r.user();
			List<JSONObject> l = new ArrayList<JSONObject>();
			for (Object o : store.list("collections")) {
				JSONObject c = (JSONObject) o, g = item(store, c);
				if (mine(c, u) && g != null && car(c) == "car".equals(r.param("type"))) {
					JSONObject row = new JSONObject().fluentPut("id", c.get("id")).fluentPut("gid", g.get("id"));
					l.add(car(c) ? row.fluentPut("gname", g.get("title")).fluentPut("gimg", g.get("imgurl")).fluentPut("description", g.get("description"))
							.fluentPut("linkphone", g.get("linkphone")) : row.fluentPut("gname", g.get("name")).fluentPut("gimg", g.get("mImg"))
							.fluentPut("gprice", g.get("price")).fluentPut("greprice", g.get("reprice")).fluentPut("volume", g.get("volume")));
				}
			}
			return page(l, r);
		});
		s.on("/userCollection/api/delete", r -> remove(store, "collections", "id", r.param("id"), r.user()));
		s.on("/chart/api/add", r -> {
			JSONObject u = r.user(), g = goods(store, r.param("gid")), line = null;
			int num;
			try {
				num = Integer.parseInt(r.param("num"));
			} catch (NumberFormatException e) {
				throw new ApiError("300", "数量不正确");
			}
			for (Object o : store.list("carts")) {
				if (mine(o, u) && g.getString("id").equals(((JSONObject) o).getString("gid"))) {
					line = (JSONObject) o;
				}
			}
			int n = (line == null ? 0 : line.getIntValue("num")) + num;
			if (n > g.getIntValue("stock")) {
				throw new ApiError("300", "商品库存不足");
			}
			if (line == null) {
				store.list("carts").add(line = new JSONObject().fluentPut("id", store.nextId("carts")).fluentPut("uid", u.get("id")).fluentPut("gid", g.get("id")));
			}
			line.put("num", Math.max(n, 0));
			return new JSONObject().fluentPut("ids", line.getString("id"));
		});
		s.on("/chart/api/user", r -> {
			JSONObject u = r.user();
			JSONArray a = new JSONArray();
			for (Object o : store.list("carts")) {
				if (mine(o, u)) {
					JSONObject c = (JSONObject) o, g = goods(store, c.getString("gid"));
					a.add(new JSONObject().fluentPut("id", c.getString("id")).fluentPut("gid", g.getString("id")).fluentPut("gname", g.get("name"))
							.fluentPut("gdesc", g.get("gdesc")).fluentPut("gimg", g.get("mImg")).fluentPut("grePrice", g.get("reprice"))
							.fluentPut("gprice", g.get("price")).fluentPut("num", c.getString("num")).fluentPut("gflag", g.get("flag"))
							.fluentPut("gold", u.getString("gold")).fluentPut("urealname", u.get("realname")).fluentPut("uavatar", u.get("avatar")));
				}
			}
			return a;
		});
		s.on("/chart/api/delete", r -> remove(store, "carts", "gid", r.param("gid"), r.user()));
		s.on("/chart/api/getChartTotal", r -> {
			JSONObject u = r.user();
			int n = 0;
			for (Object o : store.list("carts")) {
				n += mine(o, u) ? 1 : 0;
			}
			return new JSONObject().fluentPut("total", String.valueOf(n));
		});
	}

	private static JSONArray children(Store store, String parentId) {
		JSONArray a = new JSONArray();
		for (Object o : store.list("goodsCategories")) {
			if (parentId.equals(((JSONObject) o).getString("parentId"))) {
				a.add(o);
			}
		}
		return a;
	}

	/** 分类为空时不限；否则该分类及其子分类 */
	private static boolean inCate(Store store, JSONObject g, String cate) {
		JSONObject c = store.find("goodsCategories", "id", g.get("cate"));
		return cate == null || cate.isEmpty() || cate.equals(g.getString("cate")) || c != null && cate.equals(c.getString("parentId"));
	}

	/** 排序值：1 从高到低，0 从低到高，其余不排 */
	private static Comparator<JSONObject> sort(Comparator<JSONObject> then, String field, String way) {
		if (!"0".equals(way) && !"1".equals(way)) {
			return then;
		}
		Comparator<JSONObject> c = Comparator.comparingDouble(g -> g.getDoubleValue(field));
		return ("1".equals(way) ? c.reversed() : c).thenComparing(then);
	}

	private static JSONObject goods(Store store, String id) {
		JSONObject g = store.find("goods", "id", id);
		if (g == null) {
			throw new ApiError("300", "商品不存在");
		}
		return g;
	}

	/** 商品的评价，新的在前；评价人的姓名和头像取自用户 */
	private static List<JSONObject> reviews(Store store, JSONObject g) {
		List<JSONObject> l = new ArrayList<JSONObject>();
		for (Object o : store.list("reviews")) {
			JSONObject e = (JSONObject) o, u = store.find("users", "id", e.get("u_id"));
			if (g.getString("id").equals(e.getString("goods_id"))) {
				l.add(0, ((JSONObject) e.clone()).fluentPut("realname", u.get("realname")).fluentPut("avatar", u.get("avatar")));
			}
		}
		return l;
	}

	private static boolean car(JSONObject collection) {
		return "car".equals(collection.getString("type"));
	}

	/** 收藏的商品或车辆，已不存在时为 null */
	private static JSONObject item(Store store, JSONObject collection) {
		return store.find(car(collection) ? "cars" : "goods", "id", collection.get("gid"));
	}

	private static boolean mine(Object row, JSONObject u) {
		return u.getString("id").equals(((JSONObject) row).getString("uid"));
	}

	private static Object remove(Store store, String key, String field, String value, JSONObject u) {
		for (Object o : store.list(key)) {
			if (mine(o, u) && String.valueOf(value).equals(((JSONObject) o).getString(field))) {
				store.list(key).remove(o);
				return null;
			}
		}
		throw new ApiError("300", "删除失败");
	}

	private static JSONArray page(List<JSONObject> l, Req r) {
		int size = Integer.parseInt(r.param("pageSize")), from = (Integer.parseInt(r.param("pageNumber")) - 1) * size;
		return new JSONArray(new ArrayList<Object>(l.subList(Math.min(from, l.size()), Math.min(from + size, l.size()))));
	}
}
