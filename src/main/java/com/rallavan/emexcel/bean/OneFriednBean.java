/*
 * Adds an avatar String to MymBeantwo's id, realname and regTime; MymebBean builds on it.
 */
package com.rallavan.emexcel.bean;

/**
 * 圈子成员
 */
public class OneFriednBean extends MymBeantwo {
	private String avatar;

	public String getAvatar() {
		return avatar;
	}

	public void setAvatar(String avatar) {
		this.avatar = avatar;
	}
}
