/*
 * Cuts the bottom strip of a row's background image, shrinks it, blurs it, and posts the result to
 * the row's blur view. If no image is usable, it posts the placeholder instead. The source is the
 * background view's drawing cache, or the loader's bitmap if that is still unrecycled.
 */
package com.lantavel.tytrip.assistant.adapter;

import android.graphics.Bitmap;
import android.graphics.Matrix;

import com.lantavel.tytrip.util.BitmapBlur;

class BlurBitmapRunnable implements Runnable{

	final AssistantTripAdapter adapter;
	final AssistantTripAdapter.AssistantTripHolder holder;
	final Bitmap bitmap;

	BlurBitmapRunnable(AssistantTripAdapter adapter, AssistantTripAdapter.AssistantTripHolder holder, Bitmap bitmap) {
		this.adapter = adapter;
		this.holder = holder;
		this.bitmap = bitmap;
	}

	@Override
	public void run() {
		// Dropping the old cache first makes getDrawingCache rebuild it from what the view shows
		// now.
		holder.backgroundImage.destroyDrawingCache();
		holder.backgroundImage.setDrawingCacheEnabled(true);
		Bitmap source = holder.backgroundImage.getDrawingCache();
		if(source == null && bitmap != null && !bitmap.isRecycled()) {
			source = bitmap;
		}

		if(source != null) {
			// 截取图片部分区域（通过高度的百分比）
			int height = source.getHeight();
			// For example, height 1000 gives a 160 px strip starting at y 840; the 0.16 matrix
			// scale shrinks it to about 26 px tall.
			float stripHeight = height * AssistantTripAdapter.BLUR_CROP_RATIO;
			Matrix matrix = new Matrix();
			matrix.postScale(0.16f, 0.16f);
			Bitmap strip = Bitmap.createBitmap(source, 0, (int)(height - stripHeight), source.getWidth(), (int) stripHeight, matrix, false);

			// 回收不用且不相等的原始图像
			if(source != null && !source.isRecycled() && source != bitmap) {
				source.recycle();
			}

			Bitmap blurBitmap = BitmapBlur.blur(strip, 12, true);

			// 回收不用且不相等的缩放后的图像
			if(strip != null && !strip.isRecycled() && blurBitmap != strip) {
				strip.recycle();
			}

			holder.backgroundImage.post(new BlurDrawableRunnable(this, blurBitmap));
		}else {
			// 使用默认虚化图
			holder.backgroundImage.post(new BlurPlaceholderRunnable(this));
		}
	}

}
