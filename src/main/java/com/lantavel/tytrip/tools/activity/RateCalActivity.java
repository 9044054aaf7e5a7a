/*
 * Exchange-rate calculator screen that loads the user's currency list and supports adding and
 * deleting currencies. onInitPage replaces the title-bar buttons with an add button and an edit
 * checkbox, then requests the list under code 12. The result sets the update time and the adapter
 * list. A delete sends code 16 and carries the row position in a Bundle, so a successful reply
 * removes that row. Adding and editing need a logged-in user: without one, reloadOnResume is
 * cleared and login opens, and onResume fetches the list again once a user exists. An optional
 * OnCloseCallback is called when the screen is destroyed.
 */
package com.lantavel.tytrip.tools.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;

import com.lantavel.tytrip.R;
import com.lantavel.tytrip.activity.LoginRegistrationActivity;
import com.lantavel.tytrip.app.BaseActivity;
import com.lantavel.tytrip.config.JsonHandler;
import com.lantavel.tytrip.config.RequestFactory;
import com.lantavel.tytrip.config.TypedMap;
import com.lantavel.tytrip.model.AddressInfo;
import com.lantavel.tytrip.model.VisaApplication;
import com.lantavel.tytrip.tools.screens.RateCalFragment;
import com.lantavel.tytrip.util.ItemListener;
import com.lantavel.tytrip.widget.LoadingDialog;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * 汇率计算
 * 
 * 
 */
public class RateCalActivity extends BaseActivity<RateCalFragment> implements ItemListener<Object> {

    /**
     * Callback run from onBeforeDestroy; it is set through setCallback.
     */
    public interface OnCloseCallback {
        void onClose();
    }

    /**
     * Request code for the currency picker; onActivityResult accepts a result only when this code
     * and CurrencyListActivity.RESULT_CODE both match.
     */
    private final int REQUEST_CODE_CURRENCY = 404;

    private OnCloseCallback callback;

    private View addButton;
    private CheckBox editCheckBox;

    // 为false时在onResume中重新请求数据 -- 登录回来用
    private boolean reloadOnResume = true;

    @Override
    protected Class<RateCalFragment> getPageClass() {
        return RateCalFragment.class;
    }

    @Override
    protected void onInitPage(Bundle savedInstanceState) {
        page.setTitleRes(R.string.title_activity_rate_cal);

        // 添加标题按钮
        LinearLayout buttonsLayout = page.getTitleRightLayout();
        // The title area is cleared first. inflate with a parent attaches the layout to it and
        // returns that parent, so the lookups below search inside the title-right layout.
        buttonsLayout.removeAllViews();
        View root = LayoutInflater.from(appContext).inflate(R.layout.layout_ratecal_titleright, buttonsLayout);

        addButton = root.findViewById(R.id.iv_ratecal_add);
        editCheckBox = (CheckBox) root.findViewById(R.id.cb_ratecal_edit);

        // 请求汇率列表数据
        Map<String, String> params = new HashMap<String, String>();
        // A user who is not logged in is sent as userId "0".
        params.put("userId", app.getUserInfo() != null ? app.getUserInfo().getName() : "0");
        RequestFactory.newPlainGetRequest(12, "/exchange/v1/getExchange", params).setCallback(this).execute();

        addButton.setOnClickListener(this);
        editCheckBox.setOnClickListener(this);

        page.setAdapterData(this);
    }

    @Override
    public void onBackPressed() {
        // 编辑模式下优先取消编辑模式 - 再退出
        if (!page.hideKeyboard()) {
            // The activity closes only when hideKeyboard returns false; when it returns true, the
            // back press is used up and a second press is needed to leave.
            super.onBackPressed();
        }
    }

    /**
     * 启动汇率计算页
     * 
     * @param context
     */
    public static void start(Context context) {
        context.startActivity(new Intent(context, RateCalActivity.class));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The null check on data prevents reading an extra from a missing intent; the returned
        // item is appended and the list scrolls to it.
        if (requestCode == REQUEST_CODE_CURRENCY && resultCode == CurrencyListActivity.RESULT_CODE && data != null) {
            VisaApplication visaApplication = (VisaApplication) data.getSerializableExtra(CurrencyListActivity.CHOOSE_BEAN_EXTRA);
            visaApplication.setApproved(false);
            page.getAdapter().addItem(visaApplication);

            // 定位到列表底部
            page.scrollToBottom();
        }
    }

    /**
     * 设置页面销毁时的回调
     * 
     * @param callback
     */
    public void setCallback(OnCloseCallback callback) {
        this.callback = callback;
    }

    @Override
    protected void onBeforeDestroy() {
        super.onBeforeDestroy();

        // Called after the base teardown; without a callback set, nothing happens.
        if (this.callback != null )
            this.callback.onClose();
    }

    @Override
    public void onLoadingChanged(boolean loading, int reqCode) {
        // Shown for both list and delete requests whatever the loading flag; onRequestDone
        // dismisses it.
        LoadingDialog.getInstance().show(self, "");
    }

    @Override
    public void onRequestDone(int reqCode) {
        LoadingDialog.getInstance().dismiss();
    }

    @Override
    public void onResultChanged(int reqCode, int resultCode, String responseString, Bundle tagData) {
        if (12 == reqCode) {
            if (200 == resultCode) {
                TypedMap<String, Object> resultMap = JsonHandler.parseExchangeList(responseString);
                
                String timeText = resultMap.getString("updateTime");
                page.setTimeText(timeText); // 设置汇率更新时间
                // The "list" value replaces the adapter contents as a whole.
                ArrayList<VisaApplication> list = (ArrayList<VisaApplication>) resultMap.get("list");
                page.getAdapter().setList(list);
            } else {
                showToast(JsonHandler.parseError(responseString).getMessage());
            }
        } else if (16 == reqCode) {
            if (200 == resultCode) {
                // 开始移除成功后的Item
                if (tagData != null) {
                    // This is the position stored in onItemAction: deleting row 2 stores 2, and
                    // success removes index 2 from the adapter.
                    int position = tagData.getInt("position");
                    page.getAdapter().removeItem(position);
                }
            } else {
                showToast(JsonHandler.parseError(responseString).getMessage());
            }
        }
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);

        int id = view.getId();
        switch (id) {
        case R.id.iv_ratecal_add:
            // 添加币种
            if (app.getUserInfo() == null) {
                // Clearing the flag makes onResume reload the list after the user comes back from
                // login.
                reloadOnResume = false;
                LoginRegistrationActivity.start(self, true);
                return;
            }
            // The current items are passed to the currency picker along with request code 404.
            CurrencyListActivity.startWithCurrencyList(self, REQUEST_CODE_CURRENCY, page.getAdapter().getItems());
            page.hideKeyboard();
            break;
        case R.id.cb_ratecal_edit:
            // 编辑/完成
            if (app.getUserInfo() == null) {
                reloadOnResume = false;
                // The click has already toggled the checkbox, so it is unchecked again while the
                // user is sent to log in.
                editCheckBox.setChecked(false);
                LoginRegistrationActivity.start(self, true);
                return;
            }
            // If the list is not editable, the checkbox becomes checked, the add button is
            // disabled and the adapter becomes editable; the next click reverses all three.
            boolean isEditable = page.getAdapter().isEditable();
            editCheckBox.setChecked(!isEditable);
            addButton.setEnabled(isEditable); // 编辑模式下不能添加列表
            page.getAdapter().setEditable(!isEditable);
            page.hideKeyboard();
            break;
        default:
            break;
        }
    }

    @Override
    public void onItemAction(int dataId, int position, View root, Object data) {
        if (R.id.iv_ratecal_del == dataId) {
            // 删除币种
            VisaApplication visaApplication = page.getAdapter().getItemAt(position);
            Bundle tagData = new Bundle();
            tagData.putInt("position", position);

            AddressInfo localAddress = app.getUserInfo();
            Map<String, String> params = new HashMap<String, String>();
            params.put("userId", localAddress.getName());
            params.put("eid", visaApplication.buildFieldString());
            // The row position travels with the request as extras and comes back as tagData in
            // onResultChanged under code 16.
            RequestFactory.newQueryGetRequest(16, "/exchange/v1/deleteCurrency", params).setExtras(tagData).setCallback(this).execute();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        // 登录回来后 - 重新请求汇率列表
        if (!reloadOnResume) {
            Map<String, String> params = new HashMap<String, String>();
            if (app.getUserInfo() != null) {
                reloadOnResume = true;
                params.put("userId", app.getUserInfo().getName());
                RequestFactory.newPlainGetRequest(12, "/exchange/v1/getExchange", params).setCallback(this).execute();
            }
        }
        MobclickAgent.onPageStart("huilvjisuan");
        MobclickAgent.onResume(this); // 统计时长
    }
    
    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("huilvjisuan");
        MobclickAgent.onPause(this);
    }

}
