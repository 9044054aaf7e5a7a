/*
 * Per-frame listener for the hide slide. Over the first 300 ms it widens baseView's margins from
 * zero to the tapped item's slot and moves its top padding from zero to minus detailsTopMargin,
 * the reverse of ShowSlideUpdateListener.
 */
package com.lantavel.tytrip.tools.screens;

import android.animation.ValueAnimator;
import android.util.DisplayMetrics;
import android.widget.LinearLayout;

class HideSlideUpdateListener implements ValueAnimator.AnimatorUpdateListener {

	final PracticalStrategyDetailsActivity2 owner;
	final DisplayMetrics metrics;
	final int statusBarHeight;
	final int titleBarHeight;
	final int itemHeight;
	final int location;

	float detailsTopMargin;

	HideSlideUpdateListener(PracticalStrategyDetailsActivity2 owner, DisplayMetrics metrics, int statusBarHeight, int titleBarHeight, int itemHeight, int location) {
		this.owner = owner;
		this.metrics = metrics;
		this.statusBarHeight = statusBarHeight;
		this.titleBarHeight = titleBarHeight;
		this.itemHeight = itemHeight;
		this.location = location;
		// Same value as ShowSlideUpdateListener computes: half the gap between the details
		// container's top margin and the item height.
		detailsTopMargin = (((float) (metrics.heightPixels - statusBarHeight - titleBarHeight)) / 5.76f * 3.2f - itemHeight) / 2;
	}

	@Override
	public void onAnimationUpdate(ValueAnimator animation) {
		long currentPlayTime = animation.getCurrentPlayTime();
		// Clamped so frames past 300 ms hold the end layout.
		currentPlayTime = currentPlayTime <= 300 ? currentPlayTime : 300;
		
		// Linear in time: location 800, status 72, title 0, item 300 and height 1920 give a top
		// margin of 364 and a bottom margin of 410 at 150 ms.
		int marginTop = (int) ((location - statusBarHeight - titleBarHeight) / 300f * currentPlayTime);
		int marginBottom = (int) ((metrics.heightPixels - (location + itemHeight)) / 300f * currentPlayTime );
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
		params.setMargins(0, marginTop, 0, marginBottom);
		owner.baseView.setLayoutParams(params);	
		
		int space = (int) (currentPlayTime * (-detailsTopMargin / 300f) );
		owner.baseView.setPadding(0, space, 0, 0);
	}

}
