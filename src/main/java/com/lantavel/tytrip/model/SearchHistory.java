/*
 * Groups city records into three lists: strategy, visa and destination. Each list starts empty, so
 * the add methods work without any setter call first. The getters hand out the live lists, so a
 * caller's changes show up here and the reverse.
 */
package com.lantavel.tytrip.model;

import java.util.ArrayList;
import java.util.List;

/**
 * The three city lists of a region on the more-cities page.
 */
public class SearchHistory {

	private List<SearchRecord> strategyRecords = new ArrayList<SearchRecord>();
	private List<SearchRecord> visaRecords = new ArrayList<SearchRecord>();
	private List<SearchRecord> destinationRecords = new ArrayList<SearchRecord>();

	public List<SearchRecord> getStrategyRecords() {
		return strategyRecords;
	}

	/**
	 * Replacing a list with null makes the matching add method throw NullPointerException.
	 */
	public void setStrategyRecords(List<SearchRecord> strategyRecords) {
		this.strategyRecords = strategyRecords;
	}

	public List<SearchRecord> getVisaRecords() {
		return visaRecords;
	}

	public void setVisaRecords(List<SearchRecord> visaRecords) {
		this.visaRecords = visaRecords;
	}

	public List<SearchRecord> getDestinationRecords() {
		return destinationRecords;
	}

	public void setDestinationRecords(List<SearchRecord> destinationRecords) {
		this.destinationRecords = destinationRecords;
	}

	public void addStrategyRecord(SearchRecord record) {
		strategyRecords.add(record);
	}

	public void addVisaRecord(SearchRecord record) {
		visaRecords.add(record);
	}

	public void addDestinationRecord(SearchRecord record) {
		destinationRecords.add(record);
	}
}
