/*
 * Plain bean of seven Strings with a getter and setter for each. Values are stored exactly as set,
 * with no parsing or defaults, so each stays null until filled.
 */
package com.lantavel.tytrip.model;

/**
 * A tab of the visa information page.
 */
public class SelectableItem {

	private String key; // "0".."3"
	/**
	 * Kept as raw text, with no escaping or parsing in this class.
	 */
	private String extra; // html
	private String hint;
	private String code;
	private String unit;
	private String label;
	private String value;

	public String getKey() {
		return key;
	}

	public void setKey(String key) {
		this.key = key;
	}

	public String getExtra() {
		return extra;
	}

	public void setExtra(String extra) {
		this.extra = extra;
	}

	public String getHint() {
		return hint;
	}

	public void setHint(String hint) {
		this.hint = hint;
	}

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public String getUnit() {
		return unit;
	}

	public void setUnit(String unit) {
		this.unit = unit;
	}

	public String getLabel() {
		return label;
	}

	public void setLabel(String label) {
		this.label = label;
	}

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}
}
