package com.iflytek.cloud;

/**
 * Stand-in for the iFlytek MSC speech SDK (com.iflytek.cloud), written from the app's calls: one
 * result of a dictation session, as JSON.
 */
public class RecognizerResult {

    private final String resultString;

    public RecognizerResult(String resultString) {
        this.resultString = resultString;
    }

    /** JSON {"sn":..,"ls":..,"ws":[{"cw":[{"w":text}]}]}. */
    public String getResultString() {
        return resultString;
    }
}
