package com.nuance.nmdp.speechkit;

import android.os.Handler;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Stand-in for the Nuance SpeechKit SDK (com.nuance.nmdp.speechkit), written from the app's calls.
 * No audio is recorded and no service is asked: a recognition "hears" the text the run gives,
 * from the system property {@code stub.speech.result} or else the UTF-8 file named by
 * {@code stub.speech.result.file}. Recording ends on {@link #stopRecording()} or
 * {@value #END_OF_SPEECH_MS} ms after {@link #start()}; the listener then gets that text as the
 * one candidate (none when the run gave no text). Callbacks run on the handler given at creation.
 */
public class Recognizer {

    private static final String TAG = "Recognizer";
    /** Recording length when the app does not stop it. */
    static final int END_OF_SPEECH_MS = 3000;

    /** The callbacks of a recognition. */
    public interface Listener {
        void onRecordingBegin(Recognizer recognizer);

        void onRecordingDone(Recognizer recognizer);

        void onError(Recognizer recognizer, SpeechError error);

        void onResults(Recognizer recognizer, Recognition results);
    }

    private final String language;
    private final Listener listener;
    private final Handler handler;
    private boolean recording;

    private final Runnable endOfSpeech = new Runnable() {
        @Override
        public void run() {
            finish();
        }
    };

    Recognizer(String language, Listener listener, Handler handler) {
        this.language = language;
        this.listener = listener;
        this.handler = handler;
    }

    /** Starts recording. */
    public void start() {
        handler.removeCallbacks(endOfSpeech);
        recording = true;
        Log.d(TAG, "start " + language);
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (recording) listener.onRecordingBegin(Recognizer.this);
            }
        });
        handler.postDelayed(endOfSpeech, END_OF_SPEECH_MS);
    }

    /** Ends recording now: the results follow. */
    public void stopRecording() {
        if (!recording) return;
        handler.removeCallbacks(endOfSpeech);
        handler.post(endOfSpeech);
    }

    /** Drops the recognition without results. */
    public void cancel() {
        recording = false;
        handler.removeCallbacks(endOfSpeech);
    }

    /** Input level; nothing is recorded, so always 0. */
    public float getAudioLevel() {
        return 0f;
    }

    private void finish() {
        if (!recording) return;
        recording = false;
        listener.onRecordingDone(this);
        listener.onResults(this, new Recognition(heardText()));
    }

    /** The text the run gives: system property stub.speech.result, else the file stub.speech.result.file. */
    static String heardText() {
        String text = System.getProperty("stub.speech.result");
        if (text != null) return text.trim();
        String path = System.getProperty("stub.speech.result.file");
        if (path == null) return null;
        InputStream in = null;
        try {
            in = new FileInputStream(new File(path));
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
            return new String(out.toByteArray(), "UTF-8").trim();
        } catch (IOException e) {
            Log.w(TAG, "cannot read " + path, e);
            return null;
        } finally {
            if (in != null) try { in.close(); } catch (IOException ignored) { }
        }
    }
}
