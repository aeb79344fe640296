/*
 * Holds only contacts and phone Strings, the same two names AdressBean carries alongside its
 * location fields.
 */
package com.rallavan.emexcel.bean;

/**
 * 收货地址详情
 */
public class SinginBean {
	private String contacts;
	private String phone;

	public String getContacts() {
		return contacts;
	}

	public void setContacts(String contacts) {
		this.contacts = contacts;
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}
}
