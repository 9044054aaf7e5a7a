package com.lantavel.tytrip.model;

import java.io.Serializable;

/**
 * An account book: id, name (title and subtitle), colour, type and share type.
 */
public class ExpenseRecord implements Serializable {

	private static final long serialVersionUID = 1L;

	private String owner; // 账本ID
	private String title;
	private String subTitle;
	private String note; // 背景色 "1".."4"
	private String remark; // 账本类型
	private String shareType; // "1" AA

	/**
	 * Returns the owner (账本ID).
	 */
	public String buildFieldString() {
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

	public String getSubTitle() {
		return subTitle;
	}

	public void setSubTitle(String subTitle) {
		this.subTitle = subTitle;
	}

	public String getNote() {
		return note;
	}

	public void setNote(String note) {
		this.note = note;
	}

	public String getRemark() {
		return remark;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}

	public String getShareType() {
		return shareType;
	}

	public void setShareType(String shareType) {
		this.shareType = shareType;
	}

	/**
	 * The book's full name: the title, joined to the subtitle with "-" when there is one.
	 */
	public String buildLabel() {
		if (subTitle == null || subTitle.length() == 0) {
			return title;
		}
		return title + "-" + subTitle;
	}
}
