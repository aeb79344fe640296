/*
 * Serializable image of a post. url is a relative path, and id can only be set.
 */
package com.rallavan.emexcel.activity.home;

import java.io.Serializable;

/**
 * 看看的图片，url为相对路径
 */
public class VPImage implements Serializable {
	private String id, url;

	public void setId(String id) {
		this.id = id;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}
}
