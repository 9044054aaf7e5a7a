package com.lantavel.tytrip.tools.screens;

import android.animation.ValueAnimator;
import android.widget.LinearLayout;

/**
 * Shrinks both margins of expandLayout linearly to zero over 300 ms.
 */
class ExpandAnimationUpdateListener implements ValueAnimator.AnimatorUpdateListener {

	final WeatherDetailActivity weatherDetail;
	final int itemY;
	final int statusBarHeight;
	final int screenHeight;
	final int itemHeight;

	ExpandAnimationUpdateListener(WeatherDetailActivity weatherDetail, int itemY, int statusBarHeight, int screenHeight,
			int itemHeight) {
		this.weatherDetail = weatherDetail;
		this.itemY = itemY;
		this.statusBarHeight = statusBarHeight;
		this.screenHeight = screenHeight;
		this.itemHeight = itemHeight;
	}

	@Override
	public void onAnimationUpdate(ValueAnimator animation) {
		long currentTime = animation.getCurrentPlayTime();
		// The clamp keeps per at or below 1, so the margins never pass zero.
		if (currentTime > 300.0f) {
			currentTime = 300L;
		}
		int sub = (itemY - statusBarHeight);// 初始padding差值
		float per = currentTime / 300.0f;// 当前动画百分比
		int dis = screenHeight - (itemY + itemHeight); // 变化距离
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.MATCH_PARENT);
		// Example: itemY 200, statusBarHeight 50 gives sub 150. At 150 ms, per is 0.5 and the
		// top margin is 75. At 300 ms it is 0. The bottom margin falls from dis to 0 the same way.
		lp.setMargins(0, (int) (sub - (sub) * per), 0, (int) (dis - (dis) * per));
		weatherDetail.expandLayout.setLayoutParams(lp);
	}
}
