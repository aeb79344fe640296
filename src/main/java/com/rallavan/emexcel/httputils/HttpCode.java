package com.rallavan.emexcel.httputils;

public class HttpCode {
	public static final String URL = "http://203.0.113.10:8080/carshop"; // 接口主url
	public static final String IMG_URL = "http://203.0.113.10:8080/carshop"; // 只针对后台加载图片
	public static final String AUTH_URL = "http://203.0.113.10:8080/carshop"; // 认证请求url
	public static final String PAY_URL = "http://203.0.113.10:8080/carshop"; // 支付请求url
	public static final String STATUS_CODE = "statusCode";
	public static final String RESULT = "result";
	public static final String MESSAGE = "message";
	public static final String SUCCEED = "200";
	public static final String NOT_LOGIN = "2";
	public static final int PAGE_SIZE = 8;
	public static final int PAGE_SIZE2 = 12;

	public static final int NORMAL_LOAD = 0;
	public static final int PULL_DOWN_LOAD = 1;
	public static final int PULL_UP_LOAD = 2;
}
