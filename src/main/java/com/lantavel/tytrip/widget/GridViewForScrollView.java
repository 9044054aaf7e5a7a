/*
 * Provides a GridView for use inside a scrolling parent: it measures tall enough to show every row
 * and claims vertical moves only while they stay short.
 */
package com.lantavel.tytrip.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.GridView;

public class GridViewForScrollView extends GridView {

	/*
	 * 解决冲突使用
	 */
	private float downY;
	private float moveY;

	public GridViewForScrollView(Context context, AttributeSet attrs,
			int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}

	public GridViewForScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public GridViewForScrollView(Context context) {
		super(context);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {

		boolean consumed;
		switch (event.getAction() & MotionEvent.ACTION_MASK) {
		case MotionEvent.ACTION_DOWN: // 手指按下
			// 保存当前坐标位置
			downY = event.getRawY();
			consumed = super.onTouchEvent(event);
			break;
		case MotionEvent.ACTION_MOVE: // 手指移动
			moveY = event.getRawY();
			// GridView's own handler never sees moves; e.g. down at y 300, a move to 340 (40 px)
			// returns true and a move to 360 (60 px) returns false.
			consumed = Math.abs(moveY - downY) < 50;
			break;
		default:
			consumed = super.onTouchEvent(event);
			break;
		}
		return consumed;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

		// A very large AT_MOST height lets the grid measure all its rows.
		int expandedHeightSpec = MeasureSpec.makeMeasureSpec(
				536870911, MeasureSpec.AT_MOST);
		super.onMeasure(widthMeasureSpec, expandedHeightSpec);
	}
}
