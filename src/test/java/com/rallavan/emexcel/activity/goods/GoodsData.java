/*
 * Seeds goods and category records into the test server's store and waits for a given toast text.
 * Other tests use it to create data of their own.
 */
package com.rallavan.emexcel.activity.goods;

import com.alibaba.fastjson.JSONObject;
import com.rallavan.emexcel.TestNet;

import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

import carshop.server.Store;

/** Test data in the server stand-in (goods and categories of a test's own), and waiting for a toast. */
public class GoodsData {
	public static JSONObject add(String key, Object... kv) {
		Store st = TestNet.server().store();
		JSONObject o = new JSONObject().fluentPut("id", st.nextId(key));
		// kv holds key, value pairs in turn, and an odd count throws
		// ArrayIndexOutOfBoundsException at the last key. A pair named id overwrites the counter's
		// id.
		for (int i = 0; i < kv.length; i += 2) {
			o.put((String) kv[i], kv[i + 1]);
		}
		st.list(key).add(o);
		return o;
	}

	public static JSONObject goods(Object cate, String name, double price, int volume, String video) {
		// price is the given price plus ten, and reprice is the given price: goods(cate, name, 10,
		// ...) stores price 20.0 and reprice 10.0.
		return add("goods", "cate", cate, "name", name, "mImg", "/img/goods3.png", "price", price + 10, "reprice", price,
				"volume", volume, "good_eval", "90%", "stock", 10, "flag", "1", "mVideo", video, "imgs", new String[0]);
	}

	public static void waitToast(final String text) {
		TestNet.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return text.equals(ShadowToast.getTextOfLatestToast());
			}
		});
	}
}
