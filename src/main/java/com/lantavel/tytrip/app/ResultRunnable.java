/*
 * Delivers a request result to the activity on the UI thread: onResultChanged, then onRequestDone
 * with the same id. Both are skipped if the page was released first.
 */
package com.lantavel.tytrip.app;

import android.os.Bundle;

class ResultRunnable implements Runnable {

	final BaseActivity activity;
	final int id;
	final int code;
	final String source;
	final Bundle data;
	
	ResultRunnable(BaseActivity activity, int id, int code, String source, Bundle data) {
		this.activity = activity;
		this.id = id;
		this.code = code;
		this.source = source;
		this.data = data;
    }

	@Override
    public void run() {
		if (activity.page != null) {
			activity.onResultChanged(id ,code,source,data);
			activity.onRequestDone(id);
		}
    }

}
