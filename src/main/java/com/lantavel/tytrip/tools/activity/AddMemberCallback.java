/*
 * Turns text confirmed in the add-member dialog into a form POST that adds a member under the
 * activity's cid. The activity itself is set as the callback, so it receives the response.
 */
package com.lantavel.tytrip.tools.activity;

import com.lantavel.tytrip.config.RequestFactory;
import com.lantavel.tytrip.tools.screens.AddMemberActivity.TextConfirmListener;

import java.util.HashMap;
import java.util.Map;

class AddMemberCallback implements TextConfirmListener {

    final AddMemberActivity activity;

    AddMemberCallback(AddMemberActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onTextConfirmed(String content) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("cid", activity.cid);
        // The confirmed text is sent as the name exactly as given; it is not trimmed or checked
        // for emptiness here.
        params.put("name", content);
        RequestFactory.newFormPostRequest(49, "/coins/v1/addMemberInfo", params).setCallback(activity).execute();
    }
}
