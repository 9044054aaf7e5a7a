package com.lantavel.tytrip.model;

import java.io.Serializable;

/**
 * The logged-in user as the account requests return it. The slots follow JsonHandler.parseAccountLogin:
 * the name slot holds the user id and the tag slot the default journey id.
 */
public class AddressInfo implements Serializable {

	private static final long serialVersionUID = 1L;

	private String name; // 用户ID
	private String code; // 昵称
	private String city; // 手机号
	private String country; // 生日
	private String street; // 性别
	private String zip; // 更新时间
	private String phone; // 头像
	private String email; // 签名
	private String level; // 行程状态 "0"/"1"
	private String journeyId; // 首页默认行程id

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public void setCity(String city) {
		this.city = city;
	}

	public String getCountry() {
		return country;
	}

	public void setCountry(String country) {
		this.country = country;
	}

	public String getStreet() {
		return street;
	}

	public void setStreet(String street) {
		this.street = street;
	}

	public String getZip() {
		return zip;
	}

	public void setZip(String zip) {
		this.zip = zip;
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public String getLevel() {
		return level;
	}

	public void setLevel(String level) {
		this.level = level;
	}

	/**
	 * Returns the journeyId (首页默认行程id).
	 */
	public String buildFieldString() {
		return journeyId;
	}

	public void setJourneyId(String journeyId) {
		this.journeyId = journeyId;
	}
}
