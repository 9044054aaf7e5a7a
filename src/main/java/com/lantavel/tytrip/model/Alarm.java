package com.lantavel.tytrip.model;

import java.io.Serializable;

/**
 * One departure reminder read from the Clock table; it travels to ReminderReceiver as the "bean" extra.
 */
public class Alarm implements Serializable {

	private static final long serialVersionUID = 1L;

	private int id;
	private String userId;
	private long millisecond; // 提醒时间
	private String content; // 提醒文字

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public long getMillisecond() {
		return millisecond;
	}

	public void setMillisecond(long millisecond) {
		this.millisecond = millisecond;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}
}
