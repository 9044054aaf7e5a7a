/*
 * Handles the speech recognizer's init result. It logs the code and shows any nonzero code in a
 * failure toast. It then closes the record popup, or finishes the activity if there is no page.
 */
package com.lantavel.tytrip.tools.activity;

import com.iflytek.cloud.InitListener;

class SpeechInitListener implements InitListener {

    final TranslationActivity activity;

    SpeechInitListener(TranslationActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onInit(int code) {
        activity.logger.debug("SpeechRecognizer init() code = " + code);
        if (code != 0) activity.showToast("初始化失败，错误码：" + code);
        if (null != activity.page) activity.page.dismissRecordPopup();
        else activity.finish();
    }
}
