/*
 * Empty class with no fields, methods or constructors.
 */
package com.lantavel.tytrip.tools.screens;

class Placeholder {
}
