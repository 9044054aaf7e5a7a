/*
 * On a confirmed popup, asks the server to delete one collected item by sid for the current user.
 * The list row itself is not touched here.
 */
package com.lantavel.tytrip.mine.activity;

import com.lantavel.tytrip.config.RequestFactory;
import com.lantavel.tytrip.util.HintPopup;

import java.util.HashMap;
import java.util.Map;

class CollectDeleteCallback implements HintPopup.ResultCallback {

    final MyCollectActivity activity;
    final int position;
    final String sid;

    CollectDeleteCallback(MyCollectActivity activity, int position, String sid) {
        this.activity = activity;
        this.position = position;
        this.sid = sid;
    }

    @Override
    public void onResult(boolean confirm) {
        if (confirm) {
            // The position is kept on the activity, which is also the request callback, because
            // the request itself carries only userId and sid.
            activity.deletePosition = position;
            Map<String, String> params = new HashMap<>();
            params.put("userId", activity.app.getUserInfo().getName());
            params.put("sid", sid);
            RequestFactory.newQueryGetRequest(53, "/userInfo/v1/deleteCollection", params).setCallback(activity).execute();
        }
    }
}
