package com.lantavel.tytrip.tools.adapter;

/**
 * Declares no fields or methods.
 */
class EmptyStub {
}
