package com.lantavel.tytrip.error;

/**
 * A failure found by the app itself before a request goes out (e.g. no network).
 */
public class AppException extends Exception {

    private static final long serialVersionUID = 1L;

    public AppException(String message) {
        super(message);
    }
}
