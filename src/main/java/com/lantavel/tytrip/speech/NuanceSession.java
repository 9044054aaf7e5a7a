/*
 * Holds a SpeechKit instance and a dictation Recognizer for an Activity. The constructor reuses a
 * SpeechKit returned by getLastNonConfigurationInstance. Only when none is retained does it
 * create, connect and give a beep start prompt to a new one. It always routes the activity's
 * volume keys to the music stream. createRecognizer keeps one recognizer and rebuilds it when the
 * language changes.
 */
package com.lantavel.tytrip.speech;

import android.app.Activity;
import android.media.AudioManager;
import android.os.Handler;

import com.lantavel.tytrip.R;
import com.lantavel.tytrip.constant.AppConstants;
import com.nuance.nmdp.speechkit.Prompt;
import com.nuance.nmdp.speechkit.Recognizer;
import com.nuance.nmdp.speechkit.SpeechKit;

public class NuanceSession {

    private SpeechKit speechKit;
    private Recognizer recognizer;
    private String lastLanguage;

    public NuanceSession(Activity activity) {
        // The cast assumes any retained non-configuration instance is a SpeechKit.
        SpeechKit sk = (SpeechKit) activity.getLastNonConfigurationInstance();
        if (null == sk) {
            sk = SpeechKit.initialize(activity.getApplicationContext(), "NMDP_APP_ID_PLACEHOLDER", "gfi.nmdp.nuancemobility.net", 443, false, AppConstants.SECRET_KEY_BYTES);
            sk.connect();
            // Set earcons to play
            Prompt beep = sk.defineAudioPrompt(R.raw.beep);
            sk.setDefaultRecognizerPrompts(beep, null, null, null);
        }
        activity.setVolumeControlStream(AudioManager.STREAM_MUSIC);
        this.speechKit = sk;
    }

    public SpeechKit getSpeechKit() { return this.speechKit; }

    public Recognizer createRecognizer(String language, Recognizer.Listener listener, Handler handler) {
        // Rebuilt only on first use or a language change; on reuse the listener and handler passed
        // in are not applied, and the earlier ones stay. A null language throws here.
        if (null == this.recognizer || !language.equals(this.lastLanguage)) {
            recognizer = speechKit.createRecognizer("dictation", 2, language, listener, handler);
            this.lastLanguage = language;
        }
        return recognizer;
    }

}
