// Part of the stand-in for the app's backend (HttpCode.URL), which cannot be had: its data, seeded from seed.json.
package carshop.server;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.ConcurrentHashMap;

public class Store {
	public final Map<String, String> smsCodes = new ConcurrentHashMap<String, String>();
	private final Map<String, byte[]> uploads = new ConcurrentHashMap<String, byte[]>();
	private final Random random = new Random();
	private final JSONObject data;
	private final File files;

	Store() {
		File seed = new File(System.getProperty("carshop.seed", "stubs/server/seed.json")).getAbsoluteFile();
		files = new File(seed.getParentFile(), "files");
		try {
			data = JSON.parseObject(new String(Files.readAllBytes(seed.toPath()), "UTF-8"));
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}

	public synchronized JSONArray list(String key) {
		JSONArray a = data.getJSONArray(key);
		if (a == null) {
			data.put(key, a = new JSONArray());
		}
		return a;
	}

	public int nextId(String key) {
		int id = 0;
		for (Object o : list(key)) {
			id = Math.max(id, ((JSONObject) o).getIntValue("id"));
		}
		return id + 1;
	}

	public JSONObject find(String key, String field, Object value) {
		for (Object o : list(key)) {
			if (String.valueOf(value).equals(((JSONObject) o).getString(field))) {
				return (JSONObject) o;
			}
		}
		return null;
	}

	/** 代替短信网关：生成验证码并打印 */
	public String sendSms(String mobile) {
		String code = String.format("%06d", random.nextInt(1000000));
		smsCodes.put(mobile, code);
		System.out.println("SMS to " + mobile + ": " + code);
		return code;
	}

	public String smsCode(String mobile) {
		return smsCodes.get(mobile);
	}

	/** 保存上传的文件，返回它的相对路径（GET baseUrl + 路径 取回） */
	public String upload(String fileName, byte[] bytes) {
		String path = "/upload/" + (uploads.size() + 1) + "_" + fileName;
		uploads.put(path, bytes);
		return path;
	}

	byte[] file(String path) throws IOException {
		byte[] b = uploads.get(path);
		File f = new File(files, path);
		return b != null || !f.isFile() ? b : Files.readAllBytes(f.toPath());
	}
}
