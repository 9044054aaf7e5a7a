package com.lantavel.tytrip.model;

/**
 * A place or hotel found by the place search.
 */
public class PlaceInfo {

	private String cityWoeid;
	private String cityName;
	private String id;
	private String country; // 中文名称
	private String nameEn; // 英文名称

	public void setCityWoeid(String cityWoeid) {
		this.cityWoeid = cityWoeid;
	}

	public void setCityName(String cityName) {
		this.cityName = cityName;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getCountry() {
		return country;
	}

	public void setCountry(String country) {
		this.country = country;
	}

	/**
	 * Returns the nameEn (英文名称).
	 */
	public String buildFieldString() {
		return nameEn;
	}

	public void setNameEn(String nameEn) {
		this.nameEn = nameEn;
	}
}
