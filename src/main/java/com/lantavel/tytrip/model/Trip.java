/*
 * Serializable record that holds nine text fields, an ExpenseCategory and a list of Attachment
 * objects. Its accessors store and return values unchanged with no checks, so each field stays
 * null until its setter runs.
 */
package com.lantavel.tytrip.model;

import java.io.Serializable;
import java.util.List;

/**
 * One bill of an account book.
 */
public class Trip implements Serializable {

	/**
	 * Fixed at 1 so serialized instances keep matching this class while its fields stay
	 * compatible.
	 */
	private static final long serialVersionUID = 1L;

	private String title; // cdid
	private String destination; // 日期
	/**
	 * Dates and amounts are all kept as plain strings, and nothing here parses or validates them.
	 */
	private String departDate; // 类型, "0" 收入
	private String returnDate; // 金额
	private String budget; // 币种
	private String notes; // 备注
	private String status; // 账本ID
	private String coverImage; // 账本名称
	/**
	 * An enum value rather than text, unlike the other single fields.
	 */
	private ExpenseCategory category;
	private List<Attachment> items; // 成员

	/**
	 * Returns the title (cdid).
	 */
	public String buildFieldString() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getDestination() {
		return destination;
	}

	public void setDestination(String destination) {
		this.destination = destination;
	}

	public String getDepartDate() {
		return departDate;
	}

	public void setDepartDate(String departDate) {
		this.departDate = departDate;
	}

	public String getReturnDate() {
		return returnDate;
	}

	public void setReturnDate(String returnDate) {
		this.returnDate = returnDate;
	}

	public String getBudget() {
		return budget;
	}

	public void setBudget(String budget) {
		this.budget = budget;
	}

	public String getNotes() {
		return notes;
	}

	public void setNotes(String notes) {
		this.notes = notes;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getCoverImage() {
		return coverImage;
	}

	public void setCoverImage(String coverImage) {
		this.coverImage = coverImage;
	}

	public ExpenseCategory getCategory() {
		return category;
	}

	public void setCategory(ExpenseCategory category) {
		this.category = category;
	}

	public List<Attachment> getItems() {
		return items;
	}

	/**
	 * Keeps the list reference passed in, so later changes to that list show through getItems.
	 */
	public void setItems(List<Attachment> items) {
		this.items = items;
	}
}
