/*
 * Makes a scrollable container stretch past its edges. As an OnTouchListener on a ScrollView,
 * ListView or RecyclerView, it watches moves. When the container is at its top or bottom and the
 * finger keeps pulling outward, it sets the content view's translationY to a damped offset instead
 * of scrolling. That offset is the sign of the drag distance times its absolute value raised to
 * 0.8, optionally capped by setMaxDelta, and it is reported to OnOffsetListener. On release or
 * cancel the content animates back to 0. A new touch during that bounce rebuilds the zero point in
 * mStartOffset from the current translation with the inverse power 1.25, so the drag continues
 * without a jump.
 */
package com.lantavel.tytrip.widget.bounce;

import android.support.v4.view.MotionEventCompat;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Interpolator;
import android.widget.ListView;
import android.widget.ScrollView;

/**
 * 边缘回弹：容器滚动到顶部或底部后继续拖动时平移内容视图，松手后回弹到原位
 */
public class BounceTouchListener implements View.OnTouchListener {
    /**
     * Length of the release bounce-back in milliseconds.
     */
    private static final long     ANIMATION_DURATION = 600;
    /**
     * A factor of 3 makes the return start fast and slow down sharply near the rest position.
     */
    private              Interpolator interpolator = new DecelerateInterpolator(3f);

    /**
     * View-coordinate Y of the tracked pointer when its start was last recorded; -99 before any
     * touch.
     */
    private float mLastPointerY = -99;
    /**
     * Pointer Y at which the translation is zero. The edge drag uses y minus this value, while the
     * off-edge branch resets it on each move so that it measures per-move steps.
     */
    private float mStartOffset;
    /**
     * Set while dragging outward past the top; cleared when the drag turns back or the touch ends.
     */
    private boolean mPulledDown;
    /**
     * Set while dragging outward past the bottom; cleared on the same occasions as mPulledDown.
     */
    private boolean mPulledUp;
    /**
     * Must be true for the bottom edge to start a pull-up.
     */
    private boolean mCanPullUp = true;

    /**
     * The view whose scroll position decides isAtTop and isAtBottom.
     */
    private View mContainer;
    /**
     * The view that gets translated; it is the same object as mContainer with the one-argument
     * constructor.
     */
    private View mContent;

    private OnOffsetListener listener; // notify bounce offset change

    /**
     * -99 means no pointer is tracked; up and cancel restore it, so the next move re-records its
     * start.
     */
    private int      mActivePointerId = -99;

    /**
     * Cap on the absolute translation in pixels; any value of 0 or less, including the initial
     * -99, leaves it uncapped.
     */
    private int          mMaxDelta        = -99;

    /**
     * Edge translation only happens while this is set; it is cleared when the touch ends or when
     * an edge drag turns back.
     */
    private boolean mDragging = false;

    public BounceTouchListener(View container) {
        this.mContainer = container;
        mContent = mContainer;
    }

    /**
     * Translates the child with this id inside the container rather than the container itself; the
     * id must exist there, because later calls use the result directly.
     */
    public BounceTouchListener(View container, int id) {
        this.mContainer = container;
        mContent = mContainer.findViewById(id);
    }

    /**
     * Raw screen Y at the down; it and currentY are used only for the 50-pixel slop test.
     */
    private float downY;
    private float currentY;

    @Override
    public boolean onTouch(View v, MotionEvent ev) {
        // Masked so that secondary pointers arrive as ACTION_POINTER_DOWN and ACTION_POINTER_UP
        // rather than as index-encoded actions.
        final int action = MotionEventCompat.getActionMasked(ev);

        switch (action) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getRawY();
                recordTouchStart(ev);
                // The container receives the down itself, so its normal scroll and press handling
                // starts even if this method later consumes the moves.
                v.onTouchEvent(ev);
                mDragging = true;
                // With the content at rest, returning false lets the view handle the down normally
                // as well.
                if (mContent.getTranslationY() == 0)
                    return false;
                // 回弹尚未结束时按下，停止回弹并从当前位置继续拖动
                mContent.animate().cancel();
                if (mContent.getTranslationY() > 0) {
                    // Example: a translation of 32 gives 32^1.25 ≈ 76, so mStartOffset sits 76
                    // above the finger. The next move at the same Y then yields offset 76, and
                    // 76^0.8 ≈ 31, close to where the content already is.
                    mStartOffset = mLastPointerY - (int) Math.pow(mContent.getTranslationY(), 1.25f);
                    mPulledDown = true;
                } else {
                    // Mirror case for content shifted upward: the start point is placed below the
                    // finger.
                    mStartOffset = mLastPointerY + (int) Math.pow(-mContent.getTranslationY(), 1.25f);
                    mPulledUp = true;
                }
                // Consuming the down keeps the container from reacting while the content is still
                // displaced.
                return true;
            case MotionEvent.ACTION_MOVE:
                currentY = ev.getRawY();
                // Moves under 50 pixels from the down, with no pull in progress, are returned
                // unconsumed, so small jitters cannot begin an edge pull.
                boolean isUpOrDown = Math.abs(currentY - downY) < 50;
                if (isUpOrDown && !mPulledDown && !mPulledUp) {
                    return false;
                }
                // A move can arrive after an up has reset the pointer, or without a down seen
                // here; in that case the start is recorded from this event.
                if (mActivePointerId == -99) {
                    recordTouchStart(ev);
        	        mDragging = true;
                }

                int pointerIndex = MotionEventCompat.findPointerIndex(ev, mActivePointerId);
                // Local Y of the tracked pointer, whereas the slop test above uses raw
                // coordinates.
                float y = MotionEventCompat.getY(ev, pointerIndex);

                if ((isAtTop() || isAtBottom()) && mDragging) {
                    // Distance from the zero-translation point: positive is a downward pull,
                    // negative an upward one.
                    float offset = y - mStartOffset;
                    if (Math.abs(offset) > 0) {
                        if (isAtTop() && offset > 0) {
                            mPulledDown = true;
                            // Once a pull starts, the container's own gesture is cancelled so it
                            // does not scroll while the content is translated.
                            cancelChildTouch(v, ev);
                        }
                        if (mCanPullUp && Math.abs(offset) > 0 && isAtBottom() && offset < 0) {
                            mPulledUp = true;
                            cancelChildTouch(v, ev);
                        }
                    }

                    if (mPulledDown || mPulledUp) {
                        // The finger has crossed back over the start point. The pull is dropped
                        // and the view gets a fresh down, so it resumes scrolling from here
                        // without seeing the earlier jump.
                        if ((offset <= 0 && mPulledDown) || (offset >= 0 && mPulledUp)) {
                            mStartOffset = 0;
                            mPulledDown = false;
                            mPulledUp = false;
                            mDragging = false;
                            MotionEvent fake = MotionEvent.obtain(ev);
                            // Keeps the pointer index in the action's index bits (shift 8) while
                            // changing the type to a down.
                            fake.setAction(MotionEventCompat.getActionIndex(ev) << 8 | MotionEvent.ACTION_DOWN);
                            v.onTouchEvent(fake);
                            break;
                        }
                        // Damping example: an offset of 100 gives 100^0.8 ≈ 39.8, so d = 39, and
                        // an offset of -100 gives -39. With mMaxDelta at 30 these become 30 and
                        // -30.
                        int d = (int) (offset / Math.abs(offset) * Math.pow(Math.abs(offset), 0.8f));
                        if (mMaxDelta > 0) {
                            if (d < 0) {
                                d = Math.max(-mMaxDelta, d);
                            } else {
                                d = Math.min(mMaxDelta, d);
                            }
                        }
                        mContent.setTranslationY(d);
                        if (listener != null) {
                            listener.onOffsetChanged(mContent.getTranslationY());
                        }
                        // Consumed so the container does not scroll under the translated content.
                        return true;
                    }
                    // At an edge but not pulling outward: falls through to the final false, so the
                    // view handles the move.
                    break;
                }

                // 不在边缘或未在拖动：交给子控件滚动，只通知偏移
                if (!mDragging) mDragging = true;
                // Reached when not at an edge, or at one after a turned-back pull cleared
                // mDragging; the container scrolls normally.
                v.onTouchEvent(ev);

                float nowd = y - mStartOffset;
                // The same damping applied to the step since the last move. A zero step makes 0/0
                // NaN, which the int cast turns into 0.
                int delta = (int) (nowd / Math.abs(nowd) * Math.pow(Math.abs(nowd), 0.8f));
                if (mMaxDelta > 0) {
                    if (delta < 0) {
                        delta = Math.max(-mMaxDelta, delta);
                    } else {
                        delta = Math.min(mMaxDelta, delta);
                    }
                }
                if (listener != null) {
                    listener.onOffsetChanged(delta);
                }
                // Rebases on this move, so the next step, or an edge pull that starts next, is
                // measured from here.
                mStartOffset = y;
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                break;
            case MotionEvent.ACTION_POINTER_UP:
                int pointerIndex2 = MotionEventCompat.getActionIndex(ev);
                int pointerId = MotionEventCompat.getPointerId(ev, pointerIndex2);
                // Only lifting the tracked pointer matters. Tracking moves to the other of the
                // first two pointers, and the start point is rebuilt from the current translation,
                // as on a down.
                if (pointerId == mActivePointerId) {
                    int reIndex = pointerIndex2 == 0 ? 1 : 0;
                    mLastPointerY = MotionEventCompat.getY(ev, reIndex);
                    mActivePointerId = MotionEventCompat.getPointerId(ev, reIndex);
                    if (mContent.getTranslationY() > 0) {
                        mStartOffset = mLastPointerY - (int) Math.pow(mContent.getTranslationY(), 1.25f);
                        mContent.animate().cancel();
                    } else if (mContent.getTranslationY() < 0) {
                        mStartOffset = mLastPointerY + (int) Math.pow(-mContent.getTranslationY(), 1.25f);
                        mContent.animate().cancel();
                    }
                }
                break;
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                // Clears the pointer so the next gesture records a fresh start.
                mActivePointerId = -99;
                // Animates from wherever the content is back to 0; a later down or pointer-up with
                // the content still displaced cancels this animation and takes over.
                mContent.animate().setInterpolator(interpolator).translationY(0).setDuration(ANIMATION_DURATION)
                        .setListener(new BounceAnimatorListener(this));
                mStartOffset = 0;
                mPulledDown = false;
                mPulledUp = false;
        	    mDragging = false;
                break;
        }
        return false;
    }

    /**
     * Requires v to be a ViewGroup. It asks ancestors not to intercept and sends v a cancel copy
     * of the event, so any scroll or press in progress stops.
     */
    private void cancelChildTouch(View v, MotionEvent ev) {
        ((ViewGroup) v).requestDisallowInterceptTouchEvent(true);
        MotionEvent fake = MotionEvent.obtain(ev);
        fake.setAction(MotionEventCompat.getActionIndex(ev) << 8 | MotionEvent.ACTION_CANCEL);
        v.onTouchEvent(fake);
    }

    /**
     * Stores the pointer's Y and id, and makes that Y the zero-translation point.
     */
    private void recordTouchStart(MotionEvent ev) {
        mLastPointerY = MotionEventCompat.getY(ev, MotionEventCompat.getActionIndex(ev));
        mActivePointerId = MotionEventCompat.getPointerId(ev, 0);
        mStartOffset = mLastPointerY;
    }

    /**
     * Decides per container type. Empty or adapterless lists, unknown layout managers and other
     * container types count as not at the bottom, so a move cannot begin a pull-up there.
     */
    private boolean isAtBottom() {
        boolean isBottom = true;
        if (mContainer instanceof ScrollView) {
            ScrollView scrollView = (ScrollView) mContainer;
            View child = scrollView.getChildAt(scrollView.getChildCount() - 1);
            // delta is the last child's bottom minus the visible bottom edge. Example: child
            // bottom 2000, height 800 and scrollY 1200 give 0, which is the bottom; scrollY 1100
            // gives 100, which is not. A child bottom of 600 in an 800-high view gives -200, which
            // leaves the default of true.
            int delta = child.getBottom() - (scrollView.getHeight() + scrollView.getScrollY());
            if (delta >= 0) {
                isBottom = delta == 0;
            }
        } else if (mContainer instanceof ListView) {
            ListView listView = (ListView) mContainer;
            if (listView.getAdapter() != null && listView.getAdapter().getCount() > 0) {
                // The last item must be shown and its bottom must lie within the list's height.
                isBottom = listView.getLastVisiblePosition() == listView.getAdapter().getCount() - 1 &&
                        (listView.getChildAt(listView.getChildCount() - 1).getBottom() <= listView.getHeight());
            } else {
                isBottom = false;
            }
        } else if (mContainer instanceof RecyclerView) {
            RecyclerView recyclerView = (RecyclerView) mContainer;
            if (recyclerView.getAdapter() != null && recyclerView.getLayoutManager() != null) {
                RecyclerView.Adapter adapter = recyclerView.getAdapter();
                if (adapter.getItemCount() > 0) {
                    RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
                    if (layoutManager instanceof LinearLayoutManager) {
                        LinearLayoutManager llm = (LinearLayoutManager) layoutManager;
                        // GridLayoutManager, being a LinearLayoutManager subclass, also takes this
                        // branch; the last item must be fully visible.
                        isBottom = llm.findLastCompletelyVisibleItemPosition() == adapter.getItemCount() - 1;
                    } else if (layoutManager instanceof StaggeredGridLayoutManager) {
                        StaggeredGridLayoutManager sglm = (StaggeredGridLayoutManager) layoutManager;
                        // It counts if any span's last fully visible item is the final item.
                        int[] lastVisibleItemPosition = sglm.findLastCompletelyVisibleItemPositions(null);
                        isBottom = false;
                        for (int i : lastVisibleItemPosition) {
                            if (i == adapter.getItemCount() - 1) {
                                isBottom = true;
                                break;
                            }
                        }
                    } else {
                        isBottom = false;
                    }
                } else {
                    isBottom = false;
                }
            } else {
                isBottom = false;
            }
        } else {
            isBottom = false;
        }

        return isBottom;
    }

    /**
     * Same structure as isAtBottom: empty lists and unknown containers never count as at the top.
     */
    private boolean isAtTop() {
        boolean isTop = true;
        if (mContainer instanceof ScrollView) {
            ScrollView scrollView = (ScrollView) mContainer;
            isTop = scrollView.getScrollY() == 0; // top
        } else if (mContainer instanceof ListView) {
            ListView listView = (ListView) mContainer;
            if (listView.getAdapter() != null && listView.getAdapter().getCount() > 0) {
                // The first item must be shown and not scrolled partly above the list's top.
                isTop = listView.getFirstVisiblePosition() == 0 && listView.getChildAt(0).getTop() >= 0;
            } else {
                isTop = false;
            }
        } else if (mContainer instanceof RecyclerView) {
            RecyclerView recyclerView = (RecyclerView) mContainer;
            if (recyclerView.getAdapter() != null && recyclerView.getLayoutManager() != null
                    && recyclerView.getAdapter().getItemCount() > 0) {
                RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
                if (layoutManager instanceof LinearLayoutManager) {
                    LinearLayoutManager llm = (LinearLayoutManager) layoutManager;
                    isTop = llm.findFirstCompletelyVisibleItemPosition() == 0;
                } else if (layoutManager instanceof StaggeredGridLayoutManager) {
                    StaggeredGridLayoutManager sglm = (StaggeredGridLayoutManager) layoutManager;
                    // It counts if any span shows item 0 fully.
                    int[] firstVisibleItemPosition = sglm.findFirstCompletelyVisibleItemPositions(null);
                    isTop = false;
                    for (int i : firstVisibleItemPosition) {
                        if (i == 0) {
                            isTop = true;
                            break;
                        }
                    }
                } else {
                    isTop = false;
                }
            } else {
                isTop = false;
            }
        } else {
            isTop = false;
        }

        return isTop;
    }

    /**
     * May be null, in which case offsets are not reported.
     */
    public void setBounceListener(OnOffsetListener listener) {
        this.listener = listener;
    }

    /**
     * Values of 0 or less remove the cap.
     */
    public void setMaxDelta(int mMaxDelta) {
        this.mMaxDelta = mMaxDelta;
    }

    /**
     * Receives the current translation while an edge pull moves the content, and the damped step
     * of each ordinary scroll move otherwise.
     */
    public interface OnOffsetListener {
        /**
         * bounce listener for translation y
         *
         * @param offset target offset
         */
        void onOffsetChanged(float offset);
    }
}
