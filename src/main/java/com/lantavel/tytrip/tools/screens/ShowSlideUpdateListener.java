package com.lantavel.tytrip.tools.screens;

import android.animation.ValueAnimator;
import android.util.DisplayMetrics;
import android.widget.LinearLayout;

/**
 * On each frame, shrinks baseView's margins linearly from the item's bounds to zero, and its top
 * padding from -detailsTopMargin to zero, over 300 ms.
 */
class ShowSlideUpdateListener implements ValueAnimator.AnimatorUpdateListener {

	final PracticalStrategyDetailsActivity2 owner;
	final DisplayMetrics metrics;
	final int statusBarHeight;
	final int titleBarHeight;
	final int itemHeight;
	final int location;

	float detailsTopMargin;

	ShowSlideUpdateListener(PracticalStrategyDetailsActivity2 owner, DisplayMetrics metrics, int statusBarHeight, int titleBarHeight, int itemHeight, int location) {
		this.owner = owner;
		this.metrics = metrics;
		this.statusBarHeight = statusBarHeight;
		this.titleBarHeight = titleBarHeight;
		this.itemHeight = itemHeight;
		this.location = location;
		// For example, 1920 high, status 72, title 0 and item 300: 1848 / 5.76 * 3.2 = 1026.7, minus
		// 300, halved, gives 363.3.
		detailsTopMargin = (((float) (metrics.heightPixels - statusBarHeight - titleBarHeight)) / 5.76f * 3.2f - itemHeight) / 2;
	}

	@Override
	public void onAnimationUpdate(ValueAnimator animation) {
		long currentPlayTime = animation.getCurrentPlayTime();
		// Clamped to the 300 ms duration so a late frame cannot overshoot into negative margins.
		currentPlayTime = currentPlayTime <= 300 ? currentPlayTime : 300;
	
		int marginTop = (int) (location - statusBarHeight - titleBarHeight - (location - statusBarHeight - titleBarHeight) / 300f * currentPlayTime);
		int marginBottom = (int) (metrics.heightPixels - (location + itemHeight) - (metrics.heightPixels - (location + itemHeight)) / 300f * currentPlayTime );
		
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
		params.setMargins(0, marginTop, 0, marginBottom);
		owner.baseView.setLayoutParams(params);
		
		int space = (int) (currentPlayTime * (detailsTopMargin / 300f) - detailsTopMargin);
		owner.baseView.setPadding(0, space, 0, 0);
	}

}
