/*
 * A ScrollView that is slow to take over a gesture. It records the raw Y on ACTION_DOWN, and on
 * ACTION_MOVE it intercepts only once the finger is 50 or more pixels away vertically, so smaller
 * moves stay with the children. Every other action uses ScrollView's own decision.
 */
package com.lantavel.tytrip.widget.bounce;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ScrollView;

/**
 *
 * 手指垂直移动超过50像素后才拦截触摸事件
 *
 */
public class BounceHelpScrollView extends ScrollView{
    private float downY;
    private float currentY;

    @SuppressLint("NewApi")
    public BounceHelpScrollView(Context context, AttributeSet attrs,
                                int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    public BounceHelpScrollView(Context context, AttributeSet attrs,
                                int defStyle) {
        super(context, attrs, defStyle);
    }

    public BounceHelpScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BounceHelpScrollView(Context context) {
        super(context);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        boolean intercepted=true;
        switch (ev.getAction()){
            case MotionEvent.ACTION_DOWN:
                // Raw screen coordinates keep the measured distance independent of this view's own
                // scroll position.
                downY= ev.getRawY();
                intercepted=super.onInterceptTouchEvent(ev);
                break;
            case MotionEvent.ACTION_MOVE:
                currentY = ev.getRawY();
                // Example: a down at 300 and a move to 340 give 40, which is not intercepted; at
                // 350 the distance is 50, which is.
                intercepted = !(Math.abs(currentY - downY) < 50);
                break;
            default:
                intercepted=super.onInterceptTouchEvent(ev);
        }
        return intercepted;
    }
}
