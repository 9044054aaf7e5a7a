package com.lantavel.tytrip.tools.screens;

import android.animation.Animator;

/**
 * End of the closing slide: the page has shrunk back onto the tapped list item, so the host
 * finishes without an exit animation of its own.
 */
class HideSlideEndListener implements Animator.AnimatorListener {

	final PracticalStrategyDetailsActivity2 owner;

	HideSlideEndListener(PracticalStrategyDetailsActivity2 owner) {
		this.owner = owner;
	}

	@Override
	public void onAnimationStart(Animator animation) {
	}

	@Override
	public void onAnimationRepeat(Animator animation) {
	}

	@Override
	public void onAnimationEnd(Animator animation) {
		owner.host.finish();
		owner.host.overridePendingTransition(0, 0);
	}

	@Override
	public void onAnimationCancel(Animator animation) {
	}

}
