package com.lantavel.tytrip.model;

/**
 * A reminder choice: how many hours before departure, and its text.
 */
public class CountedLabel {

	private int count; // 提前小时数
	private String label;

	public int getCount() {
		return count;
	}

	public void setCount(int count) {
		this.count = count;
	}

	public String getLabel() {
		return label;
	}

	public void setLabel(String label) {
		this.label = label;
	}
}
