/*
 * Acts on the confirm popup's answer for one cached strategy row. A no answer does nothing.
 */
package com.lantavel.tytrip.mine.activity;

import com.lantavel.tytrip.model.StrategyItem;
import com.lantavel.tytrip.util.HintPopup;

import java.util.List;

class CacheDeleteCallback implements HintPopup.ResultCallback {

    final MyCacheActivity activity;
    final List list;
    final int position;

    CacheDeleteCallback(MyCacheActivity activity, List list, int position) {
        this.activity = activity;
        this.list = list;
        this.position = position;
    }

    @Override
    public void onResult(boolean confirm) {
        if (confirm) {
            // The list and the adapter must still line up at this position. The stored record is
            // deleted by the item's owner and the user's name before the row leaves the adapter,
            // and the empty view shows once no items remain.
            activity.cacheDb.deleteStrategy(((StrategyItem) list.get(position)).getOwner(), activity.app.getUserInfo().getName());
            activity.page.getAdapter().removeItem(position);
            if (activity.page.getAdapter().getItems().size() == 0) {
                activity.page.setEmptyVisible(true);
            }
        }
    }
}
