/*
 * Holds one shared OkHttp client with 10-second connect, write and read timeouts, and queues
 * requests on it for the request classes. enqueue checks connectivity first, then gives each call
 * a ResponseCallback that reports back to the caller's RequestListener. The logger is
 * package-visible because ResponseCallback logs through its owner.
 */
package com.lantavel.tytrip.config;

import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Request;

import android.os.Bundle;

import com.lantavel.tytrip.app.SAApplication;
import com.lantavel.tytrip.error.AppException;
import com.lantavel.tytrip.util.AppLogger;
import com.lantavel.tytrip.util.NetworkDeviceInfo;

import java.util.concurrent.TimeUnit;

public class HttpClient {

	private static HttpClient instance;
    AppLogger logger = new AppLogger(HttpClient.class);
    private final OkHttpClient httpClient;

    private HttpClient() {
        httpClient = new OkHttpClient.Builder()
                .connectTimeout(10, TimeUnit.SECONDS)
                .writeTimeout(10, TimeUnit.SECONDS)
                .readTimeout(10, TimeUnit.SECONDS)
                .build();
    }

    /**
     * The client is created lazily on first call. The null check is repeated inside the lock so
     * that a thread which waited for the lock does not build a second client.
     */
    public static HttpClient getInstance() {
        if (instance == null) {
            synchronized (HttpClient.class) {
                if (instance == null) {
                    instance = new HttpClient();
                }
            }
        }
        return instance;
    }

    /**
     * When no connection is available, this sends nothing and returns null, after reporting an
     * AppException with a no-network message and a null response. Otherwise it returns the queued
     * call. onStart runs on the caller's thread after queueing, while results arrive through
     * ResponseCallback on OkHttp's thread.
     */
    public Call enqueue(final Request request, final Bundle extras, final RequestListener listener) {
        if (!NetworkDeviceInfo.isNetworkAvailable(SAApplication.getAppContext())) {
            if (null != listener) {
                listener.onError(request, null, new AppException("没有网络"));
            }
            return null;
        }

        Call call = httpClient.newCall(request);
        call.enqueue(new ResponseCallback(this, listener, request, extras));
        if (null != listener) {
            listener.onStart(call);
        }
        return call;
    }
}
