/*
 * Screen for choosing a language or region, started for a result with the user's current choices
 * and an isLeft flag. onInitPage shows the user's list and requests the full list under code 62.
 * The result fills a header list from "common" and an indexed list from "list", "letter" and
 * "index". Tapping an item that is not yet marked sets its refundable flag, returns the item with
 * the original isLeft under result code 509, and finishes.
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
import com.lantavel.tytrip.config.TypedMap;
import com.lantavel.tytrip.model.FlightTicket;
import com.lantavel.tytrip.widget.LoadingDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 选择语言或地区
 */
public class SelectLanguageActivity extends BaseActivity<com.lantavel.tytrip.tools.screens.SelectLanguageActivity> implements
                        AdapterView.OnItemClickListener {
    /**
     * 从哪里开始
     */
    public static final String EXTRA_IS_LEFT = "isLeft";
    /**
     * 选择的语言或地区
     */
    public static final String EXTRA_CHOOSED_LANGUAGE = "ChoosedLanguage";
    /**
     * 用户选择的语言或地区
     */
    private static final String EXTRA_USER_LAN_LIST = "UserLanList";
    /**
     * 返回码
     */
    public static final int RESULT_CODE_CHOOSE_LANGUAGE = 509;

    /**
     * 用户选择的语言或地区
     */
    private ArrayList<FlightTicket> userLanguages;

    /**
     * @param activity
     * @param requestCode 请求码
     * @param isLeft 是出发还是目的
     * @param userLanguages 用户选择的语言或地区
     */
    public static void start(Activity activity, int requestCode, boolean isLeft, ArrayList<FlightTicket> userLanguages) {
        Intent intent = new Intent(activity, SelectLanguageActivity.class);
        // The key "UserLanList" is read back as a literal in onInitPage, so both must stay equal.
        intent.putExtra(EXTRA_USER_LAN_LIST, userLanguages);
        intent.putExtra(EXTRA_IS_LEFT, isLeft);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    protected Class<com.lantavel.tytrip.tools.screens.SelectLanguageActivity> getPageClass() {
        return com.lantavel.tytrip.tools.screens.SelectLanguageActivity.class;
    }

    @Override
    protected void onInitPage(Bundle savedInstanceState) {
        Map<String, String> params = new HashMap<String, String>();
        // 请求语言地区
        RequestFactory.newPlainGetRequest(62, "/Languages/v1/getLanguages", params).setCallback(this).execute();

        // The literal equals EXTRA_USER_LAN_LIST; a missing extra yields null, which is passed to
        // the page as it is.
        userLanguages = (ArrayList<FlightTicket>) getIntent().getSerializableExtra("UserLanList");

        // 设置用户已经选择的语言和地区
        page.setStickyList(userLanguages);
        // Passing the header list id lets onItemClick tell header taps from indexed-list taps by
        // the parent's id.
        page.setItemClickListener(this, R.id.lvfsv_currency_header);
        page.setStickyItemClickListener(this);
    }

    @Override
    public void onLoadingChanged(boolean loading, int reqCode) {
        // Only the language request shows or hides the loading dialog.
        if (62 == reqCode) {
            LoadingDialog.getInstance().show(self, "");
        }
    }

    @Override
    public void onRequestDone(int reqCode) {
        if (62 == reqCode) {
            LoadingDialog.getInstance().dismiss();
        }
    }

    @Override
    public void onResultChanged(int reqCode, int resultCode, String responseString, Bundle tagData) {
        if (62 == reqCode) {
            if (200 == resultCode) {
                TypedMap<String, Object> resultMap = JsonHandler.parseLanguages(responseString);
                List<FlightTicket> headerList = resultMap.getList("common", FlightTicket.class);
                page.setCurrencyList(headerList, userLanguages);
                List<FlightTicket> currencyList = resultMap.getList("list", FlightTicket.class);
                List<Integer> indexList = resultMap.getList("index", Integer.class);
                List<Character> letterList = resultMap.getList("letter", Character.class);
                // The entries, their section letters and their indices go to the indexed adapter
                // together.
                page.getStickyAdapter().setData(currencyList, letterList, indexList);
            } else {
                showToast(JsonHandler.parseError(responseString).getMessage());
            }
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (parent.getId() == R.id.indexableListView) {
            // The adapter index is one less than the list position: a tap at position 1 selects
            // item 0.
            FlightTicket choose = page.getStickyAdapter().getItemAt(position - 1);
            // isRefundable serves as the selected mark here; tapping an item that is already
            // marked does nothing and returns no result.
            boolean isChecked = choose.isRefundable();
            if (!isChecked) {
                choose.setRefundable(!isChecked);
                page.getStickyAdapter().notifyDataSetChanged();
                returnChoosedLanguage(choose);
            }
        } else if (parent.getId() == R.id.lvfsv_currency_header) { // 头部
            FlightTicket choose = page.getCurrencyAdapter().getItemAt(position);
            // Header items can be chosen directly only when their child count is exactly 1; other
            // header taps are ignored.
            if (choose.getChildCount() == 1) {
                boolean isChecked = choose.isRefundable();
                if (!isChecked) {
                    choose.setRefundable(!isChecked);
                    page.getCurrencyAdapter().notifyDataSetChanged();
                    returnChoosedLanguage(choose);
                }
            }
        }
    }

    /**
     * 返回结果
     * 
     * @param choose
     */
    private void returnChoosedLanguage(FlightTicket choose) {
        Intent oldIntent = getIntent();
        Intent intent = new Intent();
        intent.putExtra(EXTRA_CHOOSED_LANGUAGE, choose);
        // When the starting intent lacks isLeft, true is sent back.
        intent.putExtra(EXTRA_IS_LEFT, oldIntent.getBooleanExtra(EXTRA_IS_LEFT, true));
        // The result code is 509 rather than RESULT_OK, so callers must compare against
        // RESULT_CODE_CHOOSE_LANGUAGE.
        this.setResult(RESULT_CODE_CHOOSE_LANGUAGE, intent);
        this.finish();
    }
}
