/*
 * Handles confirmation of the clear action on the translation screen. It deletes all of the
 * current user's translation records from the history store, then empties the page's adapter.
 */
package com.lantavel.tytrip.tools.activity;

import com.lantavel.tytrip.tools.screens.TranslationActivity2;

class TranslationViewCallback implements TranslationActivity2.ClearConfirmListener {
    final TranslationActivity activity;

    TranslationViewCallback(TranslationActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onConfirm() {
        activity.historyDao.deleteAllTranslationRecords(activity.userId);

        TranslationActivity2 page = activity.page;
        page.getAdapter().clearAll();
    }
}
