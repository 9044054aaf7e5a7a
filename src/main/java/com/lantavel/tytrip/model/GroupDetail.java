/*
 * Holds the ViewRecord rows of one journey-day entry and turns them into a request map: toMap
 * walks the list in order, writes one map per row with its times and view text, and puts that list
 * under "playsDtail" beside type code 1.
 */
package com.lantavel.tytrip.model;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The places of a journey day.
 */
public class GroupDetail extends OrderDetail {

	private static final long serialVersionUID = 1L;

	private List<ViewRecord> items;

	public List<ViewRecord> getItems() {
		return items;
	}

	public void setItems(List<ViewRecord> items) {
		this.items = items;
	}

	@Override
	public int getType() {
		// Through the inherited getSortOrder, 1 also places this entry after type 0 and before
		// types 2 and 3.
		return 1;
	}

	@Override
	public Map<String, Object> toMap() {
		List<Map<String, String>> plays = new ArrayList<Map<String, String>>();
		// A null list still yields an empty "playsDtail" list, so the key is present either way.
		if (items != null) {
			for (ViewRecord record : items) {
				Map<String, String> play = new HashMap<String, String>();
				play.put("times", record.getTimes());
				play.put("view", record.buildFieldString());
				plays.add(play);
			}
		}
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("type", getType());
		map.put("playsDtail", plays);
		return map;
	}
}
