/*
 * Once the animation listener reports it has finished, requests the strategy details first and
 * then the collection status.
 */
package com.lantavel.tytrip.tools.activity;

import com.lantavel.tytrip.tools.screens.PracticalStrategyDetailsActivity2;

class StrategyDetailsCallback implements PracticalStrategyDetailsActivity2.AnimationEndListener {

    final PracticalStrategyDetailsActivity activity;

    StrategyDetailsCallback(PracticalStrategyDetailsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onFinished() {
        activity.requestDetail();
        activity.requestCollectionStatus();
    }
}
