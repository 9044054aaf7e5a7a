/*
 * Serializable bean for one city's weather card, holding thirteen Strings, two longs and an int,
 * all set without checks. birthday, createTime and type have setters only, so this class never
 * reads them back. Every other field has a matching getter. Unset Strings stay null, and the
 * numeric fields default to 0.
 */
package com.lantavel.tytrip.model;

import java.io.Serializable;

/**
 * The weather card of a trip city.
 */
public class Traveler implements Serializable {

	/**
	 * Kept fixed so serialized cards still deserialize after compatible field changes.
	 */
	private static final long serialVersionUID = 1L;

	private String contactName; // 城市ID
	private String contactPhone; // 城市名称
	private String passport; // 天气状况
	/**
	 * Unlike the text fields, this is a long. It stays 0 until set, and no unit or epoch is
	 * enforced here.
	 */
	private long birthday; // 当地时间
	private String nationality; // 时区
	private String gender; // 温度
	private String email; // 更新时间
	private String address; // 行程ID
	private String zipCode; // 天气状态码
	private String idCard; // 天气图片
	private String status;
	private String remark; // statusId
	private String title; // 背景图
	private String tag; // 城市介绍缩略图
	/**
	 * Also a long defaulting to 0, with no getter in this class.
	 */
	private long createTime;
	/**
	 * An int defaulting to 0. Any value, negative included, is stored unchanged by setType.
	 */
	private int type; // 背景图偏移

	public String getContactName() {
		return contactName;
	}

	public void setContactName(String contactName) {
		this.contactName = contactName;
	}

	public String getContactPhone() {
		return contactPhone;
	}

	public void setContactPhone(String contactPhone) {
		this.contactPhone = contactPhone;
	}

	public String getPassport() {
		return passport;
	}

	public void setPassport(String passport) {
		this.passport = passport;
	}

	public void setBirthday(long birthday) {
		this.birthday = birthday;
	}

	public String getNationality() {
		return nationality;
	}

	public void setNationality(String nationality) {
		this.nationality = nationality;
	}

	public String getGender() {
		return gender;
	}

	public void setGender(String gender) {
		this.gender = gender;
	}

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getZipCode() {
		return zipCode;
	}

	public void setZipCode(String zipCode) {
		this.zipCode = zipCode;
	}

	public String getIdCard() {
		return idCard;
	}

	public void setIdCard(String idCard) {
		this.idCard = idCard;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getRemark() {
		return remark;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getTag() {
		return tag;
	}

	public void setTag(String tag) {
		this.tag = tag;
	}

	public void setCreateTime(long createTime) {
		this.createTime = createTime;
	}

	public void setType(int type) {
		this.type = type;
	}
}
