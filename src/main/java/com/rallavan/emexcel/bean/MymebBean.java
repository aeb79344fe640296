/*
 * Extends OneFriednBean, so an instance carries id, realname, regTime and avatar from its parents
 * plus the gender, mobile and address Strings declared here.
 */
package com.rallavan.emexcel.bean;

/**
 * 成员资料
 */
public class MymebBean extends OneFriednBean {
	private String gender;
	private String mobile;
	private String address;

	public String getGender() {
		return gender;
	}

	public void setGender(String gender) {
		this.gender = gender;
	}

	public String getMobile() {
		return mobile;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}
}
