/*
 * Row tap handler for MyCollectAdapter. It ignores taps within 400 ms of the previous one. Outside
 * edit mode it reports the tapped image's screen position and size to the adapter's
 * OnGridItemLocationListener.
 */
package com.lantavel.tytrip.mine.adapter;

import android.view.View;

class GridItemClickListener implements View.OnClickListener {

    final MyCollectAdapter adapter;
    final MyCollectAdapter.GridViewHolder holder;
    final int position;

    GridItemClickListener(MyCollectAdapter adapter, MyCollectAdapter.GridViewHolder holder, int position) {
        this.adapter = adapter;
        this.holder =holder;
        this.position =position;
    }

    @Override
    public void onClick(View v) {
        long currentTime = System.currentTimeMillis();
        // Example: taps at 1000 and 1300 ms; the second is ignored but still moves lastClickTime
        // to 1300, so a third tap at 1600 is ignored too.
        if(0!=adapter.lastClickTime && currentTime-adapter.lastClickTime<=400L) adapter.lastClickTime =currentTime;// 在短时间内做了两次点击，则表示是双击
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
