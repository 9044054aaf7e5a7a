/*
 * Puts the default blur drawable back on the parent's blur view when no source image could be
 * blurred.
 */
package com.lantavel.tytrip.assistant.adapter;

import com.lantavel.tytrip.R;

class BlurPlaceholderRunnable implements Runnable {

	final BlurBitmapRunnable parent;

	BlurPlaceholderRunnable(BlurBitmapRunnable parent) {
		this.parent = parent;
	}

	@Override
	public void run() {
		parent.holder.blurImage.setImageResource(R.drawable.img_assistant_blur);
	}

}
