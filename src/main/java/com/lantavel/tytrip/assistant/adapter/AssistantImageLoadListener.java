/*
 * Connects the image loader to the trip adapter. When a row's background finishes loading, the
 * bitmap and the row's holder go to AssistantTripAdapter.showBlurredBitmap. Start and failure
 * events do nothing, so after a failed load the blur placeholder set in getView stays in place.
 */
package com.lantavel.tytrip.assistant.adapter;

import android.graphics.Bitmap;
import android.view.View;

import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

class AssistantImageLoadListener extends SimpleImageLoadingListener {

	final AssistantTripAdapter adapter;
	final AssistantTripAdapter.AssistantTripHolder holder;

	AssistantImageLoadListener(AssistantTripAdapter adapter, AssistantTripAdapter.AssistantTripHolder holder) {
		this.adapter = adapter;
		this.holder = holder;
	}

	@Override
	public void onLoadingStarted(String s, View view) {

	}

	@Override
	public void onLoadingComplete(String imageUri, View view, Bitmap bitmap) {
		adapter.showBlurredBitmap(holder, bitmap);
	}

	@Override
	public void onLoadingFailed(String imageUri, View view, FailReason failReason) {

	}
}
