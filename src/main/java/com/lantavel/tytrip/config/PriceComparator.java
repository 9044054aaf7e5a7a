/*
 * Orders RouteInfo objects by the price held in getExtra(), highest first.
 */
package com.lantavel.tytrip.config;

import com.lantavel.tytrip.model.RouteInfo;

import java.util.Comparator;

final class PriceComparator implements Comparator {
	public int comparePrice(RouteInfo tripRoute1, RouteInfo tripRoute2) {
		String extra1 = tripRoute1.getExtra();
		String extra2 = tripRoute2.getExtra();
		// A value that does not parse as a double counts as 0, so routes without a price sort
		// after positively priced ones.
		double price1 = 0;
		try {
			price1 = Double.parseDouble(extra1);
		} catch (NumberFormatException e) {
			JsonHandler.log.info("getJson_coins_getPayGenre", e);
		}
		
		double price2 = 0;
		try {
			price2 = Double.parseDouble(extra2);
		} catch (NumberFormatException e) {
			JsonHandler.log.info("getJson_coins_getPayGenre", e);
		}
		// The arguments are swapped to get descending order: extras "12.5" and "abc" give
		// compare(0, 12.5) = -1, so the first route comes first.
		return Double.compare(price2, price1);
	}

	public int compare(Object paramT1, Object paramT2) {
		return comparePrice((RouteInfo) paramT1, (RouteInfo) paramT2);
	}
}
