package com.lantavel.tytrip.widget;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ScrollView;

/**
 * ScrollView that intercepts touch events only when the accumulated vertical
 * movement exceeds the horizontal movement.
 */
public class ScrollViewExtend extends ScrollView {

	@TargetApi(Build.VERSION_CODES.LOLLIPOP)
	public ScrollViewExtend(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
		super(context, attrs, defStyleAttr, defStyleRes);
	}

	public ScrollViewExtend(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public ScrollViewExtend(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public ScrollViewExtend(Context context) {
		super(context);
	}

	private float lastX;

	private float lastY;

	private float totalDx;

	private float totalDy;

	/**
	 * Calls ScrollView's own intercept logic only on DOWN, to record the pointer, and ignores its
	 * result. DOWN is never intercepted, so children see
	 * the gesture first. The scroll view takes over once the summed vertical travel exceeds the
	 * horizontal travel.
	 */
	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		boolean intercept = false;
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			totalDx = 0;
			totalDy = 0;
			lastX = ev.getX();
			lastY = ev.getY();
			super.onInterceptTouchEvent(ev);
			break;

		case MotionEvent.ACTION_MOVE:
			float x = ev.getX();
			float y = ev.getY();
			// Sums step distances rather than net displacement. Moves of +5 and then -5 in y give
			// a totalDy of 10.
			totalDx += Math.abs(x - lastX);
			totalDy += Math.abs(y - lastY);
			lastX = x;
			lastY = y;
			if (totalDy > totalDx) {
				intercept = true;
			}
			break;
		}
		return intercept; // true to intercept and prevent
							// passing through

	}
}
