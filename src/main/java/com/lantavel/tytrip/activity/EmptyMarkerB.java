/*
 * Declares a package-private class with no fields, methods or constructors.
 */
package com.lantavel.tytrip.activity;

class EmptyMarkerB {

}
