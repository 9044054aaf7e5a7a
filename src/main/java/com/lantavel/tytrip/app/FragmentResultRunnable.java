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
	 * Calls onResultChanged, then the findView(int) hook with the same id. fragment.view is not
	 * checked at run time.
	 */
	@Override
    public void run() {
		fragment.onResultChanged(id ,code,source,data);
		fragment.findView(id);
    }

}
