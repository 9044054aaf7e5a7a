/*
 * Serializable bean of seven Strings for one journey. Title can only be set, location is read
 * through buildFieldString, and the others are read through getters. Dates and counts are kept as
 * plain text, so no ordering, parsing or date arithmetic happens in this class.
 */
package com.lantavel.tytrip.model;

import java.io.Serializable;

/**
 * A journey of the assistant.
 */
public class TravelNote implements Serializable {

	private static final long serialVersionUID = 1L;

	private String title; // 封面
	private String cityName; // 剪裁图片
	private String startDate; // 城市名字
	private String endDate; // jaid
	private String summary; // 开始日期
	private String imageUrl; // 天数
	private String location; // 城市ID

	public void setTitle(String title) {
		this.title = title;
	}

	public String getCityName() {
		return cityName;
	}

	public void setCityName(String cityName) {
		this.cityName = cityName;
	}

	public String getStartDate() {
		return startDate;
	}

	public void setStartDate(String startDate) {
		this.startDate = startDate;
	}

	public String getEndDate() {
		return endDate;
	}

	public void setEndDate(String endDate) {
		this.endDate = endDate;
	}

	public String getSummary() {
		return summary;
	}

	public void setSummary(String summary) {
		this.summary = summary;
	}

	public String getImageUrl() {
		return imageUrl;
	}

	public void setImageUrl(String imageUrl) {
		this.imageUrl = imageUrl;
	}

	/**
	 * Returns the location (城市ID).
	 */
	public String buildFieldString() {
		return location;
	}

	public void setLocation(String location) {
		this.location = location;
	}
}
