/*
 * A PagerSnapHelper settles scrolling on one centred card, and an item touch listener passes
 * touches to a GestureDetector to spot taps. Each tap is matched to the child under the finger and
 * its adapter position before the listener is called. The touch itself is never consumed.
 */
package com.lantavel.tytrip.widget.recyclerviewpager;

import android.content.Context;
import android.support.v7.widget.PagerSnapHelper;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

/**
 * RecyclerView that pages: a fling or drag settles on one card, centred (PagerSnapHelper). Taps on a
 * card go to an {@link OnItemClickListener} with the card's adapter position.
 */
public class RecyclerViewPager extends RecyclerView {

    /** Tap on a card. */
    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }

    /** The "add a card" action offered after the last card. */
    public interface OnAddCardListener {
        void onAddCard();
    }

    private OnItemClickListener itemClickListener;
    private final GestureDetector tapDetector;

    public RecyclerViewPager(Context context) {
        this(context, null);
    }

    public RecyclerViewPager(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * The shorter constructors chain here, so every instance gets the snap helper and tap
     * detection.
     */
    public RecyclerViewPager(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        new PagerSnapHelper().attachToRecyclerView(this);
        tapDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                // Returning true makes tapDetector.onTouchEvent report true on the up event of a
                // single tap, and the touch listener checks for that signal.
                return true;
            }
        });
        addOnItemTouchListener(new SimpleOnItemTouchListener() {
            @Override
            public boolean onInterceptTouchEvent(RecyclerView view, MotionEvent event) {
                if (itemClickListener != null && tapDetector.onTouchEvent(event)) {
                    View child = findChildViewUnder(event.getX(), event.getY());
                    if (child != null) {
                        int position = getChildAdapterPosition(child);
                        // A child that is being removed or is not yet laid out has no adapter
                        // position, so a tap on it is dropped.
                        if (position != NO_POSITION) {
                            itemClickListener.onItemClick(child, position);
                        }
                    }
                }
                // Returning false lets scrolling and the card's own click handling run as usual.
                return false;
            }
        });
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.itemClickListener = listener;
    }
}
