package com.lantavel.tytrip.config;

import a.as;
import a.ay;
import a.l;

import android.os.Bundle;

import com.lantavel.tytrip.error.RequestException;

import java.io.IOException;

/**
 * Passes the outcome of one request to its listener. With no listener, the response is only
 * logged.
 */
class ResponseCallback implements l {

    final Bundle extras;
    final as request;
    final RequestListener listener;
    final HttpClient owner;

    ResponseCallback(HttpClient owner, RequestListener listener, as request, Bundle extras) {
        this.owner = owner;
        this.listener = listener;
        this.request = request;
        this.extras = extras;
    }

    @Override
    public void a(ay response) {
        owner.instance2.error(response.toString());
        if (null != listener) {
            try {
                int httpStatusCode = response.c();
                // Only 404 is treated as an error here. Every other status, including 5xx, reaches
                // onSuccess, so listeners must check httpStatusCode.
                if (httpStatusCode == 404) {
                    listener.onError(request, null, new RequestException());
                } else {
                    // 请求的 tag 中保存着请求码
                    int requestCode = Integer.parseInt(response.a().e().toString());
                    String responseBody = response.h().g();
                    owner.instance2.error("responseBody = " + responseBody);
                    listener.onSuccess(requestCode, httpStatusCode, responseBody, extras);
                }
            } catch (NumberFormatException e) {
                listener.onError(request, response, e);
            } catch (IOException e) {
                listener.onError(request, response, e);
            }
        }
    }

    @Override
    public void a(as request, IOException e) {
        if (null != listener) {
            listener.onError(request, null, e);
        }
    }
}
