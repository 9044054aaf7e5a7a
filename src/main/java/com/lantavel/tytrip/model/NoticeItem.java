/*
 * Serializable holder of update details as five Strings, stored without checks or defaults.
 * Content, version code and download URL can be set and read back. Category and summary have only
 * setters here, so this class never hands them out again.
 */
package com.lantavel.tytrip.model;

import java.io.Serializable;

/**
 * The app update information.
 */
public class NoticeItem implements Serializable {

	private static final long serialVersionUID = 1L;

	private String content;
	private String versionCode; // edition
	private String category; // isForce
	private String downloadUrl;
	private String summary; // updateTime

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getVersionCode() {
		return versionCode;
	}

	public void setVersionCode(String versionCode) {
		this.versionCode = versionCode;
	}

	public void setCategory(String category) {
		this.category = category;
	}

	public String getDownloadUrl() {
		return downloadUrl;
	}

	public void setDownloadUrl(String downloadUrl) {
		this.downloadUrl = downloadUrl;
	}

	public void setSummary(String summary) {
		this.summary = summary;
	}
}
