package com.lantavel.tytrip.service;

import android.graphics.Bitmap;
import android.view.View;

import com.b.a.b.a.FailReason;
import com.b.a.b.f.ImageLoadingListener;
import com.lantavel.tytrip.model.StrategyItem;
import com.lantavel.tytrip.util.SharedPrefsCache;

/**
 * Handles the cover image of the head task. Only a completed load moves the task on to menu type
 * 1.
 */
class CacheImageCallback implements ImageLoadingListener {
	
	final StrategyItem task;
	final CacheStrategyService service;
	
	CacheImageCallback(CacheStrategyService service, StrategyItem task) {
		this.service = service;
		this.task = task;
	}
	
	@Override
	public void b(String imageUri, View view) {}
	
	@Override
	public void onLoadingFailed(String imageUri, View view, FailReason failReason) {}
	
	@Override
	public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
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
	public void a(String imageUri, View view) {}
	
}
