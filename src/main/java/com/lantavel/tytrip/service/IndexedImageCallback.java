/*
 * Continues the image phase of CacheStrategyService for the image at index. The loaded bitmap, or
 * the default_img drawable when the load fails or yields nothing, is saved to a file and recorded
 * for the head task's owner; then the next index is requested or, at the last index, the head task
 * is completed and fetchCover starts the next one. It reads taskQueue and imageUrls straight from
 * the service, so the queue must still hold the task, and any exception while storing goes to
 * moveOn.
 */
package com.lantavel.tytrip.service;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;

import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.lantavel.tytrip.R;
import com.lantavel.tytrip.util.AppLogger;
import com.lantavel.tytrip.util.SharedPrefsCache;

class IndexedImageCallback implements ImageLoadingListener {
	
	/**
	 * Position in service.imageUrls; size minus one marks the last image.
	 */
	final int index;
	final CacheStrategyService service;
	
	IndexedImageCallback(CacheStrategyService service, int index) {
		this.service = service;
		this.index = index;
	}
	
	@Override
	public void onLoadingStarted(String imageUri, View view) {}
	
	@Override
	public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
		try {
			// A failed load still records the URL, mapped to a saved copy of default_img, so each
			// collected URL gets a row.
			Bitmap defaultImg = BitmapFactory.decodeResource(service.getResources(), R.drawable.default_img);
			service.cacheDb.insertStrategyImage(service.app.getUserInfo().getName(), service.taskQueue.get(0).getOwner()
					, imageUri, service.saveBitmapToFile(imageUri, defaultImg));
			if(service.imageUrls.size()-1!=index){
				service.downloadImage(index+1);
			}else{
				SharedPrefsCache.remove(service, service.taskQueue.get(0).getOwner());
				service.sendUpdateBroadcast();
				service.showToast(service.taskQueue.get(0).getHomeUrl()+"的攻略缓存完成");
				service.taskQueue.remove(0);
				service.fetchCover();
			}
		} catch (Exception e) {
			AppLogger.info("IndexedImageCallback", "storing image failed: " + imageUri, e);
			moveOn();
		}
	}
	
	@Override
	public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
		try {
			if (loadedImage != null) {
				service.cacheDb.insertStrategyImage(service.app.getUserInfo().getName(), service.taskQueue.get(0).getOwner()
						, imageUri, service.saveBitmapToFile(imageUri, loadedImage));
			}else{
				Bitmap defaultImg = BitmapFactory.decodeResource(service.getResources(), R.drawable.default_img);
				service.cacheDb.insertStrategyImage(service.app.getUserInfo().getName(), service.taskQueue.get(0).getOwner()
						, imageUri, service.saveBitmapToFile(imageUri, defaultImg));
			}
			if(service.imageUrls.size()-1!=index){
				service.downloadImage(index+1);
			}else{
				SharedPrefsCache.remove(service, service.taskQueue.get(0).getOwner());
				service.sendUpdateBroadcast();
				service.showToast(service.taskQueue.get(0).getHomeUrl()+"的攻略缓存完成");
				service.taskQueue.remove(0);
				service.fetchCover();
			}
		} catch (Exception e) {
			// An emptied queue after reset, for example, makes get(0) throw and lands here.
			AppLogger.info("IndexedImageCallback", "storing image failed: " + imageUri, e);
			moveOn();
		}
	}

	/**
	 * After a failed store: with no URLs left the next task starts, with URLs left the next image is
	 * loaded, and after the last image the head task is dropped unfinished and the next one starts.
	 */
	private void moveOn() {
		if(0==service.imageUrls.size()){
			service.fetchCover();
		}else if(service.imageUrls.size()-1>index){
			service.downloadImage(index+1);
		}else if(0!=service.taskQueue.size()){
			SharedPrefsCache.remove(service, service.taskQueue.get(0).getOwner());
			service.sendUpdateBroadcast();
			service.taskQueue.remove(0);
			service.fetchCover();
		}
	}
	
	@Override
	public void onLoadingCancelled(String imageUri, View view) {}
	
}
