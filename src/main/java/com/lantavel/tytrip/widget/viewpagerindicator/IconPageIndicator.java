/*
 * Shows one ImageView per page of a bound ViewPager inside a horizontal scroller and keeps the
 * current page's icon selected, opaque and scrolled to the middle. setViewPager must come first:
 * it registers this view as the pager's page listener and builds the icons, and setCurrentItem
 * throws until a pager is bound. A swipe reaches setCurrentItem through onPageSelected; a call
 * from outside also moves the pager.
 */
package com.lantavel.tytrip.widget.viewpagerindicator;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;

/**
 * A row of page icons under a ViewPager: one icon per page (from the adapter, an
 * {@link IconPagerProvider}); the current page's icon is selected and fully opaque, the others
 * dimmed. It follows the pager and moves the pager when asked.
 */
public class IconPageIndicator extends HorizontalScrollView implements ViewPager.OnPageChangeListener {

    /**
     * Alpha of the icons of pages that are not current.
     */
    private static final float DIMMED_ALPHA = 0.4f;

    private final LinearLayout iconsLayout;
    private ViewPager viewPager;

    public IconPageIndicator(Context context) {
        this(context, null);
    }

    public IconPageIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        setHorizontalScrollBarEnabled(false);
        iconsLayout = new LinearLayout(context);
        iconsLayout.setGravity(Gravity.CENTER);
        // A wrap-content width lets the row grow wider than the view and scroll; centered gravity
        // centers a row narrower than the view.
        addView(iconsLayout, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT, Gravity.CENTER));
    }

    public void setViewPager(ViewPager pager) {
        // Binding the same pager again does nothing, so the listener is not added twice.
        if (viewPager == pager) {
            return;
        }
        if (viewPager != null) {
            viewPager.removeOnPageChangeListener(this);
        }
        PagerAdapter adapter = pager.getAdapter();
        if (adapter == null) {
            throw new IllegalStateException("ViewPager does not have adapter instance.");
        }
        viewPager = pager;
        pager.addOnPageChangeListener(this);
        notifyDataSetChanged();
    }

    /** Rebuilds the icons from the pager's adapter. */
    private void notifyDataSetChanged() {
        iconsLayout.removeAllViews();
        // The adapter must implement IconPagerProvider, or this cast throws ClassCastException;
        // the icons are rebuilt from scratch, so their count follows getCount.
        IconPagerProvider provider = (IconPagerProvider) viewPager.getAdapter();
        int count = provider.getCount();
        for (int i = 0; i < count; i++) {
            ImageView icon = new ImageView(getContext());
            icon.setImageResource(provider.getIconResId(i));
            iconsLayout.addView(icon);
        }
        // Reselects the pager's current page so the new icons get their selected state and alpha.
        setCurrentItem(Math.max(0, viewPager.getCurrentItem()));
    }

    public void setCurrentItem(int item) {
        if (viewPager == null) {
            throw new IllegalStateException("ViewPager has not been bound.");
        }
        // Moves the pager only when it is on another page, so the call coming from onPageSelected,
        // which passes the pager's own page, does not set it again.
        if (viewPager.getCurrentItem() != item) {
            viewPager.setCurrentItem(item);
        }
        int count = iconsLayout.getChildCount();
        for (int i = 0; i < count; i++) {
            View child = iconsLayout.getChildAt(i);
            boolean selected = i == item;
            child.setSelected(selected);
            child.setAlpha(selected ? 1f : DIMMED_ALPHA);
            if (selected) {
                final View target = child;
                // Posted so the scroll runs after layout, when the icon has its left and width;
                // e.g. an icon at left 300, 40 px wide, in a 200 px view scrolls to 220, putting
                // its middle at the view's middle.
                post(new Runnable() {
                    @Override
                    public void run() {
                        smoothScrollTo(target.getLeft() - (getWidth() - target.getWidth()) / 2, 0);
                    }
                });
            }
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        setCurrentItem(position);
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }
}
