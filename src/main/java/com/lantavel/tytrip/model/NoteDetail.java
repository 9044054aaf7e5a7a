/*
 * A journey-day entry that carries one free-text detail and writes it through toMap as type 3,
 * with the text under "memo".
 */
package com.lantavel.tytrip.model;

import java.util.HashMap;
import java.util.Map;

/**
 * The memo of a journey day.
 */
public class NoteDetail extends OrderDetail {

	private static final long serialVersionUID = 1L;

	private String detail; // 备注

	public String getDetail() {
		return detail;
	}

	public void setDetail(String detail) {
		this.detail = detail;
	}

	@Override
	public int getType() {
		// Through getSortOrder, 3 places this entry last among a day's entries.
		return 3;
	}

	@Override
	public Map<String, Object> toMap() {
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("type", getType());
		map.put("memo", detail);
		return map;
	}
}
