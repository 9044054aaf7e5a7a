/*
 * Sets a finished blurred bitmap, wrapped in a BitmapDrawable built on system resources, on the
 * blur view of the posting runnable's holder.
 */
package com.lantavel.tytrip.assistant.adapter;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;

class BlurDrawableRunnable implements Runnable {

	final BlurBitmapRunnable parent;
	final Bitmap bitmap;

	BlurDrawableRunnable(BlurBitmapRunnable parent, Bitmap bitmap) {
		this.parent = parent;
		this.bitmap = bitmap;
	}

	@Override
	public void run() {
		parent.holder.blurImage.setImageDrawable(new BitmapDrawable(Resources.getSystem(), bitmap));
	}

}
