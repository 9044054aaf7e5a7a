package com.nuance.nmdp.speechkit;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.UUID;

/**
 * Stand-in for the Nuance SpeechKit SDK (com.nuance.nmdp.speechkit), written from the app's calls:
 * the session the recognizers come from. It connects to nothing; its recognizers take their text
 * from the run (see {@link Recognizer}).
 */
public class SpeechKit {

    private final String appId;
    private String sessionId;

    private SpeechKit(String appId) {
        this.appId = appId;
    }

    /** A session for that app and server; the key is kept by nobody. */
    public static SpeechKit initialize(Context context, String appId, String host, int port, boolean ssl, byte[] key) {
        return new SpeechKit(appId);
    }

    /** Opens the session: gives it a session id. */
    public void connect() {
        sessionId = appId + "-" + UUID.randomUUID();
    }

    public String getSessionId() {
        return sessionId;
    }

    /** A prompt from a raw sound resource. */
    public Prompt defineAudioPrompt(int resourceId) {
        return new Prompt(resourceId);
    }

    /** Prompts played at recording start, stop, result and error; the stand-in plays none. */
    public void setDefaultRecognizerPrompts(Prompt recordingStart, Prompt recordingStop, Prompt result, Prompt error) {
    }

    /**
     * A recognizer of that type and language; its callbacks run on the handler (the main thread
     * when null).
     */
    public Recognizer createRecognizer(String type, int endOfSpeechDetection, String language,
            Recognizer.Listener listener, Handler handler) {
        return new Recognizer(language, listener, handler != null ? handler : new Handler(Looper.getMainLooper()));
    }

    /** Ends the session. */
    public void release() {
        sessionId = null;
    }
}
