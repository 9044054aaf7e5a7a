/*
 * Clips a LinearLayout to rounded corners, background and children included. It draws the layout
 * into an offscreen bitmap and erases all four corners before copying the bitmap to the real
 * canvas. init fixes the radii and the erasing paint once, and draw runs the four corner helpers
 * on every frame. Unlike RoundCornerImageView, no attribute here can skip a pair of corners.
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
import android.widget.LinearLayout;

import com.lantavel.tytrip.R;

public class RoundCornerLinerLayoutView extends LinearLayout {

	/**
	 * Default radii of 12, scaled by density only when the view is built without attributes; 12
	 * becomes 24 pixels at density 2.
	 */
	private int cornerWidth = 12;
	private int cornerHeight = 12;
	/**
	 * DST_OUT with full alpha clears every bitmap pixel the corner paths cover.
	 */
	private Paint maskPaint;
	private Paint clearPaint;

	public RoundCornerLinerLayoutView(Context context) {
		super(context);
		init(context, null);
	}

	public RoundCornerLinerLayoutView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context, attrs);
	}

	public RoundCornerLinerLayoutView(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
		init(context, attrs);
	}
	
	private void init(Context context, AttributeSet attrs) {
		if (attrs != null) {
			TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.RoundAngleImageView);
			assert a != null;
			// Uses the RoundAngleImageView styleable, but only roundWidth and roundHeight. An absent
			// attribute keeps 12 in raw pixels.
			cornerWidth = a.getDimensionPixelSize(R.styleable.RoundAngleImageView_roundWidth, cornerWidth);
			cornerHeight = a.getDimensionPixelSize(R.styleable.RoundAngleImageView_roundHeight, cornerHeight);
			a.recycle();
		} else {
			final float density = context.getResources().getDisplayMetrics().density;
			cornerWidth = (int) (cornerWidth * density);
			cornerHeight = (int) (cornerHeight * density);
		}
		maskPaint = new Paint();
		maskPaint.setColor(0xFFFFFFFF);
		maskPaint.setAntiAlias(true);
		maskPaint.setXfermode( new PorterDuffXfermode(
				PorterDuff.Mode.DST_OUT));
		clearPaint = new Paint();
		clearPaint.setXfermode(null);
	}

	@Override
	public void draw(Canvas canvas) {
		// Allocated on every draw at the current size; super.draw renders the background and the
		// children into it.
		Bitmap bitmap = Bitmap
				.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_4444);
		Canvas tmpCanvas = new Canvas(bitmap);
		super.draw(tmpCanvas);
		// Each helper erases one corner of the bitmap; only drawn pixels change, not the layout's
		// bounds or its touch area.
		drawTopLeftCorner(tmpCanvas);
		drawTopRightCorner(tmpCanvas);
		drawBottomLeftCorner(tmpCanvas);
		drawBottomRightCorner(tmpCanvas);
		// Drawn with no transfer mode, so the layout's pixels blend normally over the parent and
		// the corners show what lies behind.
		canvas.drawBitmap(bitmap, 0, 0, clearPaint);
	}
	
	/**
	 * Fills the region between the top-left corner and a quarter of the oval spanning twice the
	 * radii; with 12-pixel radii, that is the part of the 12 by 12 corner square outside the
	 * curve.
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
	 * The arc starts at the oval's right point (0 degrees) and sweeps 90 degrees clockwise to its
	 * bottom point, closing against the bottom-right corner.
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
