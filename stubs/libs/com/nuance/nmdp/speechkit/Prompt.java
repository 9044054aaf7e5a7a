package com.nuance.nmdp.speechkit;

/**
 * Stand-in for the Nuance SpeechKit SDK (com.nuance.nmdp.speechkit), written from the app's calls:
 * a sound (a raw resource) played around a recognition. The stand-in plays none.
 */
public class Prompt {

    private final int resourceId;

    Prompt(int resourceId) {
        this.resourceId = resourceId;
    }
}
