/*
 * Orders OrderDetail objects ascending by getSortOrder(). Comparing instead of subtracting avoids
 * int overflow, which subtraction would hit with Integer.MIN_VALUE against 1.
 */
package com.lantavel.tytrip.config;

import com.lantavel.tytrip.model.OrderDetail;

import java.util.Comparator;

final class SortOrderComparator implements Comparator {
	public int compareOrder(OrderDetail payItem1, OrderDetail payItem2) {
		int order1 = payItem1.getSortOrder();
		int order2 = payItem2.getSortOrder();
		return order1 < order2 ? -1 : (order1 == order2 ? 0 : 1);
	}

	public int compare(Object paramT1, Object paramT2) {
		return compareOrder((OrderDetail) paramT1, (OrderDetail) paramT2);
	}
}
