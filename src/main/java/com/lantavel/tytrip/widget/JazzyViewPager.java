/*
 * Adds a stacked page transition to ViewPager: while the user drags, the incoming page stays put
 * beneath the outgoing page and fades in. Page views are not looked up from the adapter. Instead,
 * callers register each page's view with addPageView, and onPageScrolled fetches the views for the
 * current and next positions from that map before delegating to ViewPager.
 */
package com.lantavel.tytrip.widget;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

import java.util.HashMap;
import java.util.LinkedHashMap;

public class JazzyViewPager extends ViewPager {
    private static final float DEFAULT_ALPHA = 0.5f;
    private static final String TAG = "MyJazzyViewPager";
   
    private View leftView;
    private View rightView;
    private float alpha;

    private float translationX;
    /**
     * Keyed by page position. A position with no registered view yields null and is left
     * untransformed.
     */
    private HashMap<Integer, View> viewsByPosition =
                    new LinkedHashMap<Integer, View>();
   
    public JazzyViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
       
    }
   
    @Override
    public void onPageScrolled(int position, float positionOffset,
                    int positionOffsetPixels) {
        float effectiveOffset = positionOffset;
        // Offsets within 0.0001 of zero are snapped to exactly 0, so a settled page gets the exact
        // starting alpha.
        if (isZero(positionOffset)) {
            effectiveOffset = 0;
        }
       
        // leftView is the page at position, which is scrolling out to the left. rightView is the
        // next page, which is coming in.
        leftView = getPageView(position);
        rightView = getPageView(position + 1);
        transformPage(leftView, rightView, effectiveOffset, positionOffsetPixels);
       
        super.onPageScrolled(position, positionOffset, positionOffsetPixels);
    }
   
    public void addPageView(View v, int position) {
        viewsByPosition.put(position, v);
    }
   
    public View getPageView(int position) {
        return viewsByPosition.get(position);
    }
   
    private boolean isZero(float positionOffset) {
        return Math.abs(0f - positionOffset) < 0.0001;
    }
   
    protected void transformPage(View leftView, View rightView, float positionOffset,
                    int positionOffsetPixels) {
        if (rightView != null) {
            // Alpha rises from 0.5 at the start of the swipe to 1 at its end. For example, an
            // offset of 0.4 gives 0.7.
            alpha =
                            DEFAULT_ALPHA + (0.5f * positionOffset);
           
            // Cancels the pager's own movement of the right page so it sits at the screen's left
            // edge. With width 1080, no margin and 432 pixels scrolled, the page would appear 1080
            // - 432 = 648 pixels from the left, and the translation of -648 brings it back to 0.
            translationX =
                            -getWidth()- getPageMargin()
                                            + positionOffsetPixels ;
            rightView.setAlpha(alpha);
            rightView.setTranslationX(translationX);
        }
        if (leftView != null) {
            // Draws the left page above its siblings, without the transform it had as the right page.
            leftView.setAlpha(1f);
            leftView.setTranslationX(0);
            leftView.bringToFront();
        }
    }
}
