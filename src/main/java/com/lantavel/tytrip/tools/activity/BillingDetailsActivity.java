/*
 * Detail screen for one AA bill. The getPhone() value of the passed ProfileInfo is used as cdid to
 * fetch the record (request 47), and the result fills the header and the item list. Delete sends
 * request 46; on success it broadcasts an account-book refresh and closes. Edit opens
 * AccountingAaActivity with the loaded record. DetailCloseReceiver closes the screen when a
 * billing-detail refresh broadcast arrives, such as the one AccountingPersonalActivity sends after
 * saving.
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
import com.lantavel.tytrip.tools.view.BillingDetailsActivityScreen;
import com.lantavel.tytrip.widget.LoadingDialog;

import java.util.HashMap;
import java.util.Map;

/**
 * 
 * AA记账单详情界面
 * 
 */
public class BillingDetailsActivity extends BaseActivity<BillingDetailsActivityScreen> {
    /**
     * Same key string as the start helpers use, but the extra stored under it here is a
     * ProfileInfo, not a Trip.
     */
    private static final String ACCOUNT_ITEM_DETAIL_KEY = "AccountItemDetail";

    private BillingDetailsActivity.DetailCloseReceiver closeReceiver;

    @Override
    protected Class<BillingDetailsActivityScreen> getPageClass() {
        return BillingDetailsActivityScreen.class;
    }

    private String detailId;

    /**
     * Set by the request-47 result and handed to the editor when edit is tapped.
     */
    private Trip detail;

    @Override
    protected void onInitPage(Bundle savedInstanceState) {
        ProfileInfo info = (ProfileInfo) getIntent().getSerializableExtra(ACCOUNT_ITEM_DETAIL_KEY);
        // getPhone() supplies the cdid for both the load and the delete request.
        detailId = info.getPhone();

        loadDetail(true);

        page.setClickListeners(this, R.id.tv_billingdetails_del, R.id.tv_billingdetails_edit);

        closeReceiver = new BillingDetailsActivity.DetailCloseReceiver();
        // Listens for the same refresh action that the accounting screens broadcast after a
        // successful save.
        IntentFilter filter = new IntentFilter(getText(R.string.action_refresh_billingDetail).toString());
        registerReceiver(closeReceiver, filter);
    }

    private void loadDetail(boolean isLoading) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("cdid", detailId);
        RequestFactory.newPlainGetRequest(47, "/coins/v1/getEveryCoinDtail", params).setCallback(BillingDetailsActivity.this).setShowLoading(isLoading).execute();
    }

    public static void start(Context context, ProfileInfo info) {
        Intent intent = new Intent(context, BillingDetailsActivity.class);
        intent.putExtra(ACCOUNT_ITEM_DETAIL_KEY, info);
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
        if (47 == code) {
            if (200 == statusCode) {
                // The record is read from the bean object; its items feed the billing adapter.
                detail = JsonHandler.parseEveryCoinDetail(result).getObject("bean", Trip.class);

                page.fillRecord(detail);
                page.getBillingAdapter().setItems(detail.getItems());

            } else {
                showToast(JsonHandler.parseError(result).getMessage());
            }
        } else if (46 == code) {
            if (200 == statusCode) {
                showToast("删除成功");

                // Only the account-book list is told to refresh, since this detail screen is the
                // one closing.
                sendBroadcast(new Intent(getText(R.string.action_refresh_accountBook).toString()));

                finish();
            } else {
                showToast(JsonHandler.parseError(result).getMessage());
            }
        }

    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.tv_billingdetails_del:
                Map<String, String> params = new HashMap<String, String>();
                params.put("cdid", detailId);
                // The delete request carries no extras; its result is handled under code 46.
                RequestFactory.newQueryGetRequest(46, "/coins/v1/deleteEveryCoinDtail", params).setCallback(BillingDetailsActivity.this).execute();
                break;
            case R.id.tv_billingdetails_edit:
                AccountingAaActivity.startWithDetail(activityContext, detail);
                break;

            default:
                break;
        }
    }

    private class DetailCloseReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Any matching broadcast closes the screen, so an edited bill is seen again only by
            // reopening it.
            finish();
        }

    }

}
