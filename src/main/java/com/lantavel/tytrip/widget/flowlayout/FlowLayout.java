/*
 * Lays children out left to right in rows, starting a new row when the next child would pass the
 * right padding, with set gaps between items and between rows. onMeasure and onLayout walk the
 * children the same way: the first sums row heights into the view's height, and the second places
 * each child. Each ItemForFlow child gets a shared ChildTapDelegate when it is added. Every touch
 * event is handed to all such children, and a tap one of them recognises comes back through the
 * delegate to findChildIndex and then to the OnItemClickListener.
 */
package com.lantavel.tytrip.widget.flowlayout;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.lantavel.tytrip.R;

public class FlowLayout extends ViewGroup{

	
	 private int horizontalSpacing;
	 private int verticalSpacing;
	 private static final int DEFAULT_HORIZONTAL_SPACING = 5;
	 private static final int DEFAULT_VERTICAL_SPACING = 5;
	 /**
	  * One instance is shared by every ItemForFlow child and holds this layout, so it can turn a
	  * tapped view into its child position.
	  */
	 private ItemForFlow.ItemTapListener tapDelegate = new com.lantavel.tytrip.widget.flowlayout.ChildTapDelegate(this);
	
	
	public FlowLayout(Context context, AttributeSet attributeSet) {
		super(context, attributeSet);
		TypedArray array = context.obtainStyledAttributes(attributeSet, R.styleable.FlowLayout);
		try{
			// The fallback of 5 is in raw pixels, not dp.
			horizontalSpacing = array.getDimensionPixelSize(R.styleable.FlowLayout_horizontal_spacing, DEFAULT_HORIZONTAL_SPACING);
			verticalSpacing = array.getDimensionPixelSize(R.styleable.FlowLayout_vertical_spacing, DEFAULT_VERTICAL_SPACING);
		}finally{
			array.recycle();
		}
	}

	
	/**
	 * This constructor skips the styled attributes, so both spacings stay 0 until the setters are
	 * called.
	 */
	public FlowLayout(Context context) {
		super(context);
	}

	/**
	 * Nothing here requests a layout, so a new spacing shows only on the next measure and layout
	 * pass.
	 */
	public void setHorizontalSpacing(int horizontalSpacing){
		this.horizontalSpacing = horizontalSpacing;
	}
	
	public void setVerticalSpacing(int verticalSpacing){
		this.verticalSpacing = verticalSpacing;
	}
	
	
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// Every event goes to each ItemForFlow child wherever the touch landed, and other children
		// get none; each child's gesture detector decides for itself whether it saw a tap.
		int childCount = getChildCount();
		for(int index = 0; index<childCount;index++){
			View child = getChildAt(index);
			if(child instanceof ItemForFlow){
				((ItemForFlow) child).dispatchTouchEvent(ev);
			}
		}
		// Returning true tells the parent this view took the touch, so later events of the same
		// gesture keep coming here even when no item used them.
		return true;
	}
	
	/**
	 * The position counts every child, GONE ones included, and is -1 when the view is not a child.
	 */
	public int findChildIndex(View child){
		int childCount = getChildCount();
		int index = -1;
		for(int i=0;i<childCount;i++){
			if(getChildAt(i).equals(child)){
				index = i;
				break;
			}
		}
		return index;
	}
	
	/**
	 * Package-level so that ChildTapDelegate can read it; while it is null, taps are not consumed.
	 */
	OnItemClickListener itemClickListener = null;
	public void setOnItemClickListener(OnItemClickListener listener){
		this.itemClickListener = listener;
	}
	
	
	/**
	 * Every addView signature ends in this overload, which attaches the tap delegate.
	 */
	@Override
	public void addView(View child, int index, LayoutParams params) {
		super.addView(child, index, params);
		if(child instanceof ItemForFlow){
			((ItemForFlow) child).setDelegate(tapDelegate);
		}
	}
	
	
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Under EXACTLY or AT_MOST this is the spec's size; under UNSPECIFIED it is 0.
		final int specWidthSize = resolveSize(0, widthMeasureSpec);
		// Starts at the top padding and grows by each finished row plus the vertical gap.
		int height = getPaddingTop();
		
		int currentWidth = getPaddingLeft();
		int currentHeight = 0;
		
		final int paddingLeft = getPaddingLeft();
		final int paddingRight = getPaddingRight();
		final int paddingBottom = getPaddingBottom();
		
		int childCount = getChildCount();
		
		for(int index = 0;index<childCount;index++){
			View child = getChildAt(index);
			if(child.getVisibility() == GONE){
				continue;
			}
			measureChild(child, widthMeasureSpec, heightMeasureSpec);
			
			int childWidth = child.getMeasuredWidth();
			int childHeight = child.getMeasuredHeight();
			
			// Keep this wrap logic and its order identical to onLayout, or the measured height
			// won't match where children are placed.
			// Example: width 300, right padding 10, row at 250, child 50 gives 310 > 300, so the
			// child wraps.
			if(currentWidth + childWidth  +paddingRight>specWidthSize){
				height +=currentHeight +verticalSpacing;
				currentHeight = childHeight;
				currentWidth = paddingLeft;
			}
			// A row is as tall as its tallest child; a shorter child is top-aligned within it.
			currentHeight = Math.max(childHeight, currentHeight);
			
			currentWidth += childWidth +horizontalSpacing;
		
		}
		// Adds the last row and the bottom padding, then lets the spec cap or replace the total.
		// Example: top and bottom padding 10, two rows of 40, gap 5: 10+40+5+40+10 = 105.
		height+=currentHeight+paddingBottom;
		height = resolveSize(height, heightMeasureSpec);
		setMeasuredDimension(specWidthSize, height);
	}
	
	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		// Rows break against the width actually assigned, which equals the measured width when the
		// parent honours it.
		final int specWidth = r-l;
		
		int x = getPaddingLeft();
		int y = getPaddingTop();
		
		final int paddingLeft = getPaddingLeft();
		final int paddingRight = getPaddingRight();
		
		int currentHeight = 0;
		int childCount = getChildCount();
		
		for (int i=0;i<childCount;i++){
			View child = getChildAt(i);
			if(child.getVisibility() == View.GONE)continue;
			
			int childWitdh = child.getMeasuredWidth();
			int childHeight = child.getMeasuredHeight();
			
			if(x+childWitdh + paddingRight > specWidth){
				y += currentHeight+verticalSpacing;
				x = paddingLeft;
				currentHeight = childHeight;
			}
			currentHeight = Math.max(childHeight, currentHeight);
			// Each child is placed at its measured size from the row's top edge.
			child.layout(x, y, x+childWitdh, y+childHeight);
			x +=childWitdh +horizontalSpacing;
		}
		
	}
	
	
	
	/**
	 * position is the child index from findChildIndex, and id is the tapped view's id.
	 */
	public interface OnItemClickListener{
		public void onFlowItemClick(FlowLayout flow,View child,int position,long id);
	}
}
