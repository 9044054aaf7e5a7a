/*
 * Declares an empty package-private class with no members.
 */
package com.lantavel.tytrip.tools.adapter;

class EmptyStub {
}
