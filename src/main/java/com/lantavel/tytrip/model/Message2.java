/*
 * Plain Serializable bean for one message: an id, owner, title, time, description and url, each a
 * String stored through its setter without checks, so any field stays null until set. The url is
 * read back through buildFieldString, which returns the field exactly as stored.
 */
package com.lantavel.tytrip.model;

import java.io.Serializable;

/**
 * A pushed message kept in the message table.
 */
public class Message2 implements Serializable {

	/**
	 * Kept fixed so serialized messages still read after compatible field changes.
	 */
	private static final long serialVersionUID = 1L;

	private String messageId;
	private String owner; // 标题
	private String title; // 时间
	private String time; // 内容
	private String description; // url
	private String url; // 已读 "0"/"1"

	public String getMessageId() {
		return messageId;
	}

	public void setMessageId(String messageId) {
		this.messageId = messageId;
	}

	public String getOwner() {
		return owner;
	}

	public void setOwner(String owner) {
		this.owner = owner;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	/**
	 * Returns the url (已读 "0"/"1").
	 */
	public String buildFieldString() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}
}
