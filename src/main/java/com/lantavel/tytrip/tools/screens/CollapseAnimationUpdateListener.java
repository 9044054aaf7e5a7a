package com.lantavel.tytrip.tools.screens;

import android.animation.ValueAnimator;
import android.widget.LinearLayout;

class CollapseAnimationUpdateListener implements ValueAnimator.AnimatorUpdateListener {

	final WeatherDetailActivity weatherDetail;
	final int paddingTop;
	final int paddingBottom;
	final int iconPadding;
	final int expandHeight;
	final int currentHeight;

	CollapseAnimationUpdateListener(WeatherDetailActivity weatherDetailActivity, int paddingTop, int paddingBottom,
			int iconPadding, int expandHeight, int currentHeight) {
		this.weatherDetail = weatherDetailActivity;
		this.paddingTop = paddingTop;
		this.paddingBottom = paddingBottom;
		this.iconPadding = iconPadding;
		this.expandHeight = expandHeight;
		this.currentHeight = currentHeight;
	}

	@Override
	public void onAnimationUpdate(ValueAnimator animation) {
		long currentTime = animation.getCurrentPlayTime();
		if (currentTime > 300.0f) {
			currentTime = 300L;
		}
		// Grows the margins from zero. Example: 200 - 50 - 20 gives topDis 130, so the top margin
		// is 65 at 150 ms and 130 at 300 ms.
		int topDis = (paddingTop - paddingBottom - iconPadding);
		int paddingTopDis = (int) ((topDis / 300.0f) * currentTime);
		// Example: expandHeight 1000, paddingTop 200, currentHeight 400 gives 400, so the bottom
		// margin is 200 at 150 ms. Float division delays truncation until the cast.
		int paddingBottomDis = (int) ((expandHeight - (paddingTop + currentHeight)) / 300.0f * currentTime);
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.MATCH_PARENT);
		lp.setMargins(0, paddingTopDis, 0, paddingBottomDis);
		weatherDetail.expandLayout.setLayoutParams(lp);
	}

}
