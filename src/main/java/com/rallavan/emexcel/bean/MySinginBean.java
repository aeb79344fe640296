/*
 * Holds a gold amount and a sign_txt String. gold is text, so parse it before adding it to or
 * comparing it with other amounts.
 */
package com.rallavan.emexcel.bean;

/**
 * 签到金币总额
 */
public class MySinginBean {
	private String gold;
	private String sign_txt;

	public String getGold() {
		return gold;
	}

	public void setGold(String gold) {
		this.gold = gold;
	}

	public String getSign_txt() {
		return sign_txt;
	}

	public void setSign_txt(String sign_txt) {
		this.sign_txt = sign_txt;
	}
}
