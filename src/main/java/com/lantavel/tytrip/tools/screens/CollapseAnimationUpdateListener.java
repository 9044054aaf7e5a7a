/*
 * Per-frame update for WeatherDetailActivity's collapse animation. It grows the top and bottom
 * margins of expandLayout from zero toward the space above and below the tapped item, so the
 * full-screen layout shrinks back to the item's rectangle over 300 ms. All sizes are captured at
 * construction, and each frame replaces the layout params.
 */
package com.lantavel.tytrip.tools.screens;

import android.animation.ValueAnimator;
import android.widget.LinearLayout;

class CollapseAnimationUpdateListener implements ValueAnimator.AnimatorUpdateListener {

	final WeatherDetailActivity weatherDetail;
	final int itemY;
	final int statusBarHeight;
	final int titleHeight;
	final int screenHeight;
	final int itemHeight;

	CollapseAnimationUpdateListener(WeatherDetailActivity weatherDetailActivity, int itemY, int statusBarHeight,
			int titleHeight, int screenHeight, int itemHeight) {
		this.weatherDetail = weatherDetailActivity;
		this.itemY = itemY;
		this.statusBarHeight = statusBarHeight;
		this.titleHeight = titleHeight;
		this.screenHeight = screenHeight;
		this.itemHeight = itemHeight;
	}

	@Override
	public void onAnimationUpdate(ValueAnimator animation) {
		long currentTime = animation.getCurrentPlayTime();
		// Play time is clamped to 300 ms so a late frame cannot push the margins past their
		// targets.
		if (currentTime > 300.0f) {
			currentTime = 300L;
		}
		// Target top margin is the item's top minus the status bar and title bar. For example,
		// itemY 200, status bar 50 and title 100 give 50, which is 25 at 150 ms and 50 at 300 ms.
		int topDis = (itemY - statusBarHeight - titleHeight);
		int paddingTopDis = (int) ((topDis / 300.0f) * currentTime);
		// Example: screenHeight 1000, itemY 200, itemHeight 400 gives 400, so the bottom
		// margin is 200 at 150 ms. Float division delays truncation until the cast.
		int paddingBottomDis = (int) ((screenHeight - (itemY + itemHeight)) / 300.0f * currentTime);
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.MATCH_PARENT);
		lp.setMargins(0, paddingTopDis, 0, paddingBottomDis);
		weatherDetail.expandLayout.setLayoutParams(lp);
	}

}
