package com.lantavel.tytrip.config;

import com.lantavel.tytrip.net.request.FormPostRequest;
import com.lantavel.tytrip.net.request.FormPutRequest;
import com.lantavel.tytrip.net.request.MultipartUploadRequest;
import com.lantavel.tytrip.net.request.PlainGetRequest;
import com.lantavel.tytrip.net.request.QueryGetRequest;

import java.util.Map;

/**
 * These are thin constructors. Nothing is sent until execute() is called, and headers are captured
 * from the app context at creation.
 */
public class RequestFactory {

	public static FormPostRequest newFormPostRequest(Integer method, String path, Map<String, String> params) {
        return new FormPostRequest(method, path, params);
    }

    public static FormPutRequest newFormPutRequest(Integer method, String path, Map<String, String> params) {
        return new FormPutRequest(method, path, params);
    }

    public static PlainGetRequest newPlainGetRequest(Integer method, String path, Map<String, String> params) {
        return new PlainGetRequest(method, path, params);
    }

	public static QueryGetRequest newQueryGetRequest(Integer method, String path, Map<String, String> params) {
        return new QueryGetRequest(method, path, params);
    }
    
    /**
     * Returns the concrete type so that addFile can be called, since the BaseRequest setters
     * return the base type.
     */
    public static MultipartUploadRequest newMultipartRequest(Integer method, String path, Map<String, String> params) {
    	return new MultipartUploadRequest(method,path,params);
    }
}
