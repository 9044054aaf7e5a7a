package com.lantavel.tytrip.net.request;

import a.ag;
import a.al;
import a.as;
import a.au;
import a.k;

import android.text.TextUtils;

import com.lantavel.tytrip.net.request.ContentTypes.ContentType;

import java.util.Map;

/**
 * 
 * <h1>POST表单参数请求</h1>
 *
 */
public class FormPostRequest extends BaseRequest {

	public FormPostRequest(Integer method, String path, Map<String, String> params) {
		super(method, path, params);
	}

	@Override
	public k execute() {
		if(listener!=null){
			listener.onLoading(autoRetry, method);
		}
		al mediaType = ContentTypes.toMediaType(ContentType.String);
		logger.error("Params = "+params);
        String postString = buildQuery(params);
        // This is the only request that honours setUrl. A non-empty url replaces baseUrl;
        // otherwise baseUrl + path is used.
        String prePath = TextUtils.isEmpty(url)?baseUrl:url;
        String fullUri = prePath + path;
		// The body is the same encoded key=value&... string that buildQuery produces for GET.
		au requestBody = au.a(mediaType, postString);
        as request = new as.a_2().a(fullUri)
        		.a(requestBody)
                .a(method).a(ag.a(headers)).d();
        logger.error("Request = "+request.toString());
        return client.enqueue(request, extras, listener);
	}

}
