package com.lantavel.tytrip.tools.screens;

import android.animation.Animator;
import android.widget.LinearLayout;

class SlideEndListener implements Animator.AnimatorListener {

	final PracticalStrategyDetailsActivity2 owner;
	
	SlideEndListener(PracticalStrategyDetailsActivity2 owner) {
		this.owner = owner;
	}
	

	@Override
	public void onAnimationStart(Animator animation) {
	}

	@Override
	public void onAnimationRepeat(Animator animation) {
	}

	/**
	 * Clears the margins so the view ends full-size whatever the last frame's play time was, then
	 * notifies the end listener if one is set.
	 */
	@Override
	public void onAnimationEnd(Animator animation) {
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
		params.setMargins(0, 0, 0, 0);
		owner.baseView.setLayoutParams(params);	
		if (owner.endListener != null ) {
			owner.endListener.onFinished();
		}
	}

	@Override
	public void onAnimationCancel(Animator animation) {
	}

}
