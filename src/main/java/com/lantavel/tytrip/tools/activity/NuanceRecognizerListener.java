/*
 * Passes Nuance recognizer callbacks to the translation screen. Recording start begins the audio
 * level poller, recording end and errors update the page's record state, and results are
 * translated between the activity's two languages and shown. Every callback except recording start
 * finishes the activity instead when its page is null. onResults clears every pending callback and
 * message on the activity handler, and onError does so while the page exists, which is what stops
 * the self-reposting poller.
 */
package com.lantavel.tytrip.tools.activity;

import android.Manifest;

import com.lantavel.tytrip.model.FlightTicket;
import com.lantavel.tytrip.tools.screens.TranslationActivity2;
import com.lantavel.tytrip.util.Utils;
import com.nuance.nmdp.speechkit.Recognition;
import com.nuance.nmdp.speechkit.Recognizer;
import com.nuance.nmdp.speechkit.SpeechError;

class NuanceRecognizerListener implements Recognizer.Listener {
    final TranslationActivity activity;

    NuanceRecognizerListener(TranslationActivity activity) {
        this.activity = activity;
    }

    // 当语言进行识别时调用
    @Override
    public void onRecordingBegin(Recognizer recognizer) {
        AudioLevelPoller audioLevelPoller = new AudioLevelPoller(this);
        // Calling run directly does the first poll at once; each run then reposts itself every 500
        // ms on the activity handler.
        audioLevelPoller.run();
    }

    @Override
    public void onRecordingDone(Recognizer recognizer) {
        if (activity.page != null) {
            TranslationActivity2 page = activity.page;
            page.setRecordState(TranslationActivity2.STATE_RECOGNIZING);
        } else {
            activity.finish();
        }
    }

    @Override
    public void onError(Recognizer recognizer, SpeechError error) {
        if (activity.page == null) {
            activity.finish();
        } else {
            TranslationActivity2 page = activity.page;
            page.setRecordState(TranslationActivity2.STATE_FAILED);
            if (!Utils.requestPermissions(activity.appContext, activity.self, new String[]{Manifest.permission.RECORD_AUDIO})) {
                activity.showToast("录音权限被禁用，请在设置中开启录音权限");
            }

        // Clearing the handler here stops the waveform poller; this runs only in the branch where
        // the page still exists.
        activity.handler.removeCallbacksAndMessages(null);
        String detail = error.getErrorDetail();
        String sug = error.getSuggestion();
        // A null suggestion is logged as an empty string rather than the text null.
        sug = sug == null ? "" : sug;
            activity.logger.error("Nuance SampleVoiceApp : Recognizer.Listener.onError: session id [" + activity.speechKit.getSessionId() + "]");
        activity.logger.error(detail + "\n" + sug);
        }
    }

    @Override
    public void onResults(Recognizer recognizer, Recognition results) {
        // Cleared before the page is checked, so the poller stops even when the activity is about
        // to finish.
        activity.handler.removeCallbacksAndMessages(null);
        int count = results.getResultCount();
        // No candidates is treated like a failed recording and sets STATE_FAILED.
        if (activity.page == null) {
            activity.finish();
        } else if (count < 1) {
            TranslationActivity2 page = activity.page;
            page.setRecordState(TranslationActivity2.STATE_FAILED);
        } else {
            // Only the first candidate is translated and shown; every candidate is logged below.
            Recognition.Result result = results.getResult(0);
            String text = result.getText();
            FlightTicket fromLanguage;
            FlightTicket toLanguage;
            if (activity.isLeftSpeaking) {
                fromLanguage = activity.leftLanguage;
                toLanguage = activity.rightLanguage;
            } else {
                fromLanguage = activity.rightLanguage;
                toLanguage = activity.leftLanguage;
            }

            activity.translate(text, activity.isLeftSpeaking, fromLanguage, toLanguage);
            TranslationActivity2 page = activity.page;
            page.showResult(text);
            activity.handler.sendEmptyMessageDelayed(TranslationActivity.MSG_DISMISS_RECORD, 2000);
        }

        activity.logger.info("Nuance SampleVoiceApp : Recognizer.Listener.onResults: session id [" + activity.speechKit.getSessionId() + "]");
        // When count is zero, this loop logs nothing.
        for (int i = 0; i < count; i++) {
            Recognition.Result result = results.getResult(i);
            activity.logger.info(result.getText());
        }
    }
}
