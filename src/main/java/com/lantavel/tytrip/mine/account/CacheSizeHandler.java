/*
 * Receives the cache workers' results on the presenter's handler: what 1 carries the size text for
 * cacheSizeText, and what 2, sent after clearing, starts a fresh size calculation.
 */
package com.lantavel.tytrip.mine.account;

import android.os.Handler;
import android.os.Message;

class CacheSizeHandler extends Handler {

    final MinePresenter presenter;

    CacheSizeHandler(MinePresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void dispatchMessage(Message msg) {
        super.dispatchMessage(msg);

        if (1 == msg.what) {
            presenter.cacheSizeText.setText(msg.obj.toString());
        } else if (2 == msg.what) {
            presenter.calculateCacheSize();
        }
    }

}
