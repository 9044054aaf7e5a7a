/*
 * Displays an ImageView with its corners cut to quarter-ellipse curves, optionally only the top
 * pair or only the bottom pair. The constructors read the radii and the pair flags once in init,
 * which also builds the erasing paint. On each draw the view renders itself into an offscreen
 * bitmap. The corner helpers then punch transparent corners into that bitmap with the DST_OUT
 * paint, and the result is drawn onto the real canvas.
 */
package com.lantavel.tytrip.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.lantavel.tytrip.R;

public class RoundCornerImageView extends ImageView {

	/**
	 * Horizontal and vertical radii, in pixels, of each corner curve; unequal values give an
	 * elliptical corner.
	 */
	private int cornerWidth = 8;
	private int cornerHeight = 8;
	/**
	 * Painted opaque with DST_OUT, so every pixel it covers is cleared in the destination;
	 * anti-aliasing softens the edge of the curve.
	 */
	private Paint maskPaint;
	private Paint clearPaint;

    /**
     * isOnlyTop sets skipBottomCorners and isOnlyBottom sets skipTopCorners; with both true, no
     * corner is rounded.
     */
    private boolean skipBottomCorners;
    private boolean skipTopCorners;

	public RoundCornerImageView(Context context) {
		super(context);
		init(context, null);
	}

	public RoundCornerImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context, attrs);
	}

	public RoundCornerImageView(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
		init(context, attrs);
	}
	
	private void init(Context context, AttributeSet attrs) {
		if (attrs != null) {
			TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.RoundAngleImageView);
			assert a != null;
			// Reads roundWidth and roundHeight as pixels. When an attribute is absent, the default
			// of 8 stays in raw pixels and is not scaled by density.
			cornerWidth = a.getDimensionPixelSize(R.styleable.RoundAngleImageView_roundWidth, cornerWidth);
			cornerHeight = a.getDimensionPixelSize(R.styleable.RoundAngleImageView_roundHeight, cornerHeight);
            skipBottomCorners = a.getBoolean(R.styleable.RoundAngleImageView_isOnlyTop,false);
            skipTopCorners = a.getBoolean(R.styleable.RoundAngleImageView_isOnlyBottom,false);
			a.recycle();
		} else {
			// Without attributes the defaults are treated as dp: at density 1.5, 8 becomes 12
			// pixels, and the cast drops any fraction.
			final float density = context.getResources().getDisplayMetrics().density;
			cornerWidth = (int) (cornerWidth * density);
			cornerHeight = (int) (cornerHeight * density);
		}
		maskPaint = new Paint();
		maskPaint.setColor(0xFFFFFFFF);
		maskPaint.setAntiAlias(true);
		maskPaint.setXfermode( new PorterDuffXfermode(PorterDuff.Mode.DST_OUT));
		clearPaint = new Paint();
		clearPaint.setXfermode(null);
	}


	@Override
	public void draw(Canvas canvas) {
		// Rendering into a private bitmap first keeps the DST_OUT erase confined to this view's
		// pixels, instead of clearing what the target canvas already holds.
		Bitmap bitmap = Bitmap
				.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_4444);
		Canvas tmpCanvas = new Canvas(bitmap);
		super.draw(tmpCanvas);
        if(!skipTopCorners){
            drawTopLeftCorner(tmpCanvas);
            drawTopRightCorner(tmpCanvas);
        }
        if(!skipBottomCorners){
            drawBottomLeftCorner(tmpCanvas);
            drawBottomRightCorner(tmpCanvas);
        }
		// clearPaint has no transfer mode, so the bitmap blends normally and the cleared corners
		// let the content underneath show.
		canvas.drawBitmap(bitmap, 0, 0, clearPaint);
	}
	
	/**
	 * The closed path runs from (0, cornerHeight) up to the origin, across to (cornerWidth, 0),
	 * then back along the arc of an oval twice the radii. What is filled is the sliver of the
	 * corner square outside the curve; with radii 8, that is the part of the 8 by 8 square beyond
	 * the arc.
	 */
	private void drawTopLeftCorner(Canvas canvas) {
		Path p = new Path();
		p.moveTo(0, cornerHeight);
		p.lineTo(0, 0);
		p.lineTo(cornerWidth, 0);
		p.arcTo(new RectF(0, 0, cornerWidth * 2, cornerHeight * 2), -90, -90);
		p.close();
		canvas.drawPath(p, maskPaint);
	}

	/**
	 * Mirrors the top-left corner at the bottom edge: the arc starts at the oval's bottom point
	 * (90 degrees) and sweeps to its left point.
	 */
	private void drawBottomLeftCorner(Canvas canvas) {
		Path p = new Path();
		p.moveTo(0, getHeight() - cornerHeight);
		p.lineTo(0, getHeight());
		p.lineTo(cornerWidth, getHeight());
		p.arcTo(new RectF(0, getHeight() - cornerHeight * 2, cornerWidth * 2,
				getHeight()), 90, 90);
		p.close();
		canvas.drawPath(p, maskPaint);
	}

	/**
	 * The arc starts at the oval's right point (0 degrees) and sweeps clockwise to its bottom
	 * point, closing against the bottom-right corner.
	 */
	private void drawBottomRightCorner(Canvas canvas) {
		Path p = new Path();
		p.moveTo(getWidth() - cornerWidth, getHeight());
		p.lineTo(getWidth(), getHeight());
		p.lineTo(getWidth(), getHeight()- cornerHeight);
		p.arcTo(new RectF(getWidth() - cornerWidth * 2, getHeight() - cornerHeight * 2,
				getWidth(), getHeight()),0, 90);
		p.close();
		canvas.drawPath(p, maskPaint);
	}

	/**
	 * The arc starts at the oval's top point (-90 degrees) and sweeps clockwise to its right
	 * point, meeting the path's start at (width, cornerHeight).
	 */
	private void drawTopRightCorner(Canvas canvas) {
		Path p = new Path();
		p.moveTo(getWidth(), cornerHeight);
		p.lineTo(getWidth(), 0);
		p.lineTo(getWidth() - cornerWidth, 0);
		p.arcTo(new RectF(getWidth() - cornerWidth * 2, 0, getWidth(), cornerHeight * 2), -90, 90);
		p.close();
		canvas.drawPath(p, maskPaint);
	}
}
