/*
 * Describes one found city and names the search-history storage through nine String constants. A
 * record carries keyword, id, vid, sid, country name and city name. Keyword is only settable, and
 * no field is checked.
 */
package com.lantavel.tytrip.model;

/**
 * A city found by the guide or visa search, also kept as a search history row.
 */
public class SearchRecord {

	/** 搜索历史表名与列名 */
	public static final String STRATEGY_SEARCH_KEY = "StrategySearch";
	public static final String VISA_SEARCH_KEY = "VisaSearch";
	public static final String ID_KEY = "id";
	public static final String OWNER_KEY = "UserId";
	public static final String SID_KEY = "Sid";
	public static final String VID_KEY = "Vid";
	public static final String COUNTRY_NAME_KEY = "CountryName";
	public static final String CITY_NAME_KEY = "CityName";
	/**
	 * These values are storage names, so they must keep matching what earlier rows were written
	 * under, or those rows would no longer be found.
	 */
	public static final String IMG_PATH_KEY = "ImgPath";

	private String keyword; // 行id
	private String id; // vid
	private String vid; // sid
	private String sid; // 国家名称
	private String countryName; // 城市名称
	private String cityName; // 图片

	public void setKeyword(String keyword) {
		this.keyword = keyword;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getVid() {
		return vid;
	}

	public void setVid(String vid) {
		this.vid = vid;
	}

	public String getSid() {
		return sid;
	}

	public void setSid(String sid) {
		this.sid = sid;
	}

	public String getCountryName() {
		return countryName;
	}

	public void setCountryName(String countryName) {
		this.countryName = countryName;
	}

	public String getCityName() {
		return cityName;
	}

	public void setCityName(String cityName) {
		this.cityName = cityName;
	}
}
