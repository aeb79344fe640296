/*
 * Holds imgurl, username, location and publishnum, all Strings. publishnum is text, so parse it
 * before comparing counts, since as text "9" sorts after "12".
 */
package com.rallavan.emexcel.bean;

/**
 * 用户信息及发布数
 */
public class UserInfoDeail {
	private String imgurl;
	private String username;
	private String location;
	private String publishnum;

	public String getImgurl() {
		return imgurl;
	}

	public void setImgurl(String imgurl) {
		this.imgurl = imgurl;
	}

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public String getLocation() {
		return location;
	}

	public void setLocation(String location) {
		this.location = location;
	}

	public String getPublishnum() {
		return publishnum;
	}

	public void setPublishnum(String publishnum) {
		this.publishnum = publishnum;
	}
}
