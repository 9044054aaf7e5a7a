/*
 * Runs on a new thread started by MinePresenter.calculateCacheSize. It adds up, in megabytes, the
 * size of SATravel.db, the files directly inside strategy_img and the files in the image loader's
 * disk cache directory. It rounds the total to two decimals and posts the text as message 1 to the
 * presenter's cacheHandler, which writes it into cacheSizeText on the handler's thread.
 */
package com.lantavel.tytrip.mine.account;

import android.os.Message;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;

class CacheSizeCalculator implements Runnable {

    final MinePresenter presenter;

    CacheSizeCalculator(MinePresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void run() {
        float totalCacheSize = 0;

        File dbFile = presenter.activityContext.getDatabasePath("SATravel.db");
        if (dbFile != null && dbFile.exists()) {
            totalCacheSize += dbFile.length() / 1024f / 1024f;
        }

        File strategyImgDir = presenter.activityContext.getExternalFilesDir("strategy_img");

        if (strategyImgDir != null && strategyImgDir.exists()) {
            File[] list = strategyImgDir.listFiles();
            for (int i = 0; i < list.length; i++) {
                totalCacheSize += list[i].length() / 1024f / 1024f;
            }
        }

        File imageCacheDir = ImageLoader.getInstance().getDiskCache().getDirectory();
        if (imageCacheDir.exists()) {
            File[] list = imageCacheDir.listFiles();
            for (int i = 0; i < list.length; i++) {
                totalCacheSize += list[i].length() / 1024f / 1024f;
            }
        }

        // Example: 3.14159 MB becomes round(314.159) = 314, then 314 / 100f = 3.14, and the
        // message text is "3.14MB".
        totalCacheSize = Math.round(100 * totalCacheSize) / 100f;

        Message msg = new Message();
        msg.what = 1;
        msg.obj = totalCacheSize + "MB";
        presenter.cacheHandler.sendMessage(msg);
    }

}
