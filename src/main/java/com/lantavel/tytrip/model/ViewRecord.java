package com.lantavel.tytrip.model;

import java.io.Serializable;

/**
 * A place of a journey day with its visiting time.
 */
public class ViewRecord implements Serializable {

	private static final long serialVersionUID = 1L;

	private String view; // 景点
	private String times; // "09:00-11:00"

	/**
	 * Returns the view (景点).
	 */
	public String buildFieldString() {
		return view;
	}

	public void setView(String view) {
		this.view = view;
	}

	public String getTimes() {
		return times;
	}

	public void setTimes(String times) {
		this.times = times;
	}
}
