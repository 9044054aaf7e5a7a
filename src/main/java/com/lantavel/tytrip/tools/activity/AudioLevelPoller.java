/*
 * Runnable that reads the recognizer's audio level and reposts itself on the activity handler, so
 * it keeps running until those callbacks are removed.
 */
package com.lantavel.tytrip.tools.activity;

import com.lantavel.tytrip.tools.screens.TranslationActivity2;

// Polls the recognizer's audio level every 500 ms and feeds it to the waveform
class AudioLevelPoller implements Runnable {
    final NuanceRecognizerListener listener;

    AudioLevelPoller(NuanceRecognizerListener listener) {
        this.listener = listener;
    }

    @Override
    public void run() {
        if (listener.activity.recognizer != null) {
            float level = listener.activity.recognizer.getAudioLevel();
            // A level of 56 passes this check and becomes 56 / 70 = 0.8.
            if (level > 47.0f) {
                TranslationActivity2 page = listener.activity.page;
                page.updateWaveform(level / 70);
            }
        }
        listener.activity.handler.postDelayed(this, 500);
    }
}
