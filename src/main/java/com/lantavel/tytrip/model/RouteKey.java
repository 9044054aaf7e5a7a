package com.lantavel.tytrip.model;

/**
 * An item of the user's checklist.
 */
public class RouteKey {

	private String origin; // pid
	private String destination; // cid
	private String code; // 名称
	private String name; // 状态 "0"/"1"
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

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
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
	 * Two items are the same entry when group, id and name agree; the checked state and the
	 * picture do not count.
	 */
	@Override
	public boolean equals(Object o) {
		if (this == o) {
			return true;
		}
		if (!(o instanceof RouteKey)) {
			return false;
		}
		RouteKey other = (RouteKey) o;
		return same(origin, other.origin) && same(destination, other.destination) && same(code, other.code);
	}

	@Override
	public int hashCode() {
		int h = origin == null ? 0 : origin.hashCode();
		h = 31 * h + (destination == null ? 0 : destination.hashCode());
		return 31 * h + (code == null ? 0 : code.hashCode());
	}

	private static boolean same(String a, String b) {
		return a == null ? b == null : a.equals(b);
	}
}
