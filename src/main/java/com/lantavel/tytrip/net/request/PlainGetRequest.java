package com.lantavel.tytrip.net.request;

import a.ag;
import a.as;
import a.k;

import java.util.Map;

/**
 * 
 * <h1>GET表单参数请求</h1>
 *
 */
public class PlainGetRequest extends BaseRequest {

	public PlainGetRequest(Integer method, String path, Map<String, String> params) {
		super(method, path, params);
	}

	@Override
	public k execute() {
		if(listener!=null){
			listener.onLoading(autoRetry, method);
		}
		// Always builds on baseUrl. Values are URL-encoded but keys are not.
		String query = "?"+buildQuery(params);
		String fullUri = baseUrl + path + query;
		
        as request = new as.a_2().a(fullUri)
                .a(method).a(ag.a(headers)).d();
        logger.error("Request = "+request.toString());
		return client.enqueue(request, extras, listener);
	}
	
}
