/*
 * Plays a two-step fade of two bitmaps drawn over the ImageView and reports the end to a
 * GuidePage. setup decodes both images and stores the listener; onDraw advances the fade each
 * frame and schedules the next, and reset restarts it once bitmaps are loaded.
 */
package com.lantavel.tytrip.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.lantavel.tytrip.misc.GuidePage;

public class GuideImageSiView extends ImageView {

	private int phase = 0;
	private Bitmap firstBitmap,secondBitmap;
	private int firstAlpha=1,secondAlpha=1;
	private Bitmap spareBitmap1, spareBitmap2,spareBitmap3, spareBitmap4;
	private int spareAlpha1=1,spareAlpha2=1;
	private Paint firstPaint,secondPaint;
	private GuidePage finishListener;
	
	public GuideImageSiView(Context context) {
		super(context);
	}
	
	public GuideImageSiView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public GuideImageSiView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
	
	public void setup(int firstImg,int secondImg,GuidePage finishListener){
		  this.firstBitmap = BitmapFactory.decodeResource(getResources(),firstImg);  
		  this.secondBitmap = BitmapFactory.decodeResource(getResources(),secondImg);
		  this.finishListener = finishListener;
		  this.firstPaint = new Paint();
		  this.secondPaint = new Paint();
		  // This alpha is overwritten on the first phase-1 draw, which sets firstPaint to
		  // firstAlpha.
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
			
			// Phase 0 fades in firstBitmap with secondAlpha rising by 3 from 1; after 253 the next
			// step clamps to 255 and switches to phase 1, so phase 0 lasts 85 draws.
			if(phase==0){
				
				if(255>secondAlpha+3){
					secondAlpha+=3;
				}else{
					secondAlpha=255;
					phase=1;
				}
				
				secondPaint.setAlpha(secondAlpha);
				// firstBitmap is centered with its top two of its heights above the bottom, e.g. a
				// 400x300 bitmap in a 1080x1920 view lands at 340, 1320.
				canvas.drawBitmap(firstBitmap, (getWidth()-firstBitmap.getWidth())/2, getHeight()-firstBitmap.getHeight()*2,secondPaint);
				
			}else{
				
				canvas.drawBitmap(firstBitmap, (getWidth()-firstBitmap.getWidth())/2, getHeight()-firstBitmap.getHeight()*2,null);
				
				if(255>firstAlpha+3){
					firstAlpha+=3;
				}else{
					firstAlpha=255;
				}
				
				firstPaint.setAlpha(firstAlpha);
				// secondBitmap is centered and bottom-aligned; when both bitmaps are equally tall
				// it sits directly below firstBitmap.
				canvas.drawBitmap(secondBitmap, (getWidth()-secondBitmap.getWidth())/2, getHeight()-secondBitmap.getHeight(),firstPaint);
			}
			
			// Redraws every 2 ms until firstAlpha reaches 255. After that every draw calls
			// finishListener.showSkipImage(), so setup must have supplied the listener.
			if(255!=firstAlpha){
				postInvalidateDelayed(2);
			}else{
				finishListener.showSkipImage();
			}
			
		}
		
	}

	
}
