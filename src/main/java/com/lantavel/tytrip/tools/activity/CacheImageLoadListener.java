/*
 * Caches a strategy's images one at a time. Each listener handles the url at one position and,
 * after success or failure, asks the activity to download the next position. The chain continues
 * until the last index, which shows the completion toast and dismisses the loading dialog. Each
 * successful bitmap is saved to a file and recorded under the current user and the current
 * strategy's owner.
 */
package com.lantavel.tytrip.tools.activity;

import android.graphics.Bitmap;
import android.view.View;

import com.lantavel.tytrip.model.StrategyItem;
import com.lantavel.tytrip.util.AppLogger;
import com.lantavel.tytrip.widget.LoadingDialog;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

class CacheImageLoadListener implements ImageLoadingListener {

    final int position;
    final PracticalStrategyDetailsActivity activity;

    CacheImageLoadListener(PracticalStrategyDetailsActivity activity, int position) {
        this.activity = activity;
        this.position = position;
    }

    @Override
    public void onLoadingStarted(String s, View view) {}

    @Override
    public void onLoadingFailed(String s, View view, FailReason failReason) {
        // A failed image is skipped, not retried. With 3 urls, a failure at position 1 still moves
        // on to position 2, and only position 2 ends the chain.
        if (activity.imageUrls.size() - 1 != position) activity.downloadImage(position + 1);
        else {
            activity.showToast("缓存完成，您可以在\"缓存攻略\"免流量查看");
            LoadingDialog.getInstance().dismiss();
        }
    }

    @Override
    public void onLoadingComplete(String s, View view, Bitmap bitmap) {
        // A null bitmap is not recorded, but the chain below still advances.
        if (null != bitmap) {
            AppLogger.verbose("panther", s);
            activity.cacheDao.insertStrategyImage(activity.app.getUserInfo().getName(), ((StrategyItem) activity.strategyBeans.get(activity.currentPosition)).getOwner(), s, activity.saveBitmapToFile(s, bitmap));
        }
        if (activity.imageUrls.size() - 1 != position) activity.downloadImage(position + 1);
        else {
            activity.showToast("缓存完成，您可以在\"缓存攻略\"免流量查看");
            LoadingDialog.getInstance().dismiss();
        }
    }

    @Override
    public void onLoadingCancelled(String s, View view) {}
}
