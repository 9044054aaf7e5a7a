/*
 * Serializable bean of four Strings: title, address, website and phone, each set and read with no
 * checks. phone is read through buildFieldString rather than a getter, and comes back exactly as
 * stored, null included.
 */
package com.lantavel.tytrip.model;

import java.io.Serializable;

/**
 * The city the device is in.
 */
public class PointOfInterest implements Serializable {

	private static final long serialVersionUID = 1L;

	private String title; // woeid
	private String address; // 城市名称
	private String website; // 纬度
	private String phone; // 经度

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getWebsite() {
		return website;
	}

	public void setWebsite(String website) {
		this.website = website;
	}

	/**
	 * Returns the phone (经度).
	 */
	public String buildFieldString() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}
}
