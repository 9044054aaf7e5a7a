package com.lantavel.tytrip.model;

import java.io.Serializable;

/**
 * A row of an account book's detail list: a day header, an income or an expense.
 */
public class ProfileInfo implements Serializable {

	private static final long serialVersionUID = 1L;

	/** A day header: date and the day's totals; it opens no detail. */
	public static final int STATE_IDLE = 0;
	/** An income record. */
	public static final int STATE_ACTIVE = 1;
	/** An expense record. */
	public static final int STATE_DONE = 2;

	private String name; // 日期
	private String address; // 收入
	private String zip; // 支出
	private String phone; // cdid
	private String remark; // 币种
	private ExpenseCategory category;
	private int level; // STATE_*

	/**
	 * Returns the name (日期).
	 */
	public String buildFieldString() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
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

	public String getRemark() {
		return remark;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}

	public ExpenseCategory getCategory() {
		return category;
	}

	public void setCategory(ExpenseCategory category) {
		this.category = category;
	}

	public int getLevel() {
		return level;
	}

	public void setLevel(int level) {
		this.level = level;
	}
}
