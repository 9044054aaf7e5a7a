/*
 * Swipe rules for TimezoneListFragment's pager. The first and last cards cannot move, and the rest
 * can be swiped upward. The swiped position is reported to the fragment's listener, and the card
 * fades as it moves.
 */
package com.lantavel.tytrip.tools.screens;

import android.graphics.Canvas;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;

class TimezoneSwipeCallback extends ItemTouchHelper.SimpleCallback {

	final TimezoneListFragment fragment;

	TimezoneSwipeCallback(TimezoneListFragment fragment, int dragDirs, int swipeDirs) {
		super(dragDirs, swipeDirs);
		this.fragment = fragment;
	}

	@Override
	public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
		int position = viewHolder.getAdapterPosition();
		// 禁止第一项和最后一项滑动
		if (position == 0 || position == fragment.adapter.getItemCount() - 1) {
			return 0;
		}
		return super.getMovementFlags(recyclerView, viewHolder);
	}

	@Override
	public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
		return false;
	}

	@Override
	public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
		int position = viewHolder.getAdapterPosition();
		if (fragment.listener != null) {
			fragment.listener.onItemSwiped(position);
		}
	}

	@Override
	public void onChildDraw(Canvas canvas, RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, float dX, float dY,
			int actionState, boolean isCurrentlyActive) {
		super.onChildDraw(canvas, recyclerView, viewHolder, dX, dY, actionState, isCurrentlyActive);
		if (actionState == ItemTouchHelper.ACTION_STATE_SWIPE) {
			// Alpha falls as the vertical distance grows, measured against the item's width. A
			// card 300 px wide moved 150 px up has alpha 0.5.
			float alpha = 1 - Math.abs(dY) / viewHolder.itemView.getWidth();
			viewHolder.itemView.setAlpha(alpha);
			viewHolder.itemView.setTranslationY(dY);
		}
	}
}
