/*
 * Handles download-complete broadcasts: when the finished download's id matches the one stored in
 * UpdateActivity, it looks for tuyao_android.apk in the app's external "download" files directory
 * and, if the file is there, starts a view intent with the package-archive type so it can be
 * installed. Broadcasts for other downloads are ignored.
 */
package com.lantavel.tytrip.receiver;

import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.lantavel.tytrip.activity.UpdateActivity;

import java.io.File;

public class DownloadReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        // -1 is the fallback when the extra is missing, so such a broadcast matches only if
        // UpdateActivity.downloadId is also -1.
        long downloadId = intent.getLongExtra(
                DownloadManager.EXTRA_DOWNLOAD_ID, -1);
        if (UpdateActivity.downloadId == downloadId) {
            DownloadManager downloader = (DownloadManager) context
                    .getSystemService(Context.DOWNLOAD_SERVICE);
            Intent install = new Intent(Intent.ACTION_VIEW);
            downloader.getUriForDownloadedFile(downloadId);
            File downloadFiles = new File(context.getExternalFilesDir("download"),"tuyao_android.apk");
            if (downloadFiles != null && downloadFiles.exists()) {
                install.setDataAndType(
                        Uri.parse("file://" + downloadFiles),
                        "application/vnd.android.package-archive");
                // NEW_TASK is needed because a receiver's context is not an activity.
                install.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(install);
            }
        }
    }
}
