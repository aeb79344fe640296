/*
 * Holds one slide entry as five Strings: its own id, a flag, a gid with its matching gname, and an
 * imgUrl, each with a getter and setter.
 */
package com.rallavan.emexcel.bean;

/**
 * 轮播图
 */
public class HomeVPBean {
	private String id;
	private String flag;
	private String gid;
	private String gname;
	private String imgUrl;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getFlag() {
		return flag;
	}

	public void setFlag(String flag) {
		this.flag = flag;
	}

	public String getGid() {
		return gid;
	}

	public void setGid(String gid) {
		this.gid = gid;
	}

	public String getGname() {
		return gname;
	}

	public void setGname(String gname) {
		this.gname = gname;
	}

	public String getImgUrl() {
		return imgUrl;
	}

	public void setImgUrl(String imgUrl) {
		this.imgUrl = imgUrl;
	}
}
