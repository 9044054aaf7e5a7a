/*
 * Declares an empty class with no fields or methods.
 */
package com.lantavel.tytrip.tools.activity;

class PlaceholderTwo {
}
