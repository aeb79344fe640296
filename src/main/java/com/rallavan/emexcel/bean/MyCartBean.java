/*
 * Holds one cart row with mixed types. grePrice and gprice are doubles, while num, gold and
 * inputGold are Strings that must be parsed before arithmetic. check is the only boolean and
 * starts false on construction.
 */
package com.rallavan.emexcel.bean;

/**
 * 购物车的一行
 */
public class MyCartBean {
	private String id;
	private String gid;
	private String gname;
	private String gdesc;
	private String urealname;
	private String uavatar;
	private String gimg;
	/**
	 * Doubles hold binary fractions, so 0.1 + 0.2 gives 0.30000000000000004. Round or format
	 * before showing totals.
	 */
	private double grePrice;
	private double gprice;
	/**
	 * Quantity is text, so 2 × gprice needs Integer.parseInt(num) first, which throws on null or
	 * non-numeric text.
	 */
	private String num;
	private String gold;
	private String gflag;
	/**
	 * Defaults to false and changes only through setCheck.
	 */
	private boolean check;
	private String inputGold;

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

	public String getGdesc() {
		return gdesc;
	}

	public void setGdesc(String gdesc) {
		this.gdesc = gdesc;
	}

	public String getUrealname() {
		return urealname;
	}

	public void setUrealname(String urealname) {
		this.urealname = urealname;
	}

	public String getUavatar() {
		return uavatar;
	}

	public void setUavatar(String uavatar) {
		this.uavatar = uavatar;
	}

	public String getGimg() {
		return gimg;
	}

	public void setGimg(String gimg) {
		this.gimg = gimg;
	}

	public double getGrePrice() {
		return grePrice;
	}

	public void setGrePrice(double grePrice) {
		this.grePrice = grePrice;
	}

	public double getGprice() {
		return gprice;
	}

	public void setGprice(double gprice) {
		this.gprice = gprice;
	}

	public String getNum() {
		return num;
	}

	public void setNum(String num) {
		this.num = num;
	}

	public String getGold() {
		return gold;
	}

	public void setGold(String gold) {
		this.gold = gold;
	}

	public String getGflag() {
		return gflag;
	}

	public void setGflag(String gflag) {
		this.gflag = gflag;
	}

	public boolean isCheck() {
		return check;
	}

	public void setCheck(boolean check) {
		this.check = check;
	}

	public String getInputGold() {
		return inputGold;
	}

	public void setInputGold(String inputGold) {
		this.inputGold = inputGold;
	}
}
