// Part of the stand-in for the app's backend (HttpCode.URL), which cannot be had: the home tab's banners, car categories, phone, share link.
package carshop.server;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.List;
import java.util.stream.Collectors;

public class HomeApi {
	public static void register(final CarshopServer s) {
		final Store store = s.store();
		s.on("/banner/api/banners", r -> store.list("banners"));
		s.on("/goodsCategory/api/cateNum", r -> {
			JSONArray a = new JSONArray();
			for (Object o : store.list("goodsCategories")) {
				JSONObject c = (JSONObject) o;
				if (c.getIntValue("parentId") == -1) {
					List<Object> l = store.list("cars").stream().filter(x -> c.getString("id").equals(((JSONObject) x).getString("cateid"))).collect(Collectors.toList());
					a.add(new JSONObject(true).fluentPut("id", c.get("id")).fluentPut("mImg", c.get("mImg")).fluentPut("category", c.get("category"))
							.fluentPut("brandNum", l.stream().map(x -> ((JSONObject) x).get("userid")).distinct().count()).fluentPut("proNum", l.size()));
				}
			}
			return a;
		});
		s.on("/common/api/serviceTel", r -> new JSONObject().fluentPut("service_tel", store.list("common").getJSONObject(0).get("service_tel")));
		s.on("/common/api/shareData", r -> new JSONObject().fluentPut("share_url", s.baseUrl() + store.list("common").getJSONObject(0).get("share_url")));
	}
}
