package com.lantavel.tytrip.model;

/**
 * A translated text: source and result.
 */
public class KeyValue {

	private String key; // src
	private String value; // dst

	public String getKey() {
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
}
