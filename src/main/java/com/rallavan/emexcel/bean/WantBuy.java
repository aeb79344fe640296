/*
 * Holds six Strings for one entry: its own id, a gid with gname and gimg, a description and a
 * linkphone. The gid, gname and gimg names match those in MyCartBean and MyColleBean, so values
 * copy between them field for field.
 */
package com.rallavan.emexcel.bean;

/**
 * 感兴趣的车辆
 */
public class WantBuy {
	private String id;
	private String gid;
	private String gname;
	private String gimg;
	private String description;
	private String linkphone;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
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

	public String getGimg() {
		return gimg;
	}

	public void setGimg(String gimg) {
		this.gimg = gimg;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getLinkphone() {
		return linkphone;
	}

	public void setLinkphone(String linkphone) {
		this.linkphone = linkphone;
	}
}
