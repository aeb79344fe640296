/*
 * Serializable holder for the original post that a KanKan forwards, with the author's name, text
 * and image list. id and uid have setters but no getters, so only the name, content and images can
 * be read back.
 */
package com.rallavan.emexcel.activity.home;

import java.io.Serializable;
import java.util.List;

/**
 * 看看转发的原文
 */
public class Forward implements Serializable {
	private String id, uid, realname, content;
	private List<VPImage> vpImageList;

	public void setId(String id) {
		this.id = id;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}

	public String getRealname() {
		return realname;
	}

	public void setRealname(String realname) {
		this.realname = realname;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public List<VPImage> getVpImageList() {
		return vpImageList;
	}

	public void setVpImageList(List<VPImage> vpImageList) {
		this.vpImageList = vpImageList;
	}
}
