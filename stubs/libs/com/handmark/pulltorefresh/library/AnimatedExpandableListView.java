package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;

import java.util.HashSet;
import java.util.Set;

/**
 * Stand-in for the animated expandable list of the PullToRefresh library, written from the app's
 * calls. An ExpandableListView whose groups open with their rows fading in and close with their
 * rows fading out. Its adapter must extend {@link AnimatedExpandableListAdapter}.
 */
public class AnimatedExpandableListView extends ExpandableListView {

    private static final int DURATION_MS = 250;

    private AnimatedExpandableListAdapter animatedAdapter;

    public AnimatedExpandableListView(Context context) {
        super(context);
    }

    @Override
    public void setAdapter(ExpandableListAdapter adapter) {
        super.setAdapter(adapter);
        animatedAdapter = adapter instanceof AnimatedExpandableListAdapter ? (AnimatedExpandableListAdapter) adapter : null;
    }

    /** Opens the group; its rows fade in as they are laid out. */
    public boolean expandGroupWithAnimation(final int groupPos) {
        if (animatedAdapter != null) {
            animatedAdapter.expandingGroups.add(groupPos);
            postDelayed(new Runnable() {
                @Override
                public void run() {
                    animatedAdapter.expandingGroups.remove(groupPos);
                }
            }, DURATION_MS);
        }
        return expandGroup(groupPos);
    }

    /** Fades out the group's visible rows, then closes the group. */
    public boolean collapseGroupWithAnimation(final int groupPos) {
        boolean animating = false;
        int first = getFirstVisiblePosition();
        for (int i = 0; i < getChildCount(); i++) {
            long packed = getExpandableListPosition(first + i);
            if (getPackedPositionType(packed) == PACKED_POSITION_TYPE_CHILD
                    && getPackedPositionGroup(packed) == groupPos) {
                Animation fade = new AlphaAnimation(1f, 0f);
                fade.setDuration(DURATION_MS);
                getChildAt(i).startAnimation(fade);
                animating = true;
            }
        }
        if (!animating) return collapseGroup(groupPos);
        postDelayed(new Runnable() {
            @Override
            public void run() {
                collapseGroup(groupPos);
            }
        }, DURATION_MS);
        return true;
    }

    /**
     * Adapter for {@link AnimatedExpandableListView}: subclasses give their rows through the
     * getReal* methods; the list animates the rows of a group being opened.
     */
    public static abstract class AnimatedExpandableListAdapter extends BaseExpandableListAdapter {

        final Set<Integer> expandingGroups = new HashSet<Integer>();

        public abstract int getRealChildrenCount(int groupPosition);

        public abstract int getRealChildType(int groupPosition, int childPosition);

        public abstract int getRealChildTypeCount();

        public abstract View getRealChildView(int groupPosition, int childPosition, boolean isLastChild,
                View convertView, ViewGroup parent);

        @Override
        public final int getChildrenCount(int groupPosition) {
            return getRealChildrenCount(groupPosition);
        }

        @Override
        public final int getChildType(int groupPosition, int childPosition) {
            return getRealChildType(groupPosition, childPosition);
        }

        @Override
        public final int getChildTypeCount() {
            return getRealChildTypeCount();
        }

        @Override
        public final View getChildView(int groupPosition, int childPosition, boolean isLastChild,
                View convertView, ViewGroup parent) {
            View view = getRealChildView(groupPosition, childPosition, isLastChild, convertView, parent);
            if (expandingGroups.contains(groupPosition)) {
                Animation fade = new AlphaAnimation(0f, 1f);
                fade.setDuration(DURATION_MS);
                view.startAnimation(fade);
            }
            return view;
        }
    }
}
