package com.lantavel.tytrip.model;

/**
 * A region tab of the more-cities page.
 */
public class Preference {

	private String key;
	private String value; // 名称
	private boolean enabled; // 是否选中

	/**
	 * Returns the key.
	 */
	public String buildFieldString() {
		return key;
	}

	public void setKey(String key) {
		this.key = key;
	}

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}

	public boolean isEnabled() {
		return enabled;
	}

	public void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}
}
