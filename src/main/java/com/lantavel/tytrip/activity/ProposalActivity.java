/*
 * Shows one text page chosen by the type extra. "1" and "2" set a title and fetch the content by
 * request 50 (GET /userInfo/v1/getOther with that type), then load it with loadContent(false,
 * ...). Any other type, including none, loads the PROPOSAL_URL value from PackageUtils.getMetaData
 * with loadContent(true, ...) and sends no request.
 */
package com.lantavel.tytrip.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.lantavel.tytrip.app.BaseActivity;
import com.lantavel.tytrip.config.JsonHandler;
import com.lantavel.tytrip.config.RequestFactory;
import com.lantavel.tytrip.misc.ProposalActivity2;
import com.lantavel.tytrip.widget.LoadingDialog;

import java.util.HashMap;
import java.util.Map;

public class ProposalActivity extends BaseActivity<ProposalActivity2> {

    @Override
    protected Class<ProposalActivity2> getPageClass() {
        return ProposalActivity2.class;
    }

    @Override
    protected void onInitPage(Bundle savedInstanceState) {
        String type = getIntent().getStringExtra("type");
        // Calling equals on the literal keeps a null type from throwing and sends it to the else
        // branch.
        if ("1".equals(type)) {//功能介绍
            page.setTitle("功能介绍");
            requestContent(type);
        } else if ("2".equals(type)) {//用户协议
            page.setTitle("用户协议");
            requestContent(type);
        } else {
            page.loadContent(true, com.lantavel.tytrip.util.PackageUtils.getMetaData(this, "PROPOSAL_URL"));
        }
    }

    public static void start(Activity fromActivity, String type) {
        Intent starter = new Intent(fromActivity, ProposalActivity.class);
        starter.putExtra("type", type);
        fromActivity.startActivity(starter);
    }

    /**
     * 服务器请求
     * －－功能介绍：1，用户协议：2--
     */
    private void requestContent(String type) {
        Map<String, String> map = new HashMap<String, String>();
        map.put("type", type);
        RequestFactory.newPlainGetRequest(50, "/userInfo/v1/getOther", map).setCallback(this).execute();
    }

    @Override
    public void onLoadingChanged(boolean isLoading, int requestCode) {
        // The dialog is shown on any loading change and closed in onRequestDone.
        LoadingDialog.getInstance().show(this, "");
    }

    @Override
    public void onResultChanged(int requestCode, int state, String data, Bundle extras) {
        if (50 == requestCode) {
            if (200 == state) {
                // A 200 reply's content field is loaded; any other state shows the parsed error
                // message.
                String content = JsonHandler.parseCoinContent(data).getString("content");
                page.loadContent(false, content);
            } else {
                showToast(JsonHandler.parseError(data).getMessage());
            }
        }
    }

    @Override
    public void onRequestDone(int requestCode) {
        LoadingDialog.getInstance().dismiss();
    }

}
