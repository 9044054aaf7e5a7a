/*
 * Passes a request error to the service's onErrorChanged when run, with no check of the service's
 * state.
 */
package com.lantavel.tytrip.app;

import okhttp3.Request;
import okhttp3.Response;

class ServiceErrorRunnable implements Runnable {

	final BaseService service;
	final Request request;
	final Response info;
	final Exception e;
	
	ServiceErrorRunnable(BaseService service,Request request,Response info,Exception e) {
		this.service = service;
		this.request = request;
		this.info = info;
		this.e = e;
    }

	@Override
    public void run() {
		service.onErrorChanged(request,info,e);
    }

}
