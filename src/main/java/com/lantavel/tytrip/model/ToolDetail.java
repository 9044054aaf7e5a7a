/*
 * A journey-day entry for transport. It stores a tool name and id, a departing value, a start
 * time, a reminder flag and an hour count. toMap writes type 0 with departing, startTime, tool and
 * toolId.
 */
package com.lantavel.tytrip.model;

import java.util.HashMap;
import java.util.Map;

/**
 * The traffic of a journey day.
 */
public class ToolDetail extends OrderDetail {

	private static final long serialVersionUID = 1L;

	private String tool; // 出行工具
	private String toolId;
	private String departing; // 班次
	private String startTime;
	private boolean enabled; // 是否提醒
	/**
	 * Defaults to 0 and is not range-checked, so a negative value is stored as is.
	 */
	private int count; // 提前小时数

	public String getTool() {
		return tool;
	}

	public void setTool(String tool) {
		this.tool = tool;
	}

	public String getToolId() {
		return toolId;
	}

	public void setToolId(String toolId) {
		this.toolId = toolId;
	}

	public String getDeparting() {
		return departing;
	}

	public void setDeparting(String departing) {
		this.departing = departing;
	}

	public String getStartTime() {
		return startTime;
	}

	public void setStartTime(String startTime) {
		this.startTime = startTime;
	}

	public boolean isEnabled() {
		return enabled;
	}

	public void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}

	public int getCount() {
		return count;
	}

	public void setCount(int count) {
		this.count = count;
	}

	@Override
	public int getType() {
		// Through getSortOrder, 0 makes this entry sort first among a day's entries.
		return 0;
	}

	@Override
	public Map<String, Object> toMap() {
		// enabled and count are left out, so the request item carries no reminder setting. Any
		// unset String field goes in as a null value, which HashMap accepts.
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("type", getType());
		map.put("departing", departing);
		map.put("startTime", startTime);
		map.put("tool", tool);
		map.put("toolId", toolId);
		return map;
	}
}
