package com.lantavel.tytrip.app;

import a.as;
import a.ay;

class ServiceErrorRunnable implements Runnable {

	final BaseService service;
	final as request;
	final ay info;
	final Exception e;
	
	ServiceErrorRunnable(BaseService service,as request,ay info,Exception e) {
		this.service = service;
		this.request = request;
		this.info = info;
		this.e = e;
    }

	/**
	 * Always forwards the error; there is no state check.
	 */
	@Override
    public void run() {
		service.onErrorChanged(request,info,e);
    }

}
