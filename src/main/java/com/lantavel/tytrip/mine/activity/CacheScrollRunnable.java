package com.lantavel.tytrip.mine.activity;

import android.content.Intent;
import android.view.View;

class CacheScrollRunnable implements Runnable {

    final MyCacheActivity.CacheRefreshReceiver holder;
    final int position;

    CacheScrollRunnable(MyCacheActivity.CacheRefreshReceiver holder, int position) {
        this.holder = holder;
        this.position = position;
    }

    @Override
    public void run() {
        int[] location = new int[2];
        // getChildAt takes a visible index, so the adapter position is shifted. Position 7 with
        // first visible 5 gives child 2, so the item must be on screen; else
        // getChildAt returns null and nothing is sent.
        View item = holder.activity.page.getListView().getChildAt(position - holder.activity.page.getListView().getFirstVisiblePosition());
        if (item == null) {
            return;
        }
        item.getLocationInWindow(location);
        // Sends the item's window location and height.
        Intent intent = new Intent("location_broadcast_receiver");
        intent.putExtra("location", location);
        intent.putExtra("height", item.getHeight());
        holder.activity.activityContext.sendBroadcast(intent);
    }
}
