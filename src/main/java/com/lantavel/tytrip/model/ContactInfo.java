package com.lantavel.tytrip.model;

/**
 * A row of the trip city list: a header (type 0) or a city (type 1).
 */
public class ContactInfo {

	private String name; // 城市名称或标题
	private String id; // 城市ID
	private String contactPhone; // 坐标
	private String remark; // "0" 出发地, "1" 目的地
	private int type; // 0 标题, 1 城市

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public void setContactPhone(String contactPhone) {
		this.contactPhone = contactPhone;
	}

	public String getRemark() {
		return remark;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}
}
