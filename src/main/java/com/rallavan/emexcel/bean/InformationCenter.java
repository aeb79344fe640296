/*
 * Holds a title, content and a num count, all Strings. num is text, so parse it with
 * Integer.parseInt before any arithmetic.
 */
package com.rallavan.emexcel.bean;

/**
 * 交易通知
 */
public class InformationCenter {
	private String title;
	private String content;
	private String num;

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getNum() {
		return num;
	}

	public void setNum(String num) {
		this.num = num;
	}
}
