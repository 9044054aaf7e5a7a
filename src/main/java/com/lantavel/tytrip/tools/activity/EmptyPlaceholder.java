/*
 * Declares an empty package-private class with no fields or methods.
 */
package com.lantavel.tytrip.tools.activity;

class EmptyPlaceholder {
}
