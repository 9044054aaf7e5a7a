package com.lantavel.tytrip.app;

import okhttp3.Request;
import okhttp3.Response;

class FragmentErrorRunnable implements Runnable {

	final BaseFragment fragment;
	final Request request;
	final Response info;
	final Exception e;
	
	FragmentErrorRunnable(BaseFragment fragment,Request request,Response info,Exception e) {
		this.fragment = fragment;
		this.request = request;
		this.info = info;
		this.e = e;
    }

	/**
	 * Checks view again, because onDestroyView() may have cleared it after the task was posted.
	 */
	@Override
    public void run() {
		if (fragment.view != null) {
			fragment.onErrorChanged(request,info,e);
		}
    }

}
