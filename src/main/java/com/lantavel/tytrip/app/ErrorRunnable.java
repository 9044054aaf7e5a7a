/*
 * Carries an activity's request error to the UI thread. It calls onErrorChanged only if the
 * activity's page is still set, so errors that arrive after onDestroy are dropped.
 */
package com.lantavel.tytrip.app;

import okhttp3.Request;
import okhttp3.Response;

class ErrorRunnable implements Runnable {

    final BaseActivity activity;
    final Request request;
    final Response info;
    final Exception e;

    ErrorRunnable(BaseActivity activity,Request request,Response info,Exception e) {
        this.activity = activity;
        this.request = request;
        this.info = info;
        this.e = e;
    }

    @Override
    public void run() {
        if (activity.page != null) {
            activity.onErrorChanged(request,info,e);
        }
    }

}
