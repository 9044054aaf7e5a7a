/*
 * Sends a GET, which is OkHttp's default when no method is set, to baseUrl plus path, with the
 * encoded parameters as a query string.
 */
package com.lantavel.tytrip.net.request;

import okhttp3.Call;
import okhttp3.Headers;
import okhttp3.Request;

import java.util.Map;

/**
 * 
 * <h1>GET表单参数请求</h1>
 *
 */
public class PlainGetRequest extends BaseRequest {

	public PlainGetRequest(Integer requestCode, String path, Map<String, String> params) {
		super(requestCode, path, params);
	}

	@Override
	public Call execute() {
		if(listener!=null){
			listener.onLoading(showLoading, requestCode);
		}
		// The '?' is always added, so an empty map gives a URL ending in "?".
		String query = "?"+buildQuery(params);
		String fullUri = baseUrl + path + query;
		
        Request request = new Request.Builder().url(fullUri)
                .tag(requestCode).headers(Headers.of(headers)).build();
        logger.error("Request = "+request.toString());
		return client.enqueue(request, extras, listener);
	}
	
}
