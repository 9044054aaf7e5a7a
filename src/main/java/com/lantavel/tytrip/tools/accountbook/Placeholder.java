/*
 * Declares an empty package-private class with no fields or methods.
 */
package com.lantavel.tytrip.tools.accountbook;

class Placeholder {
}
