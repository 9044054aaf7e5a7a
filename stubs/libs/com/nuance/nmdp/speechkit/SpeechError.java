package com.nuance.nmdp.speechkit;

/**
 * Stand-in for the Nuance SpeechKit SDK (com.nuance.nmdp.speechkit), written from the app's calls:
 * why a recognition failed.
 */
public class SpeechError {

    private final String errorDetail;
    private final String suggestion;

    SpeechError(String errorDetail, String suggestion) {
        this.errorDetail = errorDetail;
        this.suggestion = suggestion;
    }

    public String getErrorDetail() {
        return errorDetail;
    }

    public String getSuggestion() {
        return suggestion;
    }
}
