/*
 * Reports where a given list row is on screen. It finds the row's view, reads the view's window
 * coordinates and height, and sends them in a "location_broadcast_receiver" broadcast through the
 * activity's context. The values come from the layout as it is when the task runs, not when the
 * task was created.
 */
package com.lantavel.tytrip.tools.activity;

import android.content.Intent;
import android.view.View;

class LocationBroadcastRunnable implements Runnable {

    final PracticalStrategyNewActivity.LocationBroadcastReceiver owner;
    final int position;

    LocationBroadcastRunnable(PracticalStrategyNewActivity.LocationBroadcastReceiver owner, int position) {
        this.owner = owner;
        this.position = position;
    }

    @Override
    public void run() {
        int[] currentLocation = new int[2];
        // Converts the adapter position to a child index. If the row is scrolled off, getChildAt
        // returns null and nothing is sent.
        View currentView = owner.activity.page.getListView().getChildAt(position - owner.activity.page.getListView().getFirstVisiblePosition());
        if (currentView == null) {
            return;
        }
        // Fills the two-element array with x at index 0 and y at index 1, both relative to the
        // window.
        currentView.getLocationInWindow(currentLocation);
        Intent intent = new Intent("location_broadcast_receiver");
        intent.putExtra("location", currentLocation);
        intent.putExtra("height", currentView.getHeight());
        owner.activity.activityContext.sendBroadcast(intent);
    }
}
