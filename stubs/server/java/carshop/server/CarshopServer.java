// Part of the stand-in for the app's backend (HttpCode.URL), which cannot be had: the HTTP server.
package carshop.server;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.serializer.SerializerFeature;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetSocketAddress;
import java.net.URLConnection;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class CarshopServer implements HttpHandler {
	private static CarshopServer forTests;
	private final Store store = new Store();
	private final Map<String, Api> apis = new ConcurrentHashMap<String, Api>();
	private final Map<String, Api> pages = new ConcurrentHashMap<String, Api>();
	private final HttpServer server;

	private CarshopServer(int port) throws IOException {
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext("/carshop", this);
		AccountApi.register(this);
		CarApi.register(this);
		KankanApi.register(this);
		OrderApi.register(this);
		MemberApi.register(this);
		HomeApi.register(this);
		GoodsApi.register(this);
	}

	public static CarshopServer start(int port) {
		try {
			CarshopServer s = new CarshopServer(port);
			s.server.start();
			return s;
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}

	public static synchronized CarshopServer forTests() {
		if (forTests == null) {
			forTests = start(0);
			System.setProperty("carshop.url", forTests.baseUrl());
		}
		return forTests;
	}

	public static void main(String[] args) {
		System.out.println(start(args.length > 0 ? Integer.parseInt(args[0]) : 8080).baseUrl());
	}

	public int port() {
		return server.getAddress().getPort();
	}

	public String baseUrl() {
		return "http://127.0.0.1:" + port() + "/carshop";
	}

	public void stop() {
		server.stop(0);
	}

	public Store store() {
		return store;
	}

	public void on(String uri, Api api) {
		apis.put(uri, api);
	}

	/** For tests: the next request to uri fails, with statusCode, or (null) as an HTTP 500 that Volley reports as an error. */
	public void failOnce(final String uri, final String statusCode) {
		final Api real = apis.get(uri);
		apis.put(uri, new Api() {
			public Object handle(Req req) {
				apis.put(uri, real);
				if (statusCode == null) {
					throw new IllegalStateException("failed on purpose");
				}
				throw new ApiError(statusCode, "失败");
			}
		});
	}

	/** 以HTML页面回答（不套JSON外壳） */
	public void onPage(String uri, Api api) {
		pages.put(uri, api);
	}

	@Override
	public void handle(HttpExchange ex) throws IOException {
		String path = ex.getRequestURI().getPath().substring("/carshop".length());
		String type = "application/json;charset=UTF-8";
		Api api = apis.get(path);
		int code = 200;
		byte[] out;
		try {
			if (pages.containsKey(path)) {
				type = "text/html;charset=UTF-8";
				out = String.valueOf(pages.get(path).handle(new Req(store, ex))).getBytes("UTF-8");
			} else if (api != null) {
				JSONObject o = new JSONObject(true);
				try {
					Object result = api.handle(new Req(store, ex));
					o.put("statusCode", "200");
					o.put("message", "成功");
					o.put("result", result);
				} catch (ApiError e) {
					o.put("statusCode", e.statusCode);
					o.put("message", e.getMessage());
				}
				out = JSON.toJSONString(o, SerializerFeature.WriteMapNullValue,
						SerializerFeature.DisableCircularReferenceDetect).getBytes("UTF-8");
			} else if ((out = store.file(path)) != null) {
				type = URLConnection.guessContentTypeFromName(path);
			} else {
				code = 404;
				out = new byte[0];
			}
		} catch (Exception e) {
			e.printStackTrace();
			code = 500;
			out = String.valueOf(e).getBytes("UTF-8");
		}
		ex.getResponseHeaders().set("Content-Type", type != null ? type : "application/octet-stream");
		ex.sendResponseHeaders(code, out.length > 0 ? out.length : -1);
		OutputStream os = ex.getResponseBody();
		os.write(out);
		os.close();
	}
}
