package com.lantavel.tytrip.app;

import a.as;
import a.ay;

class ErrorRunnable implements Runnable {

    final BaseActivity activity;
    final as request;
    final ay info;
    final Exception e;

    ErrorRunnable(BaseActivity activity,as request,ay info,Exception e) {
        this.activity = activity;
        this.request = request;
        this.info = info;
        this.e = e;
    }

    /**
     * Checks page again at run time, because the activity may be destroyed between posting and
     * running.
     */
    @Override
    public void run() {
        if (activity.page != null) {
            activity.onErrorChanged(request,info,e);
        }
    }

}
