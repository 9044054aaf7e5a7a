package com.lantavel.tytrip.service;

import android.graphics.Bitmap;
import android.view.View;

import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.lantavel.tytrip.model.StrategyItem;
import com.lantavel.tytrip.util.SharedPrefsCache;

/**
 * Handles the cover image of the head task. A finished load, completed or failed, moves the task
 * on to menu type 1.
 */
class CacheImageCallback implements ImageLoadingListener {
	
	final StrategyItem task;
	final CacheStrategyService service;
	
	CacheImageCallback(CacheStrategyService service, StrategyItem task) {
		this.service = service;
		this.task = task;
	}
	
	@Override
	public void onLoadingStarted(String imageUri, View view) {}
	
	@Override
	public void onLoadingFailed(String imageUri, View view, FailReason failReason) { onLoadingComplete(imageUri, view, null); }
	
	@Override
	public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
		// The queue was emptied by reset() while the cover loaded.
		if (service.taskQueue.size() == 0) {
			return;
		}
		if (loadedImage != null) {
			// With no bitmap, the remote URL stays as sourceId.
			task.setSourceId(service.saveBitmapToFile(imageUri, loadedImage));
		}
		service.cacheDb.insertStrategyHome(task, service.app.getUserInfo().getName());
		// "05" marks the cover as stored.
		SharedPrefsCache.putString(service, service.taskQueue.get(0).getOwner(),"05");
		service.sendUpdateBroadcast();
		service.requestMenu("1");
	}
	
	@Override
	public void onLoadingCancelled(String imageUri, View view) {}
	
}
