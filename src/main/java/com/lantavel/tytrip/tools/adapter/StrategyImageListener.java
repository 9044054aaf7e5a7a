/*
 * Listens to image loading for a pager page. When a bitmap arrives, it draws a 1/12-scale copy of
 * it, blurs that with radius 12 and puts the result into a second image view. Start, failure and
 * cancel events do nothing.
 */
package com.lantavel.tytrip.tools.adapter;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.lantavel.tytrip.util.BitmapBlur;

class StrategyImageListener implements ImageLoadingListener {
	
	final StrategyPagerAdapter owner;
	final ImageView imageView;
	
	StrategyImageListener(StrategyPagerAdapter owner,ImageView imageView){
		this.owner = owner;
		this.imageView = imageView;
	}

	@Override
	public void onLoadingStarted(String imageUri, View view) {
	}
	
	@Override
	public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
	}

	@Override
	public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
		// With no bitmap, the second view keeps whatever it showed before.
		if (null == loadedImage) {
			return;
		}
		
		// downscale the loaded image and blur it into the lower view
		float downsamplingFactor = 12.0f;
		// A 1200×800 image gives 100×66, because 800 / 12 = 66.67 is truncated.
		int scaledWidth = (int) (loadedImage.getWidth() / downsamplingFactor);
		int scaledHeight = (int) (loadedImage.getHeight() / downsamplingFactor);
		
		Bitmap scaledBitmap = Bitmap.createBitmap(scaledWidth, scaledHeight, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(scaledBitmap);
		// Shifts by the loaded view's left and top, scaled the same way, before drawing the whole
		// bitmap at that scale.
		canvas.translate(-view.getLeft() / downsamplingFactor, -view.getTop() / downsamplingFactor);
		canvas.scale(1 / downsamplingFactor, 1 / downsamplingFactor);  
		Paint paint = new Paint();
		paint.setFlags(Paint.FILTER_BITMAP_FLAG);
		canvas.drawBitmap(loadedImage, 0, 0, paint);
		Bitmap bmpBlur = BitmapBlur.blur(scaledBitmap, 12, true);
		imageView.setImageBitmap(bmpBlur);
		
	}

	@Override
	public void onLoadingCancelled(String imageUri, View view) {
	}
	
}
