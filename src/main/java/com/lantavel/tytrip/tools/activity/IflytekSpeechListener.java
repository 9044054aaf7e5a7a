/*
 * Passes iFlytek recognition callbacks to the translation screen. It moves the page's record state
 * through recognizing and failed and feeds volume to the waveform. On the final non-empty result
 * it translates the text between the activity's two languages and shows it. The source and target
 * languages depend on activity.isLeftSpeaking at the moment the final result arrives. All state
 * lives on the owning TranslationActivity, which this listener only reads and calls into.
 */
package com.lantavel.tytrip.tools.activity;

import android.Manifest;
import android.os.Bundle;
import android.text.TextUtils;

import com.iflytek.cloud.RecognizerListener;
import com.iflytek.cloud.RecognizerResult;
import com.iflytek.cloud.SpeechError;
import com.lantavel.tytrip.model.FlightTicket;
import com.lantavel.tytrip.tools.screens.TranslationActivity2;
import com.lantavel.tytrip.util.Utils;

/**
 * Recognition callbacks of the iFlytek speech engine.
 */
class IflytekSpeechListener implements RecognizerListener {
    final TranslationActivity activity;

    IflytekSpeechListener(TranslationActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onBeginOfSpeech() {
    }

    @Override
    public void onEndOfSpeech() {
        // STATE_RECOGNIZING is set when speech ends. STATE_FAILED is used both for errors and for
        // empty results.
        TranslationActivity2 page = activity.page;
        page.setRecordState(TranslationActivity2.STATE_RECOGNIZING);
    }

    @Override
    public void onResult(RecognizerResult results, boolean isLast) {
        activity.logger.info("iflytek speech result = " + results.getResultString());
        // Every partial result is logged and parsed, but only the one flagged isLast is acted on;
        // earlier chunks go no further here.
        String text = activity.iflytekHelper.parseResult(results.getResultString());

        if (isLast) {
            // An empty or null final text sets STATE_FAILED instead of translating.
            if (TextUtils.isEmpty(text)) {
                TranslationActivity2 page = activity.page;
                page.setRecordState(TranslationActivity2.STATE_FAILED);
            } else {
                FlightTicket fromLanguage;
                FlightTicket toLanguage;
                // When the left side speaks, its language is the source and the right side's is
                // the target; otherwise the two swap.
                if (activity.isLeftSpeaking) {
                    fromLanguage = activity.leftLanguage;
                    toLanguage = activity.rightLanguage;
                } else {
                    fromLanguage = activity.rightLanguage;
                    toLanguage = activity.leftLanguage;
                }
                if(isLast){
                    activity.translate(text, activity.isLeftSpeaking, fromLanguage, toLanguage);

                    TranslationActivity2 page = activity.page;
                    page.showResult(text);
                    // MSG_DISMISS_RECORD is queued 2000 ms after the result is shown.
                    activity.handler.sendEmptyMessageDelayed(TranslationActivity.MSG_DISMISS_RECORD, 2000);
                }
            }
        }
    }

    @Override
    public void onError(SpeechError error) {
        TranslationActivity2 page = activity.page;
        page.setRecordState(TranslationActivity2.STATE_FAILED);
        // A failed recognition also asks for RECORD_AUDIO; when Utils.requestPermissions returns
        // false, a toast tells the user to enable the recording permission in settings.
        if (!Utils.requestPermissions(activity.appContext, activity.self, new String[]{Manifest.permission.RECORD_AUDIO})) {
            activity.showToast("录音权限被禁用，请在设置中开启录音权限");
        }

        activity.logger.error("iflytek speech fail = error code : "
                + error.getErrorCode() + "error detail : "
                + error.getErrorDescription());
    }

    @Override
    public void onEvent(int eventType, int arg1, int arg2, Bundle extras) {
    }

    @Override
    public void onVolumeChanged(int volume, byte[] data) {
        TranslationActivity2 page = activity.page;
        // The integer division happens before the cast, so a volume of 27 gives 2.0.
        page.updateWaveform((float) (volume / 10));
        activity.logger.debug("volume = " + volume);
    }
}
