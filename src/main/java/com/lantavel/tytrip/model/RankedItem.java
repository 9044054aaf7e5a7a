/*
 * One history line as a plain bean: an int index, the text and its result, an int type, plus
 * cityName and country Strings. Country can only be set here.
 */
package com.lantavel.tytrip.model;

/**
 * A line of the translation history.
 */
public class RankedItem {

	private int index; // id
	private String text; // 原文
	private String result; // 译文
	/**
	 * Defaults to 0 when never set, and the setter accepts any int.
	 */
	private int type; // 0 本人, 1 对方
	private String cityName; // ttsCode
	private String country; // 翻译语言代码

	public int getIndex() {
		return index;
	}

	public void setIndex(int index) {
		this.index = index;
	}

	public String getText() {
		return text;
	}

	public void setText(String text) {
		this.text = text;
	}

	public String getResult() {
		return result;
	}

	public void setResult(String result) {
		this.result = result;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public String getCityName() {
		return cityName;
	}

	public void setCityName(String cityName) {
		this.cityName = cityName;
	}

	public void setCountry(String country) {
		this.country = country;
	}
}
