package com.lantavel.tytrip.model;

import java.io.Serializable;

/**
 * A currency of the rate calculator.
 */
public class VisaApplication implements Serializable {

	private static final long serialVersionUID = 1L;

	private String country; // eid
	private String city; // 国旗
	private String issueDate; // 货币
	private String owner; // 中文名称
	private String expireDate; // 汇率
	private String status; // 货币符号
	private int days; // 0 标题, 1 货币
	private int selectorType;
	private boolean approved; // 是否选中

	/**
	 * Returns the country (eid).
	 */
	public String buildFieldString() {
		return country;
	}

	public void setCountry(String country) {
		this.country = country;
	}

	public String getCity() {
		return city;
	}

	public void setCity(String city) {
		this.city = city;
	}

	public String getIssueDate() {
		return issueDate;
	}

	public void setIssueDate(String issueDate) {
		this.issueDate = issueDate;
	}

	public String getOwner() {
		return owner;
	}

	public void setOwner(String owner) {
		this.owner = owner;
	}

	public String getExpireDate() {
		return expireDate;
	}

	public void setExpireDate(String expireDate) {
		this.expireDate = expireDate;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public int getDays() {
		return days;
	}

	public void setDays(int days) {
		this.days = days;
	}

	public void setSelectorType(int selectorType) {
		this.selectorType = selectorType;
	}

	public boolean isApproved() {
		return approved;
	}

	public void setApproved(boolean approved) {
		this.approved = approved;
	}

	/**
	 * Two currencies are the same when their eid agrees, so a currency that went through an
	 * Intent is still found in the lists built from the server's answer.
	 */
	@Override
	public boolean equals(Object o) {
		if (this == o) {
			return true;
		}
		if (!(o instanceof VisaApplication)) {
			return false;
		}
		String other = ((VisaApplication) o).country;
		return country == null ? other == null : country.equals(other);
	}

	@Override
	public int hashCode() {
		return country == null ? 0 : country.hashCode();
	}
}
