/*
 * Handles the load of a strategy's main image during caching. On success the saved file's id is
 * stored on the entry and the entry is written to the cache database. The activity's menu request
 * is then made with "1".
 */
package com.lantavel.tytrip.tools.activity;

import android.graphics.Bitmap;
import android.view.View;

import com.lantavel.tytrip.model.StrategyItem;
import com.lantavel.tytrip.widget.LoadingDialog;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

class DetailsImageLoadListener implements ImageLoadingListener {

    final PracticalStrategyDetailsActivity activity;
    final StrategyItem entry;

    DetailsImageLoadListener(PracticalStrategyDetailsActivity activity, StrategyItem entry) {
        this.activity = activity;
        this.entry = entry;
    }

    @Override
    public void onLoadingStarted(String s, View view) {}

    @Override
    public void onLoadingFailed(String s, View view, FailReason failReason) {
        // On failure the flow stops here: only the dialog is dismissed, so the entry is not
        // written and no menu request is made.
        LoadingDialog.getInstance().dismiss();
    }

    @Override
    public void onLoadingComplete(String s, View view, Bitmap bitmap) {
        // A null bitmap still writes the entry, but without a source id from a saved file.
        if (null != bitmap) entry.setSourceId(activity.saveBitmapToFile(s, bitmap));
        activity.cacheDao.insertStrategyHome(entry, activity.app.getUserInfo().getName());
        activity.requestMenu("1");
    }

    @Override
    public void onLoadingCancelled(String s, View view) {}
}
