/*
 * A TextView that recognises single taps with a GestureDetector and reports them to an
 * ItemTapListener, which FlowLayout sets when the view is added. Touch events arrive through
 * dispatchTouchEvent. When the listener consumes a tap the event stops there; otherwise normal
 * TextView dispatch runs.
 */
package com.lantavel.tytrip.widget.flowlayout;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.widget.TextView;

public class ItemForFlow extends TextView{

	private ItemTapListener delegate;
	
	@TargetApi(Build.VERSION_CODES.LOLLIPOP)
	public ItemForFlow(Context context, AttributeSet attrs, int defStyleAttr,
			int defStyleRes) {
		super(context, attrs, defStyleAttr, defStyleRes);
	}
	public ItemForFlow(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public ItemForFlow(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public ItemForFlow(Context context) {
		super(context);
	}
		
	/**
	 * Field initialisers run after super() in every constructor, so getContext() is already set
	 * when the detector is built.
	 */
	private GestureDetector gestureDetector = new GestureDetector(getContext(), new TapGestureListener());
	
	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {
		// Every event is fed to the detector, which needs the whole down-up sequence to recognise
		// a single tap.
		if(gestureDetector.onTouchEvent(event)){
			return true;
		}
		return super.dispatchTouchEvent(event);
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		return super.onTouchEvent(event);
	}
	
	
	class TapGestureListener extends GestureDetector.SimpleOnGestureListener{
		@Override
		public boolean onSingleTapUp(MotionEvent e) {
			float x = e.getX();
			float y = e.getY();
			if(x >getLeft() && x<getRight() && y> getTop() && y< getBottom() ){
				// With no delegate attached, which happens when the item is not in a FlowLayout,
				// the tap is left to TextView.
				if(delegate!=null){
					return delegate.onItemTapped(ItemForFlow.this);
				}else{
					return false;
				}				
			}else{
				return false;
			}
		}
	}
	
	
	/**
	 * Returning true marks the tap as handled and stops further dispatch of that event.
	 */
	interface ItemTapListener{
		public boolean onItemTapped(ItemForFlow item);
	}


	ItemTapListener getDelegate() {
		return delegate;
	}


	void setDelegate(ItemTapListener delegate) {
		this.delegate = delegate;
	}
}
