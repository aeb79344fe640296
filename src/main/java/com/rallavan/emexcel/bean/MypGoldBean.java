/*
 * Holds avater, id, realname and regTime Strings, and regTime has only a setter. The field is
 * spelled avater here, unlike avatar in OneFriednBean, so the two types don't share that property
 * name.
 */
package com.rallavan.emexcel.bean;

/**
 * 可赠金币的好友
 */
public class MypGoldBean {
	private String avater;
	private String id;
	private String realname;
	private String regTime;

	public String getAvater() {
		return avater;
	}

	public void setAvater(String avater) {
		this.avater = avater;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getRealname() {
		return realname;
	}

	public void setRealname(String realname) {
		this.realname = realname;
	}

	public void setRegTime(String regTime) {
		this.regTime = regTime;
	}
}
