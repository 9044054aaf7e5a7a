package com.lantavel.tytrip.model;

/**
 * A banner of the visa home page.
 */
public class Option {

	private String value; // bannerId
	private String label; // 图片

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}

	/**
	 * Returns the label (图片).
	 */
	public String buildFieldString() {
		return label;
	}

	public void setLabel(String label) {
		this.label = label;
	}
}
