/*
 * Common base for HTTP requests. It holds the request code, path, parameters, headers, extras and
 * listener, set through chained setters, and leaves execute() to subclasses. Each subclass builds
 * an OkHttp Request tagged with the request code and queues it on the shared HttpClient. The
 * constructor fills the device and version headers once, and buildQuery turns parameters into a
 * URL-encoded string used for both query strings and form bodies.
 */
package com.lantavel.tytrip.net.request;

import okhttp3.Call;

import android.content.Context;
import android.os.Bundle;

import com.lantavel.tytrip.app.SAApplication;
import com.lantavel.tytrip.constant.ApiEndpoints;
import com.lantavel.tytrip.config.HttpClient;
import com.lantavel.tytrip.config.RequestListener;
import com.lantavel.tytrip.util.AppLogger;
import com.lantavel.tytrip.util.NetworkDeviceInfo;
import com.lantavel.tytrip.util.PackageUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

public abstract class BaseRequest {

	protected HttpClient client;
	protected RequestListener listener;
    protected boolean showLoading;
    protected Map<String, String> headers;
    protected Bundle extras;
    protected Map<String, String> params;
    protected Integer requestCode;
	protected String path;
	/**
	 * Only FormPostRequest reads this; the other request types always use baseUrl.
	 */
	protected String url;
	/**
	 * Public and static, so changing it redirects every later request of every type.
	 */
	public static String baseUrl = ApiEndpoints.API_HOST;
	protected AppLogger logger = new AppLogger(getClass());
	private final char keyValueSeparator = '=';
	private final char pairSeparator = '&';
	
	public BaseRequest(Integer requestCode, String path, Map<String, String> params) {
        // All requests share one HttpClient. showLoading defaults to true until setShowLoading is
        // called.
        this.client = HttpClient.getInstance();
        this.requestCode = requestCode;
        this.path = path;
        this.params = params;
        this.showLoading = true;
        initHeaders();
    }

	/**
	 * With no application context the map stays empty and requests go out without these headers.
	 * App-Version joins name and code, so name 2.1 and code 21 give "2.1 21". Device-OS joins
	 * brand and OS version.
	 */
	private void initHeaders() {
		headers = new HashMap<String, String>();
		Context context = SAApplication.getAppContext();
		if(context != null){
			String versionStr = PackageUtils.getVersionName(context)+" "+PackageUtils.getVersionCode(context);
			String osVersionStr = NetworkDeviceInfo.getDeviceBrand()+" "+NetworkDeviceInfo.getOsVersion();
			String deviceModelStr = NetworkDeviceInfo.getDeviceModel();
			headers.put("App-Version", versionStr);
			headers.put("Device-Model", deviceModelStr);
			headers.put("Device-OS", osVersionStr);
		}
	}
    
    public BaseRequest setUrl(String url) {
        this.url = url;
        return this;
    }

    public BaseRequest setRequestCode(Integer requestCode) {
        this.requestCode = requestCode;
        return this;
    }

    public BaseRequest setParams(Map<String, String> params) {
        this.params = params;
        return this;
    }


    /**
     * Creates the map on first use. When a map was passed in, the entry is written into the
     * caller's own map.
     */
    public BaseRequest addParam(String key, String value) {
        if (null == params) {
        	params = new HashMap<String, String>();
        }
        params.put(key, value);
        return this;
    }

    public BaseRequest setPath(String path) {
        this.path = path;
        return this;
    }

    public BaseRequest setExtras(Bundle extras) {
        this.extras = extras;
        return this;
    }

    public BaseRequest setShowLoading(boolean showLoading) {
        this.showLoading = showLoading;
        return this;
    }

    /**
     * Without a listener the request is still sent, but no result is reported.
     */
    public BaseRequest setCallback(RequestListener listener) {
        this.listener = listener;
        return this;
    }

    /**
     * Keys are written as given and only values are URL-encoded as UTF-8; null values are sent
     * empty, and order follows the map's iteration. {q: "a b", p: null} gives q=a+b&p= or the
     * reverse order. The trailing '&' is removed, and an empty map gives "".
     */
    protected String buildQuery(Map<String, String> params) {
        StringBuilder builder = new StringBuilder();
        StringBuilder builder2 = new StringBuilder();
        for (Map.Entry<String, String> kv :params.entrySet()) {
            String key = kv.getKey();
            String value = kv.getValue();
            if(value==null) value = "";
            // builder2 keeps only the keys, without values, for the log line.
            builder2.append(key).append(pairSeparator);
            try {
            	String vStr = URLEncoder.encode(value, "UTF-8");
				builder.append(key).append(keyValueSeparator)
                .append(vStr).append(pairSeparator);
			} catch (UnsupportedEncodingException e) {
				logger.info("buildParamsStr",e);
			}
        }

        if (builder.length() > 0) {
            builder.deleteCharAt(builder.length() - 1);
        }
        if (builder2.length() > 0) {
        	builder2.deleteCharAt(builder2.length() - 1);
        }
        logger.error("Params = "+builder2.toString());
        return builder.toString();
    }

    public abstract Call execute();

	
}
