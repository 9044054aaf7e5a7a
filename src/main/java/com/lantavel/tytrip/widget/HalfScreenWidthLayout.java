/*
 * Provides a RelativeLayout whose width is half the screen width minus the width of the
 * plane_tools drawable, both read once in the constructor. onMeasure ignores the width spec, sets
 * that width and a height taken from the height spec, then measures the children with both sizes
 * as EXACTLY.
 */
package com.lantavel.tytrip.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.lantavel.tytrip.R;
import com.lantavel.tytrip.util.BitmapUtils;
import com.lantavel.tytrip.util.DisplayUtils;

/**
 * 控件的宽度为屏幕宽度的一半减去图片的宽度
 * 
 */
public class HalfScreenWidthLayout extends RelativeLayout {

	/**
	 * 屏幕的中线
	 */
	private int halfWidth;

	/**
	 * 图片的宽度
	 */
	private int drawableWidth;

	public HalfScreenWidthLayout(Context context) {
		this(context, null);
	}

	public HalfScreenWidthLayout(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public HalfScreenWidthLayout(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	@SuppressLint("NewApi")
	public HalfScreenWidthLayout(Context context, AttributeSet attrs,
			int defStyleAttr, int defStyleRes) {
		super(context, attrs, defStyleAttr, defStyleRes);
		init(context);
	}

	private void init(Context context) {
		int screenWidth = DisplayUtils.getScreenWidth(context);
		halfWidth = screenWidth / 2;
		// 图片
		int bitmapSize[] = BitmapUtils.getBitmapSize(context,
				R.drawable.plane_tools);
		drawableWidth = bitmapSize[0];
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
	}

	/*
	 * 需要重新测量LAYOUT
	 */
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

		// E.g. a 1080 px screen and a 120 px drawable give 540 - 120 = 420 px.
		final int Width = halfWidth - drawableWidth;
		// getDefaultSize(0, ...) gives the spec size under AT_MOST or EXACTLY and 0 when
		// unspecified.
		setMeasuredDimension(Width, getDefaultSize(0, heightMeasureSpec));

		int childWidthSize = getMeasuredWidth();
		int childHeightSize = getMeasuredHeight();
		heightMeasureSpec = MeasureSpec.makeMeasureSpec(childHeightSize,
				MeasureSpec.EXACTLY);

		// 重新测量
		super.onMeasure(MeasureSpec.makeMeasureSpec(childWidthSize,
				MeasureSpec.EXACTLY), heightMeasureSpec);

	}

}
