/*
 * Row tap handler for CollectAdapter. A tap within 400 ms of the previous one only refreshes
 * lastClickTime. Otherwise, outside edit mode and with a listener set, it sends the row image's
 * screen location and size, the items and the position to OnItemLocationListener.
 */
package com.lantavel.tytrip.mine.adapter;

import android.view.View;

class ListItemClickListener implements View.OnClickListener {

    final CollectAdapter adapter;
    final CollectAdapter.ListViewHolder holder;
    final int position;

    ListItemClickListener(CollectAdapter adapter, CollectAdapter.ListViewHolder holder, int position) {
        this.adapter = adapter;
        this.holder =holder;
        this.position =position;
    }

    @Override
    public void onClick(View v) {
        long currentTime = System.currentTimeMillis();
        // A tap is accepted only when 0 is stored or more than 400 ms have passed; a gap of
        // exactly 400 ms is still ignored.
        if(0!=adapter.lastClickTime && currentTime-adapter.lastClickTime<=400L) adapter.lastClickTime =currentTime;
        else{
            adapter.lastClickTime =currentTime;
            if(!adapter.editMode && null != adapter.itemClickListener) {// 非编辑状态
                int[] imageLocation =new int[2];
                holder.imageView.getLocationOnScreen(imageLocation);
                adapter.itemClickListener.onItemLocation(imageLocation,holder.imageView.getWidth(), holder.imageView.getHeight(), adapter.items, position);
            }
        }
    }
}
