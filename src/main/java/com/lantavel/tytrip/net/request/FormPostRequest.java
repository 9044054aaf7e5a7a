/*
 * Sends the parameters as a URL-encoded form body in a POST, with the request code as tag. The
 * target is url when one has been set and baseUrl otherwise, with path appended.
 */
package com.lantavel.tytrip.net.request;

import okhttp3.Call;
import okhttp3.Headers;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;

import android.text.TextUtils;

import com.lantavel.tytrip.net.request.ContentTypes.ContentType;

import java.util.Map;

/**
 * 
 * <h1>POST表单参数请求</h1>
 *
 */
public class FormPostRequest extends BaseRequest {

	public FormPostRequest(Integer requestCode, String path, Map<String, String> params) {
		super(requestCode, path, params);
	}

	@Override
	public Call execute() {
		if(listener!=null){
			listener.onLoading(showLoading, requestCode);
		}
		MediaType mediaType = ContentTypes.toMediaType(ContentType.String);
		logger.error("Params = "+params.keySet());
        String postString = buildQuery(params);
        // path is joined without a separator, so either the prefix or the path must supply the
        // slash.
        String prePath = TextUtils.isEmpty(url)?baseUrl:url;
        String fullUri = prePath + path;
		RequestBody requestBody = RequestBody.create(mediaType, postString);
        Request request = new Request.Builder().url(fullUri)
        		.post(requestBody)
                .tag(requestCode).headers(Headers.of(headers)).build();
        logger.error("Request = "+request.toString());
        return client.enqueue(request, extras, listener);
	}

}
