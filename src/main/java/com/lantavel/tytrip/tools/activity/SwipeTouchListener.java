/*
 * Watches touches on the details view for a vertical swipe. The y of the down event is kept in
 * startY and compared with the y of the up event. Because onTouch always returns true, the view
 * consumes the whole gesture.
 */
package com.lantavel.tytrip.tools.activity;

import android.view.MotionEvent;
import android.view.View;

class SwipeTouchListener implements View.OnTouchListener {

    final PracticalStrategyDetailsActivity activity;
    float startY;

    SwipeTouchListener(PracticalStrategyDetailsActivity activity) {
        this.activity = activity;
        startY = -1;
    }

    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        int action = motionEvent.getAction();
        if (MotionEvent.ACTION_DOWN == action) startY = motionEvent.getY();
        else if (MotionEvent.ACTION_UP == action) {
            float distance = motionEvent.getY() - startY;
            // an upward swipe of more than 100px closes the details
            if (-1 != startY && 0 > distance && 100 < Math.abs(distance)) {
                activity.page.animateDetailsDown(activity.location[1], PracticalStrategyDetailsActivity.getStatusBarHeight(), activity.displayMetrics, activity.itemHeight, activity.titleBarHeight);
            }
        }
        return true;
    }
}
