package com.lantavel.tytrip.net.request;

import a.ag;
import a.al;
import a.as;
import a.au;
import a.k;

import com.lantavel.tytrip.net.request.ContentTypes.ContentType;

import java.util.Map;

public class FormPutRequest extends BaseRequest {

	public FormPutRequest(Integer method, String path, Map<String, String> params) {
		super(method, path, params);
	}

	@Override
	public k execute() {
		if(listener!=null){
			listener.onLoading(autoRetry, method);
		}
		// Uses the same form-encoded body as FormPostRequest, but the prefix is always baseUrl,
		// even after setUrl.
		al mediaType = ContentTypes.toMediaType(ContentType.String);
		String postString = buildQuery(params);
		String fullUri = baseUrl + path;
		
		// postString is built once and reused for both the body and the log, so both show encoded
		// values.
		au requestBody = au.a(mediaType, postString);
        as request = new as.a_2().a(fullUri)
        		.c(requestBody)
                .a(method).a(ag.a(headers)).d();
        logger.error("Request = "+request.toString());
        logger.error("Params = "+postString);
		return client.enqueue(request, extras, listener);
	}
	
}
