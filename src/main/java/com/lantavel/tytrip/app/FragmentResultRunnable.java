package com.lantavel.tytrip.app;

import android.os.Bundle;

class FragmentResultRunnable implements Runnable {

	final BaseFragment fragment;
	final int id;
	final int code;
	final String source;
	final Bundle data;
	
	FragmentResultRunnable(BaseFragment fragment, int id, int code, String source, Bundle data) {
		this.fragment = fragment;
		this.id = id;
		this.code = code;
		this.source = source;
		this.data = data;
    }

	/**
	 * Calls onResultChanged, then the onRequestDone(int) hook with the same id, unless the fragment's
	 * view was destroyed after the result was posted.
	 */
	@Override
    public void run() {
		if (fragment.view != null) {
			fragment.onResultChanged(id ,code,source,data);
			fragment.onRequestDone(id);
		}
    }

}
