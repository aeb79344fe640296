/*
 * Holds money, addtime and account as Strings and status as an int. An unset status reads 0, and
 * money must be parsed before any sum; for example "50" plus "25.5" gives 75.5.
 */
package com.rallavan.emexcel.bean;

/**
 * 提现记录
 */
public class TXRecordBean {
	private String money;
	private int status;
	private String addtime;
	private String account;

	public String getMoney() {
		return money;
	}

	public void setMoney(String money) {
		this.money = money;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public String getAddtime() {
		return addtime;
	}

	public void setAddtime(String addtime) {
		this.addtime = addtime;
	}

	public String getAccount() {
		return account;
	}

	public void setAccount(String account) {
		this.account = account;
	}
}
