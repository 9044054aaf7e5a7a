/*
 * Holds one category's share as three display Strings plus the ExpenseCategory it belongs to. The
 * class does no arithmetic or formatting, so each string is returned exactly as it was set.
 */
package com.lantavel.tytrip.model;

/**
 * The share of one expense category in a book.
 */
public class RouteInfo {

	private String title; // 百分比
	private String subtitle; // 金额
	private String extra; // 原始金额
	private ExpenseCategory category;

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getSubtitle() {
		return subtitle;
	}

	public void setSubtitle(String subtitle) {
		this.subtitle = subtitle;
	}

	public String getExtra() {
		return extra;
	}

	public void setExtra(String extra) {
		this.extra = extra;
	}

	public ExpenseCategory getCategory() {
		return category;
	}

	public void setCategory(ExpenseCategory category) {
		this.category = category;
	}
}
