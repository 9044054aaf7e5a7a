/*
 * Shows an empty-trip page whose only work is loading a background drawable into iv_image_bg
 * through Universal Image Loader.
 */
package com.lantavel.tytrip.tools.screens;

import android.graphics.Bitmap;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.lantavel.tytrip.R;
import com.lantavel.tytrip.app.BaseBodyPage;
import com.lantavel.tytrip.config.ImageOptions;

public class EmptyTripFragment extends BaseBodyPage {

	@Override
	public int getLayoutId() {
		return R.layout.layout_empty_trip;
	}

	@Override
	public void initViews() {
		ImageView iv_image_bg = (ImageView) findView(R.id.iv_image_bg);

		DisplayImageOptions options = ImageOptions.defaultOptions()
				.imageScaleType(ImageScaleType.EXACTLY)
				.bitmapConfig(Bitmap.Config.ARGB_8888).build();
		ImageLoader.getInstance().displayImage("drawable://" + R.drawable.tools_empty_trip_bg, iv_image_bg, options);

	}

}
