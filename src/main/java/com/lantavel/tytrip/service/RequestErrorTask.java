package com.lantavel.tytrip.service;

import a.as;
import a.ay;

/**
 * Carries the error callback's arguments to handleRequestError through runOnMainThread.
 */
class RequestErrorTask implements Runnable {
	
	final UploadErrorlogService service;
	final as request;
	final ay response;
	final Exception exception;
	
	RequestErrorTask(UploadErrorlogService service, as request, ay response, Exception exception) {
		this.service = service;
		this.request = request;
		this.response = response;
		this.exception = exception;
	}
	
	@Override
	public void run() {
		service.handleRequestError(request, response, exception);
	}
	
}
