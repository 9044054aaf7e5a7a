package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;

/**
 * Stand-in for the PullToRefresh library (com.handmark.pulltorefresh.library), written from the
 * app's calls: pull to refresh around an {@link AnimatedExpandableListView}.
 */
public class PullToRefreshAnimExpandableListView extends PullToRefreshBase<AnimatedExpandableListView> {

    public PullToRefreshAnimExpandableListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected AnimatedExpandableListView createRefreshableView(Context context) {
        return new AnimatedExpandableListView(context);
    }
}
