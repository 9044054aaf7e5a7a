package com.lantavel.tytrip.model;

import java.io.Serializable;

/**
 * A member of an AA account book with his share of one bill.
 */
public class Attachment implements Serializable {

	private static final long serialVersionUID = 1L;

	private String name; // 成员id
	private String url; // 成员名称
	private String mimeType; // 金额
	private String localPath; // 币种

	/**
	 * Returns the name (成员id).
	 */
	public String buildFieldString() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getMimeType() {
		return mimeType;
	}

	public void setMimeType(String mimeType) {
		this.mimeType = mimeType;
	}

	public String getLocalPath() {
		return localPath;
	}

	public void setLocalPath(String localPath) {
		this.localPath = localPath;
	}
}
