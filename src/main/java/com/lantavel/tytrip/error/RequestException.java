package com.lantavel.tytrip.error;

/**
 * The server answered a request with HTTP 404: what was asked for is not there.
 */
public class RequestException extends Exception {

    private static final long serialVersionUID = 1L;

    public RequestException() {
        super("HTTP 404");
    }
}
