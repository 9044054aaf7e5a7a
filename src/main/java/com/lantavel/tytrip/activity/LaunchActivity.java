/*
 * Startup work runs in onInitPage: the cached LocationCity object is deleted, the location service
 * starts when Utils.requestPermissions returns true, the error log upload service starts, and
 * CacheSyncRunnable runs on a new background thread.
 */
package com.lantavel.tytrip.activity;

import android.Manifest;
import android.content.Intent;
import android.os.Bundle;

import com.lantavel.tytrip.app.BaseActivity;
import com.lantavel.tytrip.misc.LaunchPage;
import com.lantavel.tytrip.service.UploadErrorlogService;
import com.lantavel.tytrip.util.LocationHelper;
import com.lantavel.tytrip.util.StreamHandler;
import com.lantavel.tytrip.util.Utils;

public class LaunchActivity extends BaseActivity<LaunchPage> implements android.support.v4.app.ActivityCompat.OnRequestPermissionsResultCallback {
    @Override
    protected Class<LaunchPage> getPageClass() {
        return LaunchPage.class;
    }

    @Override
    protected void onInitPage(Bundle savedInstanceState) {
        StreamHandler.deleteObject(appContext, "LocationCity");
        // The permission check gets a null activity here, while HomeActivity passes itself.
        if (Utils.requestPermissions(appContext, null, Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION)) {
            LocationHelper.startLocationService(appContext); //启动定位服务
        }
        startService(new Intent(appContext, UploadErrorlogService.class)); //启动闪退日志上传服务
        new Thread(new CacheSyncRunnable(this)).start(); //开启后台线程
    }
}
