package com.iflytek.cloud;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.ByteArrayOutputStream;
import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the iFlytek MSC speech SDK (com.iflytek.cloud), written from the app's calls. No
 * audio is recorded and no service is asked: a session "hears" the text the run gives, from the
 * system property {@code stub.speech.result} or else the UTF-8 file named by
 * {@code stub.speech.result.file}. The session ends when {@link #stopListening()} is called or
 * {@value #END_OF_SPEECH_MS} ms after it began; it then gives that text as one final result, or
 * the error {@value #ERROR_NO_MATCH} when the run gave none. Callbacks run on the main thread.
 */
public class SpeechRecognizer {

    private static final String TAG = "SpeechRecognizer";
    /** Session length when the app does not stop it. */
    static final int END_OF_SPEECH_MS = 3000;
    /** Error code: nothing was recognized. */
    public static final int ERROR_NO_MATCH = 10118;
    /** Init code: {@link SpeechUtility#createUtility} was not called first. */
    public static final int ERROR_NOT_INIT = 21001;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Map<String, String> parameters = new HashMap<String, String>();
    private RecognizerListener listener;
    private Runnable pendingEnd;

    private SpeechRecognizer() {
    }

    /** A recognizer; the init listener is told the outcome on the main thread. */
    public static SpeechRecognizer createRecognizer(Context context, final InitListener initListener) {
        SpeechRecognizer recognizer = new SpeechRecognizer();
        final int code = SpeechUtility.getUtility() != null ? 0 : ERROR_NOT_INIT;
        if (initListener != null) {
            recognizer.handler.post(new Runnable() {
                @Override
                public void run() {
                    initListener.onInit(code);
                }
            });
        }
        return recognizer;
    }

    public boolean setParameter(String key, String value) {
        parameters.put(key, value);
        return true;
    }

    /** Starts a session; returns 0. */
    public int startListening(final RecognizerListener listener) {
        cancel();
        this.listener = listener;
        Log.d(TAG, "startListening " + parameters);
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (SpeechRecognizer.this.listener == listener) listener.onBeginOfSpeech();
            }
        });
        pendingEnd = new Runnable() {
            @Override
            public void run() {
                finish();
            }
        };
        handler.postDelayed(pendingEnd, END_OF_SPEECH_MS);
        return 0;
    }

    /** Ends the session now: the result (or error) follows. */
    public void stopListening() {
        if (listener == null) return;
        handler.removeCallbacks(pendingEnd);
        handler.post(pendingEnd);
    }

    /** Drops the session without a result. */
    public void cancel() {
        if (pendingEnd != null) handler.removeCallbacks(pendingEnd);
        listener = null;
    }

    public boolean destroy() {
        cancel();
        return true;
    }

    private void finish() {
        RecognizerListener l = listener;
        listener = null;
        if (l == null) return;
        l.onEndOfSpeech();
        String text = heardText();
        if (text == null || text.isEmpty()) {
            l.onError(new SpeechError(ERROR_NO_MATCH, "no speech recognized"));
            return;
        }
        try {
            JSONObject word = new JSONObject().put("w", text);
            JSONObject segment = new JSONObject().put("cw", new JSONArray().put(word));
            JSONObject result = new JSONObject().put("sn", 1).put("ls", true).put("ws", new JSONArray().put(segment));
            l.onResult(new RecognizerResult(result.toString()), true);
        } catch (JSONException e) {
            l.onError(new SpeechError(ERROR_NO_MATCH, String.valueOf(e.getMessage())));
        }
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
