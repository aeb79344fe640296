/*
 * Pairs two notices, tradeNotify and yijiaNotify, each with a companion _num String. The fields
 * are independent, so setting a notice does not update its count.
 */
package com.rallavan.emexcel.bean;

/**
 * 消息中心：两类通知的最新一条与未读数
 */
public class Message {
	private String tradeNotify;
	/**
	 * The count is kept as text, so a null or non-numeric value makes Integer.parseInt throw.
	 */
	private String tradeNotify_num;
	private String yijiaNotify;
	private String yijiaNotify_num;

	public String getTradeNotify() {
		return tradeNotify;
	}

	public void setTradeNotify(String tradeNotify) {
		this.tradeNotify = tradeNotify;
	}

	public String getTradeNotify_num() {
		return tradeNotify_num;
	}

	public void setTradeNotify_num(String tradeNotify_num) {
		this.tradeNotify_num = tradeNotify_num;
	}

	public String getYijiaNotify() {
		return yijiaNotify;
	}

	public void setYijiaNotify(String yijiaNotify) {
		this.yijiaNotify = yijiaNotify;
	}

	public String getYijiaNotify_num() {
		return yijiaNotify_num;
	}

	public void setYijiaNotify_num(String yijiaNotify_num) {
		this.yijiaNotify_num = yijiaNotify_num;
	}
}
