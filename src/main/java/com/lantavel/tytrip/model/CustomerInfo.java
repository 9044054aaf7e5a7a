/*
 * Holds a country's basic visa data, filled one slot at a time through the setters. The trailing
 * comment on each field names the visa item stored there, since the field names do not describe
 * it. The name slot can be set but has no getter here.
 */
package com.lantavel.tytrip.model;

/**
 * The basic visa data of a country (JsonHandler.parseVisaBase).
 */
public class CustomerInfo {

	private String phone; // validPay
	private String email; // validcycle
	private String address; // validDate
	private String company; // validLong
	private String remark; // visaMode
	private String name; // countryName

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public void setCompany(String company) {
		this.company = company;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getPhone() {
		return phone;
	}

	public String getEmail() {
		return email;
	}

	public String getAddress() {
		return address;
	}

	public String getCompany() {
		return company;
	}

	public String getRemark() {
		return remark;
	}
}
