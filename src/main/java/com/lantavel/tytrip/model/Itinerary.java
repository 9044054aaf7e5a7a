package com.lantavel.tytrip.model;

import java.util.List;

/**
 * A group of the default checklist menu with its items.
 */
public class Itinerary {

	private String name; // id
	private String date; // 名称
	private List<Route> routes;

	public void setName(String name) {
		this.name = name;
	}

	public String getDate() {
		return date;
	}

	public void setDate(String date) {
		this.date = date;
	}

	public List<Route> getRoutes() {
		return routes;
	}

	public void setRoutes(List<Route> routes) {
		this.routes = routes;
	}
}
