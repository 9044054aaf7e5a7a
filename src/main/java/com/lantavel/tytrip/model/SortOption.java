package com.lantavel.tytrip.model;

/**
 * A city of a journey with its dates, as the journey dates page edits it.
 */
public class SortOption {

	private int sortType; // 0 启程
	private String value; // 开始日期
	private String extra; // 结束日期
	private String code; // woeid
	private String label; // 城市名称

	public int getSortType() {
		return sortType;
	}

	public void setSortType(int sortType) {
		this.sortType = sortType;
	}

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}

	public String getExtra() {
		return extra;
	}

	public void setExtra(String extra) {
		this.extra = extra;
	}

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public String getLabel() {
		return label;
	}

	public void setLabel(String label) {
		this.label = label;
	}
}
