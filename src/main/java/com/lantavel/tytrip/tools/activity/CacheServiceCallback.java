/*
 * Acts on the user's answer to a hint popup. On yes, the strategy currently shown is handed to the
 * caching service: if the service is not running it is started with the strategy as an extra,
 * otherwise the strategy is queued on the running instance.
 */
package com.lantavel.tytrip.tools.activity;

import android.content.Intent;

import com.lantavel.tytrip.model.StrategyItem;
import com.lantavel.tytrip.service.CacheStrategyService;
import com.lantavel.tytrip.util.HintPopup;

import java.io.Serializable;

class CacheServiceCallback implements HintPopup.ResultCallback {

    final PracticalStrategyDetailsActivity activity;

    CacheServiceCallback(PracticalStrategyDetailsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResult(boolean success) {
        if (success) {
            // A null instance is taken to mean the service is not running, so the strategy goes in
            // the start intent instead of through addTask.
            if (CacheStrategyService.getInstance() == null) {
                Intent intent = new Intent(activity, CacheStrategyService.class);
                intent.putExtra("beans", (Serializable) activity.strategyBeans.get(activity.currentPosition));
                activity.startService(intent);
            } else {
                CacheStrategyService.getInstance().addTask((StrategyItem) activity.strategyBeans.get(activity.currentPosition));
            }
        }
    }
}
