/*
 * Holds a single mycode String with a getter and setter.
 */
package com.rallavan.emexcel.bean;

/**
 * 推荐码
 */
public class MyCodeBean {
	private String mycode;

	public String getMycode() {
		return mycode;
	}

	public void setMycode(String mycode) {
		this.mycode = mycode;
	}
}
