package com.lantavel.tytrip.model;

/**
 * The weather of one day of the week.
 */
public class NamedValue {

	private String name; // 天气
	private String code; // 星期
	private String description; // 图标

	/**
	 * Returns the name (天气).
	 */
	public String buildFieldString() {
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

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}
}
