/*
 * One journey day as a Serializable bean: id, name, city, phone and week Strings, plus a list of
 * OrderDetail entries. Each entry reports its own type and builds its own request map. The name is
 * read through buildFieldString.
 */
package com.lantavel.tytrip.model;

import java.io.Serializable;
import java.util.List;

/**
 * One day of a journey with its traffic, places, hotel and memo.
 */
public class Order implements Serializable {

	private static final long serialVersionUID = 1L;

	private String id; // asid
	private String name; // cityWoeids
	private String city; // 城市名称
	private String phone; // 日期
	private String week;
	/**
	 * The setter keeps the caller's list itself, not a copy, and nothing here sorts it by
	 * getSortOrder. It is null until set.
	 */
	private List<OrderDetail> items;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	/**
	 * Returns the name (cityWoeids).
	 */
	public String buildFieldString() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getCity() {
		return city;
	}

	public void setCity(String city) {
		this.city = city;
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public String getWeek() {
		return week;
	}

	public void setWeek(String week) {
		this.week = week;
	}

	public List<OrderDetail> getItems() {
		return items;
	}

	public void setItems(List<OrderDetail> items) {
		this.items = items;
	}
}
