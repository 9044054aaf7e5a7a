package com.lantavel.tytrip.model;

import com.lantavel.tytrip.R;

/**
 * The kinds of an account-book entry. Code 0 is income; the others are expense kinds, whose code
 * is the "genre" the server keeps.
 */
public enum ExpenseCategory {

	income(0, "收入", R.drawable.icon_income, "#4CAF50"),
	commonly(1, "一般", R.drawable.icon_commonly, "#9E9E9E"),
	food(2, "餐饮", R.drawable.icon_foot, "#FF7043"),
	traffic(3, "交通", R.drawable.icon_traffic, "#42A5F5"),
	hotel(4, "住宿", R.drawable.icon_hotel, "#AB47BC"),
	shopping(5, "购物", R.drawable.icon_shopping, "#EC407A"),
	ticket(6, "门票", R.drawable.icon_ticket, "#FFCA28"),
	entertainment(7, "娱乐", R.drawable.icon_entertainment, "#26A69A"),
	health(8, "医疗", R.drawable.icon_health, "#8D6E63");

	private final int code;
	private final String name;
	private final int iconRes;
	private final String color;

	ExpenseCategory(int code, String name, int iconRes, String color) {
		this.code = code;
		this.name = name;
		this.iconRes = iconRes;
		this.color = color;
	}

	public int getCode() {
		return code;
	}

	public String getName() {
		return name;
	}

	public int getIconRes() {
		return iconRes;
	}

	/**
	 * The colour of the kind's slice in the pie chart, as "#RRGGBB".
	 */
	public String getColor() {
		return color;
	}
}
