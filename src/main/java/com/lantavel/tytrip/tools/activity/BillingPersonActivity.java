/*
 * Detail screen for one personal bill. The header is filled right away from the passed
 * ProfileInfo, and the full record is then fetched with its getPhone() value as cdid (request 47).
 * Delete sends request 46; on success it broadcasts an account-book refresh and closes. Edit opens
 * AccountingPersonalActivity with the loaded record, and tapping the body area goes back.
 * PersonCloseReceiver closes this screen on the billing-detail refresh that
 * AccountingPersonalActivity broadcasts after a successful save.
 */
package com.lantavel.tytrip.tools.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;

import com.lantavel.tytrip.R;
import com.lantavel.tytrip.app.BaseActivity;
import com.lantavel.tytrip.model.ProfileInfo;
import com.lantavel.tytrip.model.Trip;
import com.lantavel.tytrip.config.JsonHandler;
import com.lantavel.tytrip.config.RequestFactory;
import com.lantavel.tytrip.tools.view.BillingPersonActivityScreen;
import com.lantavel.tytrip.widget.LoadingDialog;

import java.util.HashMap;
import java.util.Map;

/**
 * 
 * 个人记账单详情界面
 * 
 */
public class BillingPersonActivity extends BaseActivity<BillingPersonActivityScreen> {
    private static final String ACCOUNT_ITEM_DETAIL_KEY = "AccountItemDetail";

    private BillingPersonActivity.PersonCloseReceiver closeReceiver;

    @Override
    protected Class<BillingPersonActivityScreen> getPageClass() {
        return BillingPersonActivityScreen.class;
    }

    /**
     * The passed extra; its getPhone() value is the cdid for both loading and deleting.
     */
    private ProfileInfo profile;

    /**
     * Filled by request 47 and passed to AccountingPersonalActivity on edit, where a non-null
     * record switches that screen to edit mode.
     */
    private Trip detail;

    @Override
    protected void onInitPage(Bundle savedInstanceState) {
        profile = (ProfileInfo) getIntent().getSerializableExtra(ACCOUNT_ITEM_DETAIL_KEY);

        // The header comes from the extra at once, before the network record arrives.
        page.fillBillingPerson(profile);

        loadDetail(true);

        page.setClickListeners(this, R.id.tv_billingperson_del, R.id.tv_billingperson_edit, R.id.rl_billingperson_body);

        closeReceiver = new BillingPersonActivity.PersonCloseReceiver();
        IntentFilter filter = new IntentFilter(getText(R.string.action_refresh_billingDetail).toString());
        // Listens for the billing-detail refresh so the screen can close after its bill is edited.
        registerReceiver(closeReceiver, filter);
    }

    private void loadDetail(boolean isLoading) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("cdid", profile.getPhone());
        RequestFactory.newPlainGetRequest(47, "/coins/v1/getEveryCoinDtail", params).setCallback(BillingPersonActivity.this).setShowLoading(isLoading).execute();
    }

    public static void start(Context context, ProfileInfo profile) {
        Intent intent = new Intent(context, BillingPersonActivity.class);
        intent.putExtra(ACCOUNT_ITEM_DETAIL_KEY, profile);
        context.startActivity(intent);
    }

    @Override
    protected void onBeforeDestroy() {
        super.onBeforeDestroy();
        // Clearing the reference after unregistering makes a second teardown call a no-op.
        if (closeReceiver != null) {
            unregisterReceiver(closeReceiver);
            closeReceiver = null;
        }
    }

    @Override
    public void onLoadingChanged(boolean isLoading, int requestCode) {
        if (isLoading) {
            LoadingDialog.getInstance().show(self, "");
        }
    }

    @Override
    public void onRequestDone(int requestCode) {
        LoadingDialog.getInstance().dismiss();
    }

    @Override
    public void onResultChanged(int code, int statusCode, String result, Bundle extras) {
        if (46 == code) {
            if (200 == statusCode) {
                showToast("删除成功");

                // Only the account-book list is asked to refresh; this screen closes right after.
                sendBroadcast(new Intent(getText(R.string.action_refresh_accountBook).toString()));

                finish();
            } else {
                showToast(JsonHandler.parseError(result).getMessage());
            }
        } else if (47 == code) {
            if (200 == statusCode) {
                // The record is read from the bean object of the response and replaces the page
                // body.
                detail = JsonHandler.parseEveryCoinDetail(result).getObject("bean", Trip.class);

                page.fillRecord(detail);
            } else {
                showToast(JsonHandler.parseError(result).getMessage());
            }
        }

    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.rl_billingperson_body:
                // Tapping the body region leaves the screen the same way the back action does.
                back(v);
                break;
            case R.id.tv_billingperson_del:
                Map<String, String> params = new HashMap<String, String>();
                params.put("cdid", profile.getPhone());
                // The delete request carries no extras; its result is handled under code 46.
                RequestFactory.newQueryGetRequest(46, "/coins/v1/deleteEveryCoinDtail", params).setCallback(BillingPersonActivity.this).execute();
                break;
            case R.id.tv_billingperson_edit:
                AccountingPersonalActivity.startWithDetail(activityContext, detail);
                break;

            default:
                break;
        }
    }

    private class PersonCloseReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Any matching broadcast closes the screen, including one sent after editing a
            // different bill.
            finish();
        }

    }

}
