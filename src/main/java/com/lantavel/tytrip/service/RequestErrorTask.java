/*
 * Carries the arguments of a failed upload so UploadErrorlogService.onError can run
 * handleRequestError through runOnMainThread rather than on the callback thread.
 */
package com.lantavel.tytrip.service;

import okhttp3.Request;
import okhttp3.Response;

class RequestErrorTask implements Runnable {
	
	final UploadErrorlogService service;
	final Request request;
	final Response response;
	final Exception exception;
	
	RequestErrorTask(UploadErrorlogService service, Request request, Response response, Exception exception) {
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
