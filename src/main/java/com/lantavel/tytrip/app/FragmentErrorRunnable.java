package com.lantavel.tytrip.app;

import a.as;
import a.ay;

class FragmentErrorRunnable implements Runnable {

	final BaseFragment fragment;
	final as request;
	final ay info;
	final Exception e;
	
	FragmentErrorRunnable(BaseFragment fragment,as request,ay info,Exception e) {
		this.fragment = fragment;
		this.request = request;
		this.info = info;
		this.e = e;
    }

	/**
	 * Checks view again, because M() may have cleared it after the task was posted.
	 */
	@Override
    public void run() {
		if (fragment.view != null) {
			fragment.onErrorChanged(request,info,e);
		}
    }

}
