package com.lantavel.tytrip.model;

/**
 * A two-part label, e.g. a traffic tool: id and name.
 */
public class DualLabel {

	private String primary; // id
	private String secondary; // 名称

	public String getPrimary() {
		return primary;
	}

	public void setPrimary(String primary) {
		this.primary = primary;
	}

	public String getSecondary() {
		return secondary;
	}

	public void setSecondary(String secondary) {
		this.secondary = secondary;
	}
}
