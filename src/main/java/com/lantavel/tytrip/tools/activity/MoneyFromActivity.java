/*
 * Shows the income sources of the user's account book and returns the one tapped to the caller.
 * onInitPage looks up the book id for the logged-in user and sends GET request 60 with that id as
 * cid. onResultChanged fills the page adapter from the response list or toasts the server error.
 * onItemClick puts the chosen Credentials in the result intent and finishes, so callers must
 * launch the screen through start with a request code.
 */
package com.lantavel.tytrip.tools.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.lantavel.tytrip.R;
import com.lantavel.tytrip.app.BaseActivity;
import com.lantavel.tytrip.config.JsonHandler;
import com.lantavel.tytrip.config.RequestFactory;
import com.lantavel.tytrip.model.Credentials;
import com.lantavel.tytrip.tools.screens.MoneyFromFragment;
import com.lantavel.tytrip.util.StreamHandler;
import com.lantavel.tytrip.widget.LoadingDialog;

import java.net.HttpURLConnection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 收入来源界面
 */
public class MoneyFromActivity extends BaseActivity<MoneyFromFragment> implements AdapterView.OnItemClickListener {

    public static final String EXTRA_MONEY_FROM = "MoneyFrom";
    /**
     * Result code passed to setResult on an item click; callers must test the result code against
     * 508, not RESULT_OK.
     */
    public static final int RESULT_MONEY_FROM = 508;

    @Override
    protected Class<MoneyFromFragment> getPageClass() {
        return MoneyFromFragment.class;
    }

    @Override
    protected void onInitPage(Bundle savedInstanceState) {
        // 获取账本id
        String userId = app.getUserInfo().getName();
        // Needs loadAccountBook to return a book for this user; its buildFieldString value becomes
        // the cid parameter.
        String bookId = StreamHandler.loadAccountBook(appContext, userId).buildFieldString();
        Map<String, String> parameters = new HashMap<>();
        parameters.put("cid", bookId);
        RequestFactory.newPlainGetRequest(60, "/coins/v1/getCoinFrom",
                parameters).setCallback(this).execute();

        page.setItemClickListener(this, R.id.lv_money_from);
    }

    /**
     * 开启当前页面
     *
     * @param activity
     * @param requestId
     */
    public static void start(Activity activity, int requestId) {
        activity.startActivityForResult(new Intent(activity, MoneyFromActivity.class), requestId);
    }

    @Override
    public void onLoadingChanged(boolean loading, int requestId) {
        // Shows the shared loading dialog with an empty message whenever loading changes;
        // onRequestDone dismisses it.
        LoadingDialog.getInstance().show(self, "");
    }

    @Override
    public void onRequestDone(int requestId) {
        LoadingDialog.getInstance().dismiss();
    }

    @Override
    @SuppressWarnings("unchecked")
    public void onResultChanged(int requestId, int statusCode, String contentString, Bundle requestArgs) {
        if (60 == requestId) {
            if (HttpURLConnection.HTTP_OK == statusCode) {
                // Only request 60 is handled; the entries under the "list" key become Credentials
                // and replace the adapter data.
                List<Credentials> credentialList = JsonHandler.parseCoinSources(contentString).getList("list", Credentials.class);
                page.getAdapter().setData(credentialList);
            } else {
                showToast(JsonHandler.parseError(contentString).getMessage());
            }
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The tapped item is sent back under EXTRA_MONEY_FROM, so Credentials must be storable as
        // an Intent extra.
        Credentials bean = page.getAdapter().getItemAt(position);
        Intent intent = new Intent();
        intent.putExtra(EXTRA_MONEY_FROM, bean);
        setResult(RESULT_MONEY_FROM, intent);
        finish();
    }
}
