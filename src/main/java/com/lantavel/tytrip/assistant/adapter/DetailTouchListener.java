/*
 * Drives a press effect on a trip detail row's picture and turns a finished tap into a removal
 * request. Pressing tilts the picture by -45 degrees and records the touch Y; lifting the finger
 * pauses 100 ms on the calling thread, resets the rotation and calls the adapter's onRemove with
 * the position captured at bind time. Cancel only resets the rotation.
 */
package com.lantavel.tytrip.assistant.adapter;

import android.view.MotionEvent;
import android.view.View;

class DetailTouchListener implements View.OnTouchListener {
    final TripDetailAdapter adapter;
    final TripDetailAdapter.DetailViewHolder holder;
    final int position;
    /**
     * Zero until the first ACTION_DOWN; the move check treats zero as no recorded start.
     */
    float touchStartY;

    DetailTouchListener(TripDetailAdapter adapter, TripDetailAdapter.DetailViewHolder holder, int position) {
        this.adapter = adapter;
        this.holder = holder;
        this.position = position;
        this.touchStartY = 0.0f;
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {

        if (MotionEvent.ACTION_DOWN == event.getAction()) {
            touchStartY = event.getY();
            holder.picView.setRotation(-45);
        } else if (MotionEvent.ACTION_UP == event.getAction()) {
            try {
                Thread.sleep(100);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }

            holder.picView.setRotation(0);
            if (adapter.listener != null) {
                adapter.listener.onRemove(position);
            }
        } else if (MotionEvent.ACTION_MOVE == event.getAction()) {
            // Reset the icon once the finger has moved down by more than 20px
            if (0 != touchStartY && 20 < event.getY() - touchStartY) {
                holder.picView.setRotation(0);
            }
        } else if (MotionEvent.ACTION_CANCEL == event.getAction()) {
            holder.picView.setRotation(0);
        }
        // Returning true consumes every event, including ACTION_DOWN, so this view keeps receiving
        // the rest of the gesture.
        return true;
    }
}
