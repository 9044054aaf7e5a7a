/*
 * Delivers a loading start or stop to the activity's onLoadingChanged on the UI thread. It is
 * skipped once the page has been released.
 */
package com.lantavel.tytrip.app;

class LoadingStateRunnable implements Runnable {

	final BaseActivity activity;
	final boolean loading;
	final int type;
	
	LoadingStateRunnable(BaseActivity activity,boolean loading,int type) {
		this.activity = activity;
		this.loading = loading;
		this.type = type;
    }

	@Override
    public void run() {
		if (activity.page != null) {
			activity.onLoadingChanged(loading ,type);
		}
    }

}
