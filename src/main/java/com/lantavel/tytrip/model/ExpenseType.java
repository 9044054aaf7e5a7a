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

	/**
	 * The share kind as the statistics rows show it: coinLeave "0" paid for the group, "1" share
	 * of income, "2" share of spending; any other code as it is.
	 */
	public String getLabel() {
		if ("0".equals(code)) {
			return "支付";
		} else if ("1".equals(code)) {
			return "入账";
		} else if ("2".equals(code)) {
			return "消费";
		}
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
