/*
 * Sends the parameters as a URL-encoded form body in a PUT to baseUrl plus path. Unlike
 * FormPostRequest it ignores url, and it logs the parameter names after building the request.
 */
package com.lantavel.tytrip.net.request;

import okhttp3.Call;
import okhttp3.Headers;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;

import com.lantavel.tytrip.net.request.ContentTypes.ContentType;

import java.util.Map;

public class FormPutRequest extends BaseRequest {

	public FormPutRequest(Integer requestCode, String path, Map<String, String> params) {
		super(requestCode, path, params);
	}

	@Override
	public Call execute() {
		if(listener!=null){
			listener.onLoading(showLoading, requestCode);
		}
		MediaType mediaType = ContentTypes.toMediaType(ContentType.String);
		// An empty map gives an empty form body.
		String postString = buildQuery(params);
		String fullUri = baseUrl + path;
		
		// postString is built once for the body; the log shows only the keys.
		RequestBody requestBody = RequestBody.create(mediaType, postString);
        Request request = new Request.Builder().url(fullUri)
        		.put(requestBody)
                .tag(requestCode).headers(Headers.of(headers)).build();
        logger.error("Request = "+request.toString());
        logger.error("Params = "+params.keySet());
		return client.enqueue(request, extras, listener);
	}
	
}
