/*
 * Serializable bean of six Strings for one guide. itemId can only be set, while the other five can
 * be set and read. No field is parsed or checked, so even a numeric-looking value stays text and
 * null until set.
 */
package com.lantavel.tytrip.model;

import java.io.Serializable;

/**
 * A travel guide of a city.
 */
public class StrategyItem implements Serializable {

	/**
	 * Fixed at 1 so serialized instances stay readable across compatible field changes.
	 */
	private static final long serialVersionUID = 1L;

	private String itemId;
	private String owner; // sid
	private String homeUrl; // 名称
	private String sourceId; // 图片
	private String imageUrl; // 收藏数
	private String cnName; // 分享数

	public void setItemId(String itemId) {
		this.itemId = itemId;
	}

	public String getOwner() {
		return owner;
	}

	public void setOwner(String owner) {
		this.owner = owner;
	}

	public String getHomeUrl() {
		return homeUrl;
	}

	public void setHomeUrl(String homeUrl) {
		this.homeUrl = homeUrl;
	}

	public String getSourceId() {
		return sourceId;
	}

	public void setSourceId(String sourceId) {
		this.sourceId = sourceId;
	}

	public String getImageUrl() {
		return imageUrl;
	}

	public void setImageUrl(String imageUrl) {
		this.imageUrl = imageUrl;
	}

	public String getCnName() {
		return cnName;
	}

	public void setCnName(String cnName) {
		this.cnName = cnName;
	}
}
