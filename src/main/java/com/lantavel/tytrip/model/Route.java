package com.lantavel.tytrip.model;

/**
 * An item of a default checklist group.
 */
public class Route {

	private String origin; // 所属分组id
	private String destination; // id
	private String date; // 名称
	private String note; // 图片

	public String getOrigin() {
		return origin;
	}

	public void setOrigin(String origin) {
		this.origin = origin;
	}

	public String getDestination() {
		return destination;
	}

	public void setDestination(String destination) {
		this.destination = destination;
	}

	public String getDate() {
		return date;
	}

	public void setDate(String date) {
		this.date = date;
	}

	/**
	 * Returns the note (图片).
	 */
	public String buildFieldString() {
		return note;
	}

	public void setNote(String note) {
		this.note = note;
	}

	/**
	 * Makes the entry of "my list" for this item: same group, id, name and picture, not yet checked.
	 */
	public RouteKey toRecord() {
		RouteKey record = new RouteKey();
		record.setOrigin(origin);
		record.setDestination(destination);
		record.setCode(date);
		record.setName("0");
		record.setNote(note);
		return record;
	}
}
