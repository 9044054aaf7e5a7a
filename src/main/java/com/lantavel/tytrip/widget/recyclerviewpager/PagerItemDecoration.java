package com.lantavel.tytrip.widget.recyclerviewpager;

import android.content.Context;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.View;

/**
 * Space between the cards of a {@link RecyclerViewPager}: half the given gap (in dp) on each side of
 * every card, so neighbouring cards are one gap apart.
 */
public class PagerItemDecoration extends RecyclerView.ItemDecoration {

    private final int halfGap;

    public PagerItemDecoration(Context context, int gapDp) {
        float gap = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, gapDp,
                context.getResources().getDisplayMetrics());
        halfGap = Math.round(gap / 2f);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        outRect.set(halfGap, 0, halfGap, 0);
    }
}
