/*
 * Serializable record of one user who liked a post. The uid can only be set, and the display name
 * can be read back.
 */
package com.rallavan.emexcel.activity.home;

import java.io.Serializable;

/**
 * 点赞的人
 */
public class Like implements Serializable {
	private String uid, realname;

	public void setUid(String uid) {
		this.uid = uid;
	}

	public String getRealname() {
		return realname;
	}

	public void setRealname(String realname) {
		this.realname = realname;
	}
}
