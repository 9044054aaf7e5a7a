/*
 * Plain bean of city, name, code and image URL Strings. Code has only a setter, while the other
 * three can be read back. No field is checked, so each stays null until set.
 */
package com.lantavel.tytrip.model;

/**
 * A visa card of a journey city.
 */
public class Region {

	private String city; // vid
	private String name; // 城市名称
	private String code; // 国家名称
	private String imageUrl;

	public String getCity() {
		return city;
	}

	public void setCity(String city) {
		this.city = city;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public String getImageUrl() {
		return imageUrl;
	}

	public void setImageUrl(String imageUrl) {
		this.imageUrl = imageUrl;
	}
}
