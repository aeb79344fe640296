/*
 * Holds the server base address plus the response keys, status values, page sizes and load-way
 * codes shared by the request code. HOST reads the carshop.url system property once, when the
 * class is initialised, falling back to a built-in default; all four URL constants equal it.
 */
package com.rallavan.emexcel.httputils;

public class HttpCode {
	private static final String HOST = System.getProperty("carshop.url", "http://203.0.113.10:8080/carshop"); // 服务器地址，可由设置carshop.url改变
	public static final String URL = HOST; // 接口主url
	public static final String IMG_URL = HOST; // 只针对后台加载图片
	public static final String AUTH_URL = HOST; // 认证请求url
	public static final String PAY_URL = HOST; // 支付请求url
	public static final String STATUS_CODE = "statusCode";
	public static final String RESULT = "result";
	public static final String MESSAGE = "message";
	public static final String SUCCEED = "200";
	public static final String NOT_LOGIN = "2";
	public static final int PAGE_SIZE = 8;
	public static final int PAGE_SIZE2 = 12;

	public static final int NORMAL_LOAD = 0;
	public static final int FOOTER_LOAD = 1;
	public static final int HEADER_REFRESH = 2;
}
