/*
 * Runs on a worker thread started by MinePresenter.clearCache. It empties the image loader's disk
 * and memory caches, deletes the files in the strategy_img external directory and deletes the
 * SATravel.db database. It then posts message 2 to the presenter's cacheHandler, which starts a
 * new size calculation.
 */
package com.lantavel.tytrip.mine.account;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;

class CacheClearer implements Runnable {

    final MinePresenter presenter;

    CacheClearer(MinePresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void run() {
        ImageLoader.getInstance().clearDiskCache();
        ImageLoader.getInstance().clearMemoryCache();

        File strategyImgDir = presenter.activityContext.getExternalFilesDir("strategy_img");

        if (strategyImgDir != null && strategyImgDir.exists()) {
            // Only direct children are deleted; subdirectories are not walked into, and the
            // boolean result of delete is ignored.
            File[] list = strategyImgDir.listFiles();
            for (int i = 0; i < list.length; i++) {
                if (list[i] != null && list[i].exists()) {
                    list[i].delete();
                }
            }
        }

        File dbFile = presenter.activityContext.getDatabasePath("SATravel.db");
        if (dbFile != null && dbFile.exists()) {

            presenter.activityContext.deleteDatabase("SATravel.db");
        }

        presenter.cacheHandler.sendEmptyMessage(2);
    }

}
