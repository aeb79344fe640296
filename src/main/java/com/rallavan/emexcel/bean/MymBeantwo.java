/*
 * Base holder of id, realname and regTime Strings. OneFriednBean adds an avatar, and MymebBean
 * adds gender, mobile and address on top, forming a three-level chain.
 */
package com.rallavan.emexcel.bean;

/**
 * 下级成员
 */
public class MymBeantwo {
	private String id;
	private String realname;
	private String regTime;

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

	public String getRegTime() {
		return regTime;
	}

	public void setRegTime(String regTime) {
		this.regTime = regTime;
	}
}
