/*
 * Runs the fragment's onLoadingChanged with the stored flag and type. Unlike the result and error
 * runnables, it does not check the fragment's view.
 */
package com.lantavel.tytrip.app;

class FragmentLoadingRunnable implements Runnable {

	final BaseFragment fragment;
	final boolean loading;
	final int type;
	
	FragmentLoadingRunnable(BaseFragment fragment,boolean loading,int type) {
		this.fragment = fragment;
		this.loading = loading;
		this.type = type;
    }

	@Override
    public void run() {
		fragment.onLoadingChanged(loading ,type);
    }

}
