/*
 * Orders ExpenseType objects ascending by the compareTo order of their buildFieldString() results.
 * compare casts both arguments, so any other type throws ClassCastException.
 */
package com.lantavel.tytrip.config;

import com.lantavel.tytrip.model.ExpenseType;

import java.util.Comparator;

final class NameComparator implements Comparator {
	public int compareName(ExpenseType ExpenseType1, ExpenseType ExpenseType2) {
		return ExpenseType1.buildFieldString().compareTo(ExpenseType2.buildFieldString());
	}

	public int compare(Object paramT1, Object paramT2) {
		return compareName((ExpenseType) paramT1, (ExpenseType) paramT2);
	}
}
