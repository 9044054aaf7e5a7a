/*
 * Listener for the collapse animation of WeatherDetailActivity: when the animation ends, it
 * finishes the host activity and applies a custom exit transition.
 */
package com.lantavel.tytrip.tools.screens;

import android.animation.Animator;

import com.lantavel.tytrip.R;
import com.lantavel.tytrip.base.AnimatorListenerBase;

class CollapseAnimationListener extends AnimatorListenerBase {

	final WeatherDetailActivity weatherDetail;

	CollapseAnimationListener(WeatherDetailActivity weatherDetailActivity) {
		this.weatherDetail = weatherDetailActivity;
	}

	@Override
	public void onAnimationStart(Animator animation) {
	}

	@Override
	public void onAnimationEnd(Animator animation) {
		// overridePendingTransition has to come right after finish() to replace the default
		// closing transition.
		weatherDetail.host.finish();
		// 退出动画
		weatherDetail.host.overridePendingTransition(R.anim.activity_exit, R.anim.popup_dismiss);
	}

}
