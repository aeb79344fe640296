/*
 * Sends form fields and one file as a multipart/form-data POST over HttpURLConnection and returns
 * the reply body as text. Each field is written as its own part opened by the boundary line. The
 * file part is then streamed in 8 KB chunks, and the closing boundary ends the body before the
 * reply is read.
 */
package com.rallavan.library.utils;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.FileInputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;

/**
 * 以multipart/form-data上传文件
 */
public class UpLoadFileUtil {
	private static final String BOUNDARY = "----UpLoadFileUtilBoundary";

	/**
	 * 上传一个文件和表单参数，返回服务器应答；出错时返回""
	 */
	public static String upLoadImage(String url, Map<String, Object> params, String filePath, String fileName,
			String fileField) {
		try {
			HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setDoOutput(true);
			conn.setRequestMethod("POST");
			conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + BOUNDARY);
			DataOutputStream out = new DataOutputStream(conn.getOutputStream());
			for (Map.Entry<String, Object> e : params.entrySet()) {
				// The value is joined in with string concatenation, so its toString() is what gets
				// sent, and a null value goes out as "null".
				out.write(("--" + BOUNDARY + "\r\nContent-Disposition: form-data; name=\"" + e.getKey() + "\"\r\n\r\n"
						+ e.getValue() + "\r\n").getBytes("UTF-8"));
			}
			out.write(("--" + BOUNDARY + "\r\nContent-Disposition: form-data; name=\"" + fileField + "\"; filename=\""
					+ fileName + "\"\r\nContent-Type: application/octet-stream\r\n\r\n").getBytes("UTF-8"));
			InputStream in = new FileInputStream(filePath);
			byte[] buf = new byte[8192];
			// read returns -1 at the end of the file, which ends the loop.
			for (int n; (n = in.read(buf)) > 0;) {
				out.write(buf, 0, n);
			}
			in.close();
			// The leading CRLF ends the file data, and the trailing "--" marks this as the last
			// boundary.
			out.write(("\r\n--" + BOUNDARY + "--\r\n").getBytes("UTF-8"));
			out.close();
			in = conn.getInputStream();
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			for (int n; (n = in.read(buf)) > 0;) {
				baos.write(buf, 0, n);
			}
			in.close();
			return baos.toString("UTF-8");
		} catch (Exception e) {
			e.printStackTrace();
			// Every failure, from a bad URL to an unreadable file, returns "", so callers cannot
			// tell an error from an empty reply.
			return "";
		}
	}
}
