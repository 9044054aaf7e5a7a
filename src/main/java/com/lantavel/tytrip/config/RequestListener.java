package com.lantavel.tytrip.config;

import a.as;
import a.ay;
import a.k;

import android.os.Bundle;

public interface RequestListener {
	void onStart(k request);

	void onSuccess(int requestCode, int httpStatusCode, String responseBody, Bundle extras);

	/**
	 * response is null for a 404, for transport failures and when no network is available.
	 */
	void onError(as request, ay response, Exception exception);
	
	void onProgress(int progress);
	
	void onLoading(boolean autoRetry, int count);
}
