/*
 * Passes a request result to the service's onResultChanged, then calls onRequestDone with the same
 * id, with no check of the service's state.
 */
package com.lantavel.tytrip.app;

import android.os.Bundle;

class ServiceResultRunnable implements Runnable {

	final BaseService service;
	final int id;
	final int code;
	final String source;
	final Bundle data;
	
	ServiceResultRunnable(BaseService service, int id, int code, String source, Bundle data) {
		this.service = service;
		this.id = id;
		this.code = code;
		this.source = source;
		this.data = data;
    }

	@Override
    public void run() {
		service.onResultChanged(id ,code,source,data);
		service.onRequestDone(id);
    }

}
