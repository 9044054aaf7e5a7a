/*
 * An empty package-private class with no members or behaviour.
 */
package com.lantavel.tytrip.assistant.adapter;

class Placeholder {
}
