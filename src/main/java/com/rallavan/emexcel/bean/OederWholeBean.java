/*
 * Holds one order row: description, total, re_total, name, realname, goods_img, avatar and
 * goods_id as Strings, with flag as the only int. It parallels OrderPmentBean, except that flag is
 * an int here and a String there, and it has no separate id.
 */
package com.rallavan.emexcel.bean;

/**
 * 全部订单的一行
 */
public class OederWholeBean {
	private String description;
	private String total;
	private String re_total;
	private String name;
	private String realname;
	/**
	 * Being an int, an unset flag reads as 0, and values are compared with ==.
	 */
	private int flag;
	private String goods_img;
	private String avatar;
	private String goods_id;

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getTotal() {
		return total;
	}

	public void setTotal(String total) {
		this.total = total;
	}

	public String getRe_total() {
		return re_total;
	}

	public void setRe_total(String re_total) {
		this.re_total = re_total;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getRealname() {
		return realname;
	}

	public void setRealname(String realname) {
		this.realname = realname;
	}

	public int getFlag() {
		return flag;
	}

	public void setFlag(int flag) {
		this.flag = flag;
	}

	public String getGoods_img() {
		return goods_img;
	}

	public void setGoods_img(String goods_img) {
		this.goods_img = goods_img;
	}

	public String getAvatar() {
		return avatar;
	}

	public void setAvatar(String avatar) {
		this.avatar = avatar;
	}

	public String getGoods_id() {
		return goods_id;
	}

	public void setGoods_id(String goods_id) {
		this.goods_id = goods_id;
	}
}
