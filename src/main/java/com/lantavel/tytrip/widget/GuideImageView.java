/*
 * Plays a two-step fade at a fixed top of 100 px with no finish listener. Phase 0 fades in
 * secondBitmap from alpha 1 in steps of 3 until it clamps at 255; phase 1 keeps it opaque and
 * fades in firstBitmap the same way, redrawing every 2 ms until firstAlpha is 255. setup must
 * decode both images before anything is drawn, and reset replays the fade.
 */
package com.lantavel.tytrip.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.ImageView;

public class GuideImageView extends ImageView {
	
	private int phase = 0;
	private Bitmap firstBitmap,secondBitmap;
	private int firstAlpha=1,secondAlpha=1;
	private Bitmap spareBitmap1, spareBitmap2,spareBitmap3, spareBitmap4;
	private int spareAlpha1=1,spareAlpha2=1;
	private Paint firstPaint,secondPaint;
	
	public GuideImageView(Context context) {
		super(context);
	}
	
	public GuideImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public GuideImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
	
	public void setup(int firstImg,int secondImg){
		  this.firstBitmap = BitmapFactory.decodeResource(getResources(),firstImg);  
		  this.secondBitmap = BitmapFactory.decodeResource(getResources(),secondImg);
		  this.firstPaint = new Paint();
		  this.secondPaint = new Paint();
		  this.firstPaint.setAlpha(75);
	}
	
	public void reset(){
		if(firstBitmap != null && secondBitmap != null){
			firstAlpha=1;
			spareAlpha1=1;
			secondAlpha=1;
			spareAlpha2 = 1;
			phase = 0;
			invalidate();
		}
	}
	
	@Override
	protected void onDraw(Canvas canvas) {
		
		super.onDraw(canvas);
		
		if(null != firstBitmap && null != secondBitmap){
			
			if(phase==0){
				
				if(255>secondAlpha+3){
					secondAlpha+=3;
				}else{
					secondAlpha=255;
					phase=1;
				}
				
				secondPaint.setAlpha(secondAlpha);
				// secondBitmap's left edge sits right of center by a third of firstBitmap's width,
				// e.g. 540 + 100 = 640 in a 1080-wide view with a 300-wide firstBitmap.
				canvas.drawBitmap(secondBitmap, getWidth()/2+firstBitmap.getWidth()/3, 100,secondPaint);
				
			}else{
				
				canvas.drawBitmap(secondBitmap, getWidth()/2+firstBitmap.getWidth()/3, 100,null);
				
				if(255>firstAlpha+3){
					firstAlpha+=3;
				}else{
					firstAlpha=255;
				}
				
				firstPaint.setAlpha(firstAlpha);
				// firstBitmap is centered, e.g. 540 - 150 = 390 for the same sizes.
				canvas.drawBitmap(firstBitmap, getWidth()/2-firstBitmap.getWidth()/2, 100,firstPaint);
			}
			
			if(255!=firstAlpha){
				postInvalidateDelayed(2);
			}
			
		}
		
	}

	
}
