/*
 * Turns OkHttp's asynchronous outcome into RequestListener calls. A 404 becomes onError with a
 * RequestException and no response. Any other status, including 5xx, goes to onSuccess with the
 * status code and body text, so listeners must check the code themselves. Transport failures, a
 * non-numeric tag and body read errors go to onError.
 */
package com.lantavel.tytrip.config;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Request;
import okhttp3.Response;

import android.os.Bundle;

import com.lantavel.tytrip.error.RequestException;

import java.io.IOException;

class ResponseCallback implements Callback {

    final Bundle extras;
    final Request request;
    final RequestListener listener;
    final HttpClient owner;

    ResponseCallback(HttpClient owner, RequestListener listener, Request request, Bundle extras) {
        this.owner = owner;
        this.listener = listener;
        this.request = request;
        this.extras = extras;
    }

    @Override
    public void onResponse(Call call, Response response) {
        owner.logger.error(response.toString());
        if (null != listener) {
            try {
                int httpStatusCode = response.code();
                if (httpStatusCode == 404) {
                    response.close();
                    listener.onError(request, null, new RequestException());
                } else {
                    // 请求的 tag 中保存着请求码
                    int requestCode = Integer.parseInt(response.request().tag().toString());
                    // string() reads the whole body into memory and closes it, so this path needs
                    // no separate close.
                    String responseBody = response.body().string();
                    owner.logger.error("responseBody = " + responseBody);
                    listener.onSuccess(requestCode, httpStatusCode, responseBody, extras);
                }
            } catch (NumberFormatException e) {
                listener.onError(request, response, e);
            } catch (IOException e) {
                listener.onError(request, response, e);
            }
        } else {
            // With no listener, the response is closed at once so that its connection is released.
            response.close();
        }
    }

    @Override
    public void onFailure(Call call, IOException e) {
        if (null != listener) {
            listener.onError(call.request(), null, e);
        }
    }
}
