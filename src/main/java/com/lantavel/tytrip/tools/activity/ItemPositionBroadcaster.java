/*
 * Runnable posted to the weather list view after it scrolls to an item. It finds that item's row
 * among the visible children and broadcasts the row's window y coordinate and height. The detail
 * screen stores these values and uses them for its collapse animation.
 */
package com.lantavel.tytrip.tools.activity;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.lantavel.tytrip.tools.screens.WeatherListActivity2;

// Reports the on-screen position and height of the selected list item
class ItemPositionBroadcaster implements Runnable {
    final WeatherListActivity.LocationSendReceiver owner;
    final int position;

    ItemPositionBroadcaster(WeatherListActivity.LocationSendReceiver owner, int position) {
        this.owner = owner;
        this.position = position;
    }

    @Override
    public void run() {
        if (owner.activity.page != null) {
            int location[] = new int[2];
            WeatherListActivity2 page = owner.activity.page;
            ListView listView = page.getListView();
            // Child indexes count only visible rows, so item 12 with first visible position 10 is
            // child 2; a row that is off screen gives null, and nothing is sent.
            View view = listView.getChildAt(position - listView.getFirstVisiblePosition());
            if (view != null) {
                view.getLocationInWindow(location);
                Intent intent = new Intent("location_broadcast_receiver");
                intent.putExtra(WeatherDetailListActivity.EXTRA_ITEM_Y, location[1]);
                intent.putExtra(WeatherDetailListActivity.EXTRA_ITEM_HEIGHT, view.getHeight());
                owner.activity.activityContext.sendBroadcast(intent);
            }
        }
    }
}
