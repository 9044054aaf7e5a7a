package com.lantavel.tytrip.model;

/**
 * A city of the city lists: woeid, names, coordinates and index letter.
 */
public class Contact {

	private String name; // woeid
	private String phone; // 城市名称
	private String email; // 国家名称
	private String address; // 经度
	private String company; // 纬度
	private String note; // 首字母
	private boolean verified; // 是否选中

	/**
	 * Returns the name (woeid).
	 */
	public String buildFieldString() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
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

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getCompany() {
		return company;
	}

	public void setCompany(String company) {
		this.company = company;
	}

	public String getNote() {
		return note;
	}

	public void setNote(String note) {
		this.note = note;
	}

	public boolean isVerified() {
		return verified;
	}

	public void setVerified(boolean verified) {
		this.verified = verified;
	}
}
