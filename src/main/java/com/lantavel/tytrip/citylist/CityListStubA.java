/*
 * Declares an empty package-private class with no fields or methods.
 */
package com.lantavel.tytrip.citylist;

class CityListStubA {
}
