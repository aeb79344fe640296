package com.rallavan.emexcel.bean;

/**
 * 支付宝支付信息（充值金币、待付款订单）
 */
public class PrepaidBean extends ZhiFuBean {
}
