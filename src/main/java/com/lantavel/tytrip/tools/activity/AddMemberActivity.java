/*
 * Edits the member list of the current user's account book. onInitPage builds cid from the stored
 * book and loads members with request 48. A successful delete (51, started per row by
 * onItemAction) or add (49) sets refreshed and sets the activity result RESULT_CODE with
 * IS_REFRESH_KEY. After an add the list is reloaded; after a delete only that row is removed when
 * its position is known. The title-right button switches the adapter between editing and normal
 * mode.
 */
package com.lantavel.tytrip.tools.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.lantavel.tytrip.R;
import com.lantavel.tytrip.app.BaseActivity;
import com.lantavel.tytrip.model.Attachment;
import com.lantavel.tytrip.config.JsonHandler;
import com.lantavel.tytrip.config.RequestFactory;
import com.lantavel.tytrip.util.ItemListener;
import com.lantavel.tytrip.util.StreamHandler;
import com.lantavel.tytrip.widget.LoadingDialog;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 
 * 编辑记账本成员列表界面
 * 
 */
public class AddMemberActivity extends BaseActivity<com.lantavel.tytrip.tools.screens.AddMemberActivity> implements ItemListener<Object> {

    /**
     * Field string of the account book stored for the user name; every member load sends it.
     */
    String cid;

    /**
     * Set to true after any successful add or delete and never reset; setRefreshResult returns it
     * under IS_REFRESH_KEY.
     */
    private boolean refreshed;

    public static final String IS_REFRESH_KEY = "IsRefresh";
    public static final int RESULT_CODE = 506;

    private static final String IS_FROM_ACCOUNTING_KEY = "IsFromAccounting";

    @Override
    protected Class<com.lantavel.tytrip.tools.screens.AddMemberActivity> getPageClass() {
        return com.lantavel.tytrip.tools.screens.AddMemberActivity.class;
    }

    @Override
    protected void onInitPage(Bundle savedInstanceState) {

        String uid = app.getUserInfo().getName();
        cid = StreamHandler.loadAccountBook(appContext, uid).buildFieldString();

        loadMembers(true);

        page.setFooterClickListener(this);

        page.getMemberAdapter().setItemListener(this);
    }

    /**
     * Reloads after an add or delete pass false, so only the first load in onInitPage shows the
     * loading dialog.
     */
    private void loadMembers(boolean isLoading) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("cid", cid);
        RequestFactory.newPlainGetRequest(48, "/coins/v1/getMemberInfo", params).setShowLoading(isLoading).setCallback(AddMemberActivity.this).execute();

    }

    /**
     * Started for a result, so the caller receives RESULT_CODE and IS_REFRESH_KEY after any
     * change.
     */
    public static void start(Activity act, int requestCode, boolean isFromAccounting) {
        Intent intent = new Intent(act, AddMemberActivity.class);
        intent.putExtra(IS_FROM_ACCOUNTING_KEY, isFromAccounting);
        act.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onBeforeDestroy() {
        super.onBeforeDestroy();
        if (page.getMemberAdapter().getCount() < 2) {
            // 成员少于两个时，退出前发广播通知更新
            sendBroadcast(new Intent(getText(R.string.action_memeber_non).toString()));
        }
    }

    @Override
    public void onLoadingChanged(boolean isLoading, int requestCode) {
        // Only the start of loading shows the dialog; onRequestDone dismisses it.
        if (isLoading)
            LoadingDialog.getInstance().show(self, "");
    }

    @Override
    public void onRequestDone(int requestCode) {
        LoadingDialog.getInstance().dismiss();
    }

    @Override
    public void onResultChanged(int code, int statusCode, String result, Bundle extras) {
        if (48 == code) {
            if (200 == statusCode) {
                List<Attachment> list = JsonHandler.parseMemberList(result).getList("list", Attachment.class);
                // The member broadcast goes out on every successful load, before the adapter
                // receives the new list.
                sendBroadcast(new Intent(getText(R.string.action_memeber_non).toString()));

                page.getMemberAdapter().setItems(list);
            } else {
                showToast(JsonHandler.parseError(result).getMessage());
            }
        } else if (49 == code) {
            if (200 == statusCode) {
                showToast("添加成功");
                refreshed = true;
                // The result is set right after each change, so it is already in place whenever
                // the screen closes, even if a later request fails.
                setRefreshResult();
                loadMembers(false);
            } else {
                showToast(JsonHandler.parseError(result).getMessage());
            }
        } else if (51 == code) {
            if (200 == statusCode) {
                showToast("删除成功");
                refreshed = true;
                setRefreshResult();
                // The position that onItemAction put in extras lets the deleted row be dropped
                // locally; if there are no extras or the position is -1, the whole list is
                // reloaded.
                if (extras != null) {
                    int position = extras.getInt("position", -1);
                    if (position != -1) {
                        page.getMemberAdapter().removeItem(position);
                        return;
                    }
                }
                loadMembers(false);
            } else {
                showToast(JsonHandler.parseError(result).getMessage());
            }
        }

    }

    private void setRefreshResult() {
        Intent intent = new Intent();
        intent.putExtra(IS_REFRESH_KEY, refreshed);
        setResult(RESULT_CODE, intent);
    }

    @Override
    public void onItemAction(int action, int position, View view, Object data) {
        // Every row action is sent as a delete; the row position travels in the request extras
        // back to onResultChanged.
        Bundle b = new Bundle();
        b.putInt("position", position);
        Attachment friend = page.getMemberAdapter().getMember(position);
        Map<String, String> params = new HashMap<String, String>();
        params.put("mid", friend.buildFieldString());
        RequestFactory.newQueryGetRequest(51, "/coins/v1/deleteMember", params).setExtras(b).setCallback(AddMemberActivity.this).execute();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.ll_title_right:
                // The title shows the action of the next tap: complete while editing, edit
                // otherwise.
                boolean isEditing = page.getMemberAdapter().isEditing();
                if (!isEditing)
                    page.setRightTitleRes(R.string.complete);
                else
                    page.setRightTitleRes(R.string.edit);

                page.getMemberAdapter().setEditing(!isEditing);
                break;
            case R.id.iv_addmember_add:
                page.showAddMemberPop(new AddMemberCallback(AddMemberActivity.this));
                break;

            default:
                break;
        }
    }
}
