package com.lantavel.tytrip.model;

import java.io.Serializable;
import java.util.Map;

/**
 * An entry of a journey day: traffic (ToolDetail), places (GroupDetail), hotel (ExtraDetail) or
 * memo (NoteDetail).
 */
public abstract class OrderDetail implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * 0 traffic, 1 places, 2 hotel, 3 memo.
	 */
	public abstract int getType();

	/**
	 * A day lists its entries in type order: traffic, places, hotel, memo.
	 */
	public int getSortOrder() {
		return getType();
	}

	/**
	 * The entry as one item of the "assistantDtail" list sent with addAssistantDtail.
	 */
	public abstract Map<String, Object> toMap();
}
