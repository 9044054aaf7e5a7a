package com.lantavel.tytrip.model;

/**
 * The high and low temperature of one day.
 */
public class RouteSegment {

	private String from; // 最高
	private String to; // 最低

	/**
	 * Returns the from (最高).
	 */
	public String buildFieldString() {
		return from;
	}

	public void setFrom(String from) {
		this.from = from;
	}

	public String getTo() {
		return to;
	}

	public void setTo(String to) {
		this.to = to;
	}
}
