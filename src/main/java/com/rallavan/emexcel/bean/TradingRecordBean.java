/*
 * Holds realname, flag, name, re_total, goods_num and create_time, all as Strings. Numeric-looking
 * fields such as goods_num and re_total need Integer.parseInt or Double.parseDouble before
 * arithmetic, and both throw on null or non-numeric input. flag is compared with equals.
 */
package com.rallavan.emexcel.bean;

/**
 * 成交记录
 */
public class TradingRecordBean {
	private String realname;
	private String flag;
	private String name;
	private String re_total;
	private String goods_num;
	private String create_time;

	public String getRealname() {
		return realname;
	}

	public void setRealname(String realname) {
		this.realname = realname;
	}

	public String getFlag() {
		return flag;
	}

	public void setFlag(String flag) {
		this.flag = flag;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getRe_total() {
		return re_total;
	}

	public void setRe_total(String re_total) {
		this.re_total = re_total;
	}

	public String getGoods_num() {
		return goods_num;
	}

	public void setGoods_num(String goods_num) {
		this.goods_num = goods_num;
	}

	public String getCreate_time() {
		return create_time;
	}

	public void setCreate_time(String create_time) {
		this.create_time = create_time;
	}
}
