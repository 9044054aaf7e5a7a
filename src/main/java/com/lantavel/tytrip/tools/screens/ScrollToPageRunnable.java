/*
 * Runnable posted by addPageItem that slides the page indicator from owner.translationX to the
 * page's slot over 200 ms and stores the new offset back. It works like slideToPage but does not
 * update the label. It needs pageCount above one, since the step divides by pageCount - 1.
 */
package com.lantavel.tytrip.tools.screens;

import android.util.DisplayMetrics;
import android.view.animation.TranslateAnimation;

class ScrollToPageRunnable implements Runnable {

	final PracticalStrategyDetailsActivity2 owner;
	final int pageIndex;
	final DisplayMetrics metrics;
	final int itemWidth;
	final int pageCount;

	ScrollToPageRunnable(PracticalStrategyDetailsActivity2 owner, int pageIndex, DisplayMetrics metrics, int itemWidth, int pageCount) {
		this.owner = owner;
		this.pageIndex = pageIndex;
		this.metrics = metrics;
		this.itemWidth = itemWidth;
		this.pageCount = pageCount;
	}

	@Override
	public void run() {
		TranslateAnimation animation = new TranslateAnimation(owner.translationX, (metrics.widthPixels - itemWidth) / ((float) (pageCount - 1)) * ((float) pageIndex), 0, 0);
		animation.setDuration(200);
		animation.setFillAfter(true);
		owner.countItemView.startAnimation(animation);
		owner.translationX = (int) ((metrics.widthPixels - itemWidth) / ((float) (pageCount - 1)) * ((float) pageIndex));
	}

}
