package com.lantavel.tytrip.model;

import java.util.List;

/**
 * A member of an AA book with the net of his shares and the share lines.
 */
public class ExpenseGroup {

	private String id; // 成员id
	private String title; // 成员名称
	private String remark; // 合计
	private List<ExpenseType> types;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getRemark() {
		return remark;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}

	public List<ExpenseType> getTypes() {
		return types;
	}

	public void setTypes(List<ExpenseType> types) {
		this.types = types;
	}
}
