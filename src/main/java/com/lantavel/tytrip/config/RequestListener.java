/*
 * Callbacks for one request. onLoading comes from execute() before queueing and onStart after the
 * call is queued, then onSuccess or onError follows. onError is also called directly, without
 * onStart, when there is no network.
 */
package com.lantavel.tytrip.config;

import okhttp3.Call;
import okhttp3.Request;
import okhttp3.Response;

import android.os.Bundle;

public interface RequestListener {
	void onStart(Call request);

	void onSuccess(int requestCode, int httpStatusCode, String responseBody, Bundle extras);

	void onError(Request request, Response response, Exception exception);
	
	void onProgress(int progress);
	
	void onLoading(boolean showLoading, int requestCode);
}
