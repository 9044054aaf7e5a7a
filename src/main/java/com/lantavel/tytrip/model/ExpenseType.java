package com.lantavel.tytrip.model;

/**
 * One share line of a member: the share kind and the amount text.
 */
public class ExpenseType {

	private String code; // coinLeave
	private String name; // 金额

	/**
	 * Returns the code (coinLeave).
	 */
	public String buildFieldString() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}
}
