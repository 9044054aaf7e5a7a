package com.lantavel.tytrip.tools.screens;

import android.graphics.Bitmap;
import android.widget.ImageView;

import com.b.a.b.a.d;
import com.b.a.b.c_2;
import com.b.a.b.e_2;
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

		// ARGB_8888 keeps full colour and alpha at four bytes per pixel.
		c_2 options = ImageOptions.builder()
				.a(d.EXACTLY)
				.a(Bitmap.Config.ARGB_8888).d();
		e_2.a().a("drawable://2130837835", iv_image_bg, options);

	}

}
