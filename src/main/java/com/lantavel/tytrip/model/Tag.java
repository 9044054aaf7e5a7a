package com.lantavel.tytrip.model;

/**
 * A question of the visa FAQ with its answer.
 */
public class Tag {

	private String label; // 问题
	private String key; // 答案

	/**
	 * Returns the label (问题).
	 */
	public String buildFieldString() {
		return label;
	}

	public void setLabel(String label) {
		this.label = label;
	}

	public String getKey() {
		return key;
	}

	public void setKey(String key) {
		this.key = key;
	}
}
