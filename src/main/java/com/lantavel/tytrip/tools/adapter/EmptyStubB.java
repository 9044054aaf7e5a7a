/*
 * Empty package-private class with no fields, methods or use here.
 */
package com.lantavel.tytrip.tools.adapter;

class EmptyStubB {

}
