// Part of the stand-in for the app's backend (HttpCode.URL), which cannot be had: one request's params.
package carshop.server;

import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class Req {
	private static final Pattern NAME = Pattern.compile("\\bname=\"(.*?)\"");
	private static final Pattern FILENAME = Pattern.compile("filename=\"(.*?)\"");
	private final Store store;
	private final Map<String, String> params = new HashMap<String, String>();
	private final Map<String, byte[]> files = new LinkedHashMap<String, byte[]>();
	private final Map<String, String> fileNames = new LinkedHashMap<String, String>();

	Req(Store store, HttpExchange ex) throws IOException {
		this.store = store;
		ByteArrayOutputStream body = new ByteArrayOutputStream();
		InputStream in = ex.getRequestBody();
		byte[] buf = new byte[8192];
		for (int n; (n = in.read(buf)) > 0;) {
			body.write(buf, 0, n);
		}
		form(ex.getRequestURI().getRawQuery());
		String type = ex.getRequestHeaders().getFirst("Content-Type");
		if (type != null && type.startsWith("multipart/")) {
			multipart(body.toString("ISO-8859-1"), type.substring(type.indexOf("boundary=") + 9).replace("\"", ""));
		} else {
			form(body.toString("UTF-8"));
		}
	}

	private void form(String s) throws IOException {
		if (s == null || s.isEmpty()) {
			return;
		}
		for (String kv : s.split("&")) {
			int i = kv.indexOf('=');
			if (i > 0) {
				params.put(URLDecoder.decode(kv.substring(0, i), "UTF-8"), URLDecoder.decode(kv.substring(i + 1), "UTF-8"));
			}
		}
	}

	/** 各部分以 ISO-8859-1 字符串逐字节切开；同名文件依次记为 file, file2, file3 … */
	private void multipart(String body, String boundary) {
		for (String part : body.split(Pattern.quote("--" + boundary))) {
			int i = part.indexOf("\r\n\r\n");
			if (i < 0) {
				continue;
			}
			String head = part.substring(0, i);
			byte[] value = part.substring(i + 4, part.endsWith("\r\n") ? part.length() - 2 : part.length())
					.getBytes(StandardCharsets.ISO_8859_1);
			Matcher name = NAME.matcher(head), fileName = FILENAME.matcher(head);
			if (!name.find()) {
				continue;
			}
			if (!fileName.find()) {
				params.put(name.group(1), new String(value, StandardCharsets.UTF_8));
				continue;
			}
			String key = name.group(1);
			for (int n = 2; files.containsKey(key); n++) {
				key = name.group(1) + n;
			}
			files.put(key, value);
			fileNames.put(key, fileName.group(1));
		}
	}

	public String param(String name) {
		return params.get(name);
	}

	public String need(String name) {
		String v = params.get(name);
		if (v == null || v.isEmpty()) {
			throw new ApiError("400", "缺少参数" + name);
		}
		return v;
	}

	public JSONObject user() {
		String token = params.get("token");
		JSONObject u = token == null || token.isEmpty() ? null : store.find("users", "token", token);
		if (u == null) {
			throw new ApiError("410", "登录过期，请重新登录");
		}
		return u;
	}

	public JSONObject userById(String idParamName) {
		JSONObject u = store.find("users", "id", params.get(idParamName));
		if (u == null) {
			throw new ApiError("400", "用户不存在");
		}
		return u;
	}

	public Map<String, byte[]> files() {
		return files;
	}

	public Map<String, String> fileNames() {
		return fileNames;
	}
}
