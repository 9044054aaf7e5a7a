/*
 * Decides what to do once the strategy list is filled. With exactly one strategy it opens the
 * details directly, passing the first row's window location, width, height and the title bar
 * height. With none it opens the strategy city picker and finishes. With two or more it does
 * nothing.
 */
package com.lantavel.tytrip.tools.activity;

import android.view.View;

import com.lantavel.tytrip.R;

class StrategyListUpdater implements Runnable {

    final PracticalStrategyNewActivity activity;

    StrategyListUpdater(PracticalStrategyNewActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        if (1 == activity.page.getStrategyAdapter().getStrategies().size()) {
            int[] location = new int[2];
            // Subtracting the first visible position turns adapter position 0 into a child index.
            View view = activity.page.getListView().getChildAt(0 - activity.page.getListView().getFirstVisiblePosition());
            view.getLocationInWindow(location);
            PracticalStrategyDetailsActivity.startActivity(activity, location, view.getWidth(), view.getHeight(), activity.page.getTitleBar().getHeight(), activity.page.getStrategyAdapter().getStrategies(), 0, "strategy_list");
        } else if (0 == activity.page.getStrategyAdapter().getStrategies().size()) {
            CityMoreActivity.start(activity.self, CitySearchActivity.TYPE_STRATEGY);
            activity.overridePendingTransition(R.anim.popup_show, R.anim.activity_exit);
            activity.finish();
        }
    }
}
