/*
 * Sends an HTTP DELETE, not a GET, to baseUrl plus path, with the parameters as a query string and
 * no body.
 */
package com.lantavel.tytrip.net.request;

import okhttp3.Call;
import okhttp3.Headers;
import okhttp3.Request;

import java.util.Map;

/**
 * 
 * <h1>GET表单参数，URL网址请求</h1>
 *
 */
public class QueryGetRequest extends BaseRequest {

	public QueryGetRequest(Integer requestCode, String path, Map<String, String> params) {
		super(requestCode, path, params);
	}

	@Override
	public Call execute() {
		if(listener!=null){
			listener.onLoading(showLoading, requestCode);
		}
		String query = "?"+buildQuery(params);
		String fullUri = baseUrl + path + query;
        Request request = new Request.Builder().url(fullUri).delete()
                .tag(requestCode).headers(Headers.of(headers)).build();
        logger.error("Request = "+request.toString());
        // Unlike buildQuery's own log, which lists only keys, this prints the full query including
        // the encoded values.
        logger.error("Params = "+query);
        return client.enqueue(request, extras, listener);
	}
	
}
