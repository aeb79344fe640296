/*
 * Holds one saved item as Strings: its own id, a gid with gname and gimg, two prices and a volume.
 */
package com.rallavan.emexcel.bean;

/**
 * 我的收藏
 */
public class MyColleBean {
	/**
	 * id and gid are separate values, so keep them apart when passing one on.
	 */
	private String id;
	private String gid;
	private String gname;
	/**
	 * Both prices are text, unlike the double prices in MyCartBean, so compare them only after
	 * parsing.
	 */
	private String gprice;
	private String greprice;
	private String volume;
	private String gimg;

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

	public String getGprice() {
		return gprice;
	}

	public void setGprice(String gprice) {
		this.gprice = gprice;
	}

	public String getGreprice() {
		return greprice;
	}

	public void setGreprice(String greprice) {
		this.greprice = greprice;
	}

	public String getVolume() {
		return volume;
	}

	public void setVolume(String volume) {
		this.volume = volume;
	}

	public String getGimg() {
		return gimg;
	}

	public void setGimg(String gimg) {
		this.gimg = gimg;
	}
}
