package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.AbsListView;
import android.widget.Adapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the PullToRefresh library (com.handmark.pulltorefresh.library), written from the
 * app's calls. A vertical layout holding a header label, the refreshable list and a footer label.
 * Dragging the list down at its top (or up at its end) shows the label; releasing past the
 * refresh distance keeps it shown and calls the {@link OnRefreshListener2}, until
 * {@link #onRefreshComplete()}.
 */
public abstract class PullToRefreshBase<T extends AbsListView> extends LinearLayout {

    /** Which pulls start a refresh. */
    public enum Mode {
        /**
         * The library's Mode also has MANUAL_REFRESH_ONLY, which this stub lacks.
         */
        DISABLED, PULL_FROM_START, PULL_FROM_END, BOTH;

        boolean allowsStart() {
            return this == PULL_FROM_START || this == BOTH;
        }

        boolean allowsEnd() {
            return this == PULL_FROM_END || this == BOTH;
        }
    }

    /** Told which end the user pulled to refresh. */
    public interface OnRefreshListener2<V extends AbsListView> {
        void onPullDownToRefresh(PullToRefreshBase<V> refreshView);

        void onPullUpToRefresh(PullToRefreshBase<V> refreshView);
    }

    /** Drag distance is divided by this, so the label follows the finger at half speed. */
    private static final float FRICTION = 2f;

    private final T refreshableView;
    private final LoadingLayout headerLayout;
    private final LoadingLayout footerLayout;
    private final int refreshHeight;
    private final int touchSlop;

    private Mode mode = Mode.PULL_FROM_START;
    private OnRefreshListener2<T> refreshListener;

    private float initialY;
    private boolean beingDragged;
    private boolean pullingFromStart;
    private boolean refreshing;

    public PullToRefreshBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        refreshHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 50,
                getResources().getDisplayMetrics());
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        // Each label here is one TextView with fixed default texts, unlike the library's loading
        // layouts, which also show an image or progress indicator.
        headerLayout = new LoadingLayout(context, "下拉刷新...");
        footerLayout = new LoadingLayout(context, "上拉加载...");
        refreshableView = createRefreshableView(context);
        addView(headerLayout, new LayoutParams(LayoutParams.MATCH_PARENT, 0));
        addView(refreshableView, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1f));
        addView(footerLayout, new LayoutParams(LayoutParams.MATCH_PARENT, 0));
    }

    /** Creates the list this layout wraps. */
    protected abstract T createRefreshableView(Context context);

    public final T getRefreshableView() {
        return refreshableView;
    }

    public final void setMode(Mode mode) {
        this.mode = mode;
    }

    public final void setOnRefreshListener(OnRefreshListener2<T> listener) {
        this.refreshListener = listener;
    }

    /** Ends a running refresh: the labels fold away. */
    public final void onRefreshComplete() {
        refreshing = false;
        beingDragged = false;
        // The labels drop to zero height at once, where the library scrolls them back with an
        // animation.
        showPull(headerLayout, 0);
        showPull(footerLayout, 0);
    }

    /** Labels of the header (start), the footer (end) or both. */
    public final ILoadingLayout getLoadingLayoutProxy(boolean includeStart, boolean includeEnd) {
        final List<LoadingLayout> layouts = new ArrayList<LoadingLayout>();
        if (includeStart) layouts.add(headerLayout);
        if (includeEnd) layouts.add(footerLayout);
        return new ILoadingLayout() {
            @Override
            public void setPullLabel(CharSequence label) {
                for (LoadingLayout l : layouts) l.setPullLabel(label);
            }

            @Override
            public void setRefreshingLabel(CharSequence label) {
                for (LoadingLayout l : layouts) l.setRefreshingLabel(label);
            }

            @Override
            public void setReleaseLabel(CharSequence label) {
                for (LoadingLayout l : layouts) l.setReleaseLabel(label);
            }
        };
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (mode == Mode.DISABLED || refreshing) return false;
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                initialY = ev.getY();
                beingDragged = false;
                break;
            case MotionEvent.ACTION_MOVE:
                checkDragStart(ev.getY());
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                beingDragged = false;
                break;
            default:
                break;
        }
        return beingDragged;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (mode == Mode.DISABLED || refreshing) return false;
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                initialY = ev.getY();
                return isReadyForPullStart() || isReadyForPullEnd();
            case MotionEvent.ACTION_MOVE:
                if (!beingDragged) checkDragStart(ev.getY());
                if (beingDragged) {
                    float distance = (ev.getY() - initialY) / FRICTION;
                    showPull(pullingFromStart ? headerLayout : footerLayout,
                            (int) Math.max(0, pullingFromStart ? distance : -distance));
                    return true;
                }
                return false;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (!beingDragged) return false;
                beingDragged = false;
                LoadingLayout layout = pullingFromStart ? headerLayout : footerLayout;
                if (ev.getActionMasked() == MotionEvent.ACTION_UP && layout.getLayoutParams().height >= refreshHeight) {
                    startRefresh();
                } else {
                    showPull(layout, 0);
                }
                return true;
            default:
                return false;
        }
    }

    private void checkDragStart(float y) {
        float dy = y - initialY;
        if (dy > touchSlop && mode.allowsStart() && isReadyForPullStart()) {
            beingDragged = true;
            pullingFromStart = true;
        } else if (dy < -touchSlop && mode.allowsEnd() && isReadyForPullEnd()) {
            beingDragged = true;
            pullingFromStart = false;
        }
    }

    private void startRefresh() {
        refreshing = true;
        LoadingLayout layout = pullingFromStart ? headerLayout : footerLayout;
        // The label jumps straight to the refresh height, where the library scrolls to it
        // smoothly.
        showPull(layout, refreshHeight);
        layout.setText(layout.refreshingLabel);
        if (refreshListener == null) return;
        if (pullingFromStart) {
            refreshListener.onPullDownToRefresh(this);
        } else {
            refreshListener.onPullUpToRefresh(this);
        }
    }

    /** Shows the label at the given height, with the pull or release text by that height. */
    private void showPull(LoadingLayout layout, int height) {
        LayoutParams lp = (LayoutParams) layout.getLayoutParams();
        lp.height = height;
        layout.setLayoutParams(lp);
        layout.setText(height >= refreshHeight ? layout.releaseLabel : layout.pullLabel);
    }

    private boolean isReadyForPullStart() {
        Adapter adapter = refreshableView.getAdapter();
        if (adapter == null || adapter.isEmpty() || refreshableView.getChildCount() == 0) return true;
        // rows above the first visible one may only be (empty) header rows
        int hidden = refreshableView instanceof ListView ? ((ListView) refreshableView).getHeaderViewsCount() : 0;
        return refreshableView.getFirstVisiblePosition() <= hidden
                && refreshableView.getChildAt(0).getTop() >= refreshableView.getPaddingTop();
    }

    private boolean isReadyForPullEnd() {
        Adapter adapter = refreshableView.getAdapter();
        if (adapter == null || adapter.isEmpty() || refreshableView.getChildCount() == 0) return true;
        int count = refreshableView.getCount();
        if (refreshableView.getLastVisiblePosition() < count - 1) return false;
        View last = refreshableView.getChildAt(refreshableView.getChildCount() - 1);
        return last.getBottom() <= refreshableView.getHeight() - refreshableView.getPaddingBottom();
    }

    /** The header or footer: one centred line of text. */
    private static final class LoadingLayout extends TextView {
        CharSequence pullLabel;
        CharSequence refreshingLabel = "正在载入...";
        CharSequence releaseLabel = "放开刷新...";

        LoadingLayout(Context context, CharSequence pullLabel) {
            super(context);
            this.pullLabel = pullLabel;
            setGravity(Gravity.CENTER);
            setText(pullLabel);
        }

        void setPullLabel(CharSequence label) {
            pullLabel = label;
        }

        void setRefreshingLabel(CharSequence label) {
            refreshingLabel = label;
        }

        void setReleaseLabel(CharSequence label) {
            releaseLabel = label;
        }
    }
}
