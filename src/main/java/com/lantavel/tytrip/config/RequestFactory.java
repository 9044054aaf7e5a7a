/*
 * Static shortcuts that construct each request type from a request code, a path appended to the
 * base URL, and a parameter map. Callers then set a listener and other options on the returned
 * request and call execute(). Nothing is sent until execute() is called.
 */
package com.lantavel.tytrip.config;

import com.lantavel.tytrip.net.request.FormPostRequest;
import com.lantavel.tytrip.net.request.FormPutRequest;
import com.lantavel.tytrip.net.request.MultipartUploadRequest;
import com.lantavel.tytrip.net.request.PlainGetRequest;
import com.lantavel.tytrip.net.request.QueryGetRequest;

import java.util.Map;

public class RequestFactory {

	public static FormPostRequest newFormPostRequest(Integer requestCode, String path, Map<String, String> params) {
        return new FormPostRequest(requestCode, path, params);
    }

    public static FormPutRequest newFormPutRequest(Integer requestCode, String path, Map<String, String> params) {
        return new FormPutRequest(requestCode, path, params);
    }

    public static PlainGetRequest newPlainGetRequest(Integer requestCode, String path, Map<String, String> params) {
        return new PlainGetRequest(requestCode, path, params);
    }

	/**
	 * The QueryGetRequest built here sends an HTTP DELETE with the parameters in the query string.
	 */
	public static QueryGetRequest newQueryGetRequest(Integer requestCode, String path, Map<String, String> params) {
        return new QueryGetRequest(requestCode, path, params);
    }
    
    public static MultipartUploadRequest newMultipartRequest(Integer requestCode, String path, Map<String, String> params) {
    	return new MultipartUploadRequest(requestCode,path,params);
    }
}
