/*
 * Builds full request addresses by appending a path to one of HttpCode's base URLs. Callers pass
 * paths that start with a slash, so "/user/api/login" becomes the base followed by
 * /user/api/login. The methods differ only in the base they use, and HttpCode gives all four bases
 * the same HOST value.
 */
package com.rallavan.emexcel.httputils;

public class RequestUtil {

	/**
	 * 得到完整请求地址
	 * 
	 * @return 完整请求地址
	 */
	public static String getRequestUrl(String uri) {
		StringBuffer sb = new StringBuffer();
		sb.append(HttpCode.URL);
		sb.append(uri);
		return sb.toString();
	}

	/**
	 * 得到完整图片请求地址,图片加载专用
	 */
	public static String getImgUrl(String uri) {
		StringBuffer sb = new StringBuffer();
		sb.append(HttpCode.IMG_URL);
		sb.append(uri);
		return sb.toString();
	}

	/**
	 * 得到完整请求地址(认证请求)
	 */
	public static String getAuthUrl(String uri) {
		StringBuffer sb = new StringBuffer();
		sb.append(HttpCode.AUTH_URL);
		sb.append(uri);
		return sb.toString();
	}

	/**
	 * 得到支付完整请求地址url
	 */
	public static String getPayUrl(String uri) {
		StringBuffer sb = new StringBuffer();
		sb.append(HttpCode.PAY_URL);
		sb.append(uri);
		return sb.toString();
	}
}
