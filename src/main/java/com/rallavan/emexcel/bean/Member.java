/*
 * Holds username, flag and addtime, all as Strings. This class fixes neither the flag values nor
 * the addtime format, so callers decide how to read them.
 */
package com.rallavan.emexcel.bean;

/**
 * 会员注册审核通知
 */
public class Member {
	private String username;
	private String flag;
	private String addtime;

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public String getFlag() {
		return flag;
	}

	public void setFlag(String flag) {
		this.flag = flag;
	}

	public String getAddtime() {
		return addtime;
	}

	public void setAddtime(String addtime) {
		this.addtime = addtime;
	}
}
