/*
 * Start and end hooks for WeatherDetailActivity's expand animation. At the start it hides the
 * bottom layout and shows expandLayout. At the end it resets expandLayout to zero margins and
 * shows the bottom layout again.
 */
package com.lantavel.tytrip.tools.screens;

import android.animation.Animator;
import android.view.View;
import android.widget.LinearLayout;

import com.lantavel.tytrip.base.AnimatorListenerBase;

class ExpandAnimationListener extends AnimatorListenerBase {

	final WeatherDetailActivity weatherDetail;

	ExpandAnimationListener(WeatherDetailActivity weatherDetail) {
		this.weatherDetail = weatherDetail;
	}

	@Override
	public void onAnimationStart(Animator animation) {
		weatherDetail.bottomLayout.setVisibility(View.GONE);
		weatherDetail.expandLayout.setVisibility(View.VISIBLE);
	}

	@Override
	public void onAnimationEnd(Animator animation) {
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.MATCH_PARENT);
		// Zero margins fix the final state to fill the parent even if the last update frame came
		// before the full 300 ms.
		lp.setMargins(0, 0, 0, 0);
		weatherDetail.expandLayout.setLayoutParams(lp);
		weatherDetail.bottomLayout.setVisibility(View.VISIBLE);
	}

}
