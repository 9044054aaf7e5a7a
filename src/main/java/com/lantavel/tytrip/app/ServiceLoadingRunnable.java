/*
 * Passes a loading start or stop and its type to the service's onLoadingChanged, with no check of
 * the service's state.
 */
package com.lantavel.tytrip.app;

class ServiceLoadingRunnable implements Runnable {

	final BaseService service;
	final boolean loading;
	final int type;
	
	ServiceLoadingRunnable(BaseService service,boolean loading,int type) {
		this.service = service;
		this.loading = loading;
		this.type = type;
    }

	@Override
    public void run() {
		service.onLoadingChanged(loading ,type);
    }

}
