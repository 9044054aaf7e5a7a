/*
 * Manages the user's team account books in two grids: a "create" grid whose last cell adds a book,
 * and a "trip" grid. Every response comes back through onResultChanged and is dispatched by
 * request id: 41 loads the lists, 43 creates a book, 67 deletes one. A delete carries the
 * position, type code and cid in the request extras, so the item can be removed locally instead of
 * reloading. If the deleted cid equals the host intent's "cid", the saved account book is cleared
 * and the default-deleted action is broadcast. Tapping a book outside edit mode saves it as the
 * user's book, broadcasts the switch action and finishes the host.
 */
package com.lantavel.tytrip.tools.accountbook;

import okhttp3.Request;
import okhttp3.Response;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;

import com.lantavel.tytrip.R;
import com.lantavel.tytrip.app.BaseFragment;
import com.lantavel.tytrip.config.JsonHandler;
import com.lantavel.tytrip.config.RequestFactory;
import com.lantavel.tytrip.config.TypedMap;
import com.lantavel.tytrip.error.RequestException;
import com.lantavel.tytrip.model.AddressInfo;
import com.lantavel.tytrip.model.ExpenseRecord;
import com.lantavel.tytrip.tools.screens.AccountBookCreateFragment;
import com.lantavel.tytrip.util.ItemListener;
import com.lantavel.tytrip.util.ResourceUtil;
import com.lantavel.tytrip.util.StreamHandler;
import com.lantavel.tytrip.widget.LoadingDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

//团队账本列表
public class AccountBookListFragment extends BaseFragment<AccountBookCreateFragment> implements AdapterView.OnItemClickListener, ItemListener<Object>, AccountBookCreateFragment.OnNameConfirmListener {

    /**
     * Set only when an id-41 load succeeds, so onHiddenChanged keeps retrying until a load has
     * worked.
     */
    private boolean loaded;//团队账本列表是否已加载

    @Override
    protected Class<AccountBookCreateFragment> getPageClass() {
        return AccountBookCreateFragment.class;
    }

    public static AccountBookListFragment newInstance() {
        return new AccountBookListFragment();
    }

    @Override
    protected void onInitPage() {
        // The first load passes true so the loading dialog appears.
        loadCoinInfos(true);//拉取团队账本
        view.setItemClickListener(this, R.id.gv_aabook_create);
        view.setItemClickListener(this, R.id.gv_aabook_trip);

        // Both adapters report delete actions back through onItemAction.
        view.getCreateAdapter().setItemListener(this);
        view.getTripAdapter().setItemListener(this);
    }

    /**
     * 设置编辑模式
     */
    public void setEditMode(boolean edit) {
        // Both grids change together; while edit mode is on, onItemClick ignores taps on either
        // grid.
        view.getCreateAdapter().setEditMode(edit);
        view.getTripAdapter().setEditMode(edit);
    }


    @Override
    public void onHiddenChanged(boolean hidden) {
        // Becoming visible before a successful load sends another id-41 request, in addition to
        // the one from onInitPage.
        super.onHiddenChanged(hidden);
        //如果团队账本数据未被加载，则加载
        if (!hidden && !loaded) {
            loadCoinInfos(true);
        }
    }

    /**
     * 删除币种
     *
     * @param type
     * @param position
     */
    private void deleteCoinInfo(int type, int position) {
        ExpenseRecord bean = null;
        // Type 2 means the create grid and type 1 the trip grid; any other code leaves bean null
        // and sends nothing.
        if (type == Integer.parseInt("2")) {//新建
            bean = view.getCreateAdapter().getBook(position);
        } else if (type == Integer.parseInt("1")) {//随行
            bean = view.getTripAdapter().getBook(position);
        }
        if (bean != null) {
            // These extras come back in onResultChanged's args: position and type pick the item to
            // remove, and cid is compared with the host's book.
            Bundle args = new Bundle();
            args.putInt("position", position);
            args.putString("type", String.valueOf(type));
            args.putString("cid", bean.buildFieldString());

            Map<String, String> params = new HashMap<>();
            params.put("cid", bean.buildFieldString());

            // Id 67 selects the delete branch in onResultChanged.
            RequestFactory.newQueryGetRequest(67, "/coins/v1/deleteCoinInfo", params)
                    .setCallback(this).setExtras(args).execute();
        }
    }

    /**
     * 加载中地显示和隐藏
     *
     * @param loading
     * @param id
     */
    @Override
    public void onLoadingChanged(boolean loading, int id) {
        // The dialog is shown for every request id, even when loadCoinInfos asked for no loading
        // dialog.
        LoadingDialog.getInstance().show(host, "");
    }

    /**
     * 加载中地显示和隐藏
     *
     * @param id
     */
    @Override
    public void onRequestDone(int id) {
        // Every finished request dismisses the dialog, whatever its id.
        LoadingDialog.getInstance().dismiss();
    }

    /**
     * 获取数据完毕的回调
     *
     * @param id
     * @param state
     * @param json
     * @param args
     */
    @Override
    public void onResultChanged(int id, int state, String json, Bundle args) {
        //获取团队账本
        if (41 == id) {
            if (200 == state) {
                // "1" selects team books here, where the personal list passes "0".
                TypedMap<String, Object> map = JsonHandler.parseCoinInfos(json, "1");
                List<ExpenseRecord> createBooks = map.getList("createList", ExpenseRecord.class);
                List<ExpenseRecord> tripBooks = map.getList("tripList", ExpenseRecord.class);

                view.getCreateAdapter().setData(createBooks);
                view.getTripAdapter().setData(tripBooks);
                // Only a successful parse marks the data as loaded; a failed one leaves
                // onHiddenChanged free to retry.
                loaded = true;
            } else {
                showToast(JsonHandler.parseError(json).getMessage());
            }
        }//新建团队账本
        else if (43 == id) {
            if (200 == state) {
                showToast("创建账本成功");
                // The reload passes false to setShowLoading, so the list refreshes after creation
                // without that flag.
                loadCoinInfos(false);
            } else {
                showToast(JsonHandler.parseError(json).getMessage());
            }
        }//删除币种
        else if (67 == id) {
            if (200 == state) {
                showToast("删除账本成功");

                //是否删除默认账本
                if (args != null) {
                    // -1 is the fallback when the extras have no position; in that case the whole
                    // list is reloaded instead.
                    int position = args.getInt("position", -1);
                    if (position != -1) {
                        String cid = args.getString("cid");
                        String _cid = host.getIntent().getStringExtra("cid");
                        // TextUtils.equals also counts two nulls as equal, so a missing cid on
                        // both sides takes this branch.
                        if (TextUtils.equals(cid, _cid)) {
                            // Saving null for the user replaces the stored account book before the
                            // default-deleted action is broadcast.
                            StreamHandler.saveAccountBook(activityContext, app.getUserInfo().getName(), null);
                            Intent intent = new Intent(getText(R.string.action_default_accountBook_delete).toString());
                            activityContext.sendBroadcast(intent);
                        }
                        String type = args.getString("type");
                        // The type comes back as a string, "2" or "1", from deleteCoinInfo, and
                        // picks which grid loses the item.
                        if ("2".equals(type)) {
                            view.getCreateAdapter().removeItem(position);
                        } else if ("1".equals(type)) {
                            view.getTripAdapter().removeItem(position);
                        }
                    } else {
                        loadCoinInfos(false);
                    }
                } else {
                    loadCoinInfos(false);
                }
            } else {
                showToast(JsonHandler.parseError(json).getMessage());
            }
        }
    }

    @Override
    public void onErrorChanged(Request request, Response info, Exception e) {
        super.onErrorChanged(request, info, e);
        //出错时显示空界面
        if (view != null && String.valueOf(41).equals(String.valueOf(request.tag())) && e instanceof RequestException) {
            view.getCreateAdapter().setData(new ArrayList<ExpenseRecord>());
        }
    }

    /**
     * 获取币种信息
     *
     * @param enableLoading
     */
    private void loadCoinInfos(boolean enableLoading) {
        // The user's getName() value is sent as the userId for the lookup.
        AddressInfo bean = app.getUserInfo();

        Map<String, String> params = new HashMap<>();
        params.put("userId", bean.getName());

        RequestFactory.newPlainGetRequest(41, "/coins/v1/getCoinInfosByAA", params)
                .setCallback(this).setShowLoading(enableLoading).execute();
    }

    /**
     * 新建账本回调
     *
     * @param bookName
     */
    @Override
    public void onConfirm(String bookName) {
        AddressInfo user = app.getUserInfo();

        Map<String, String> params = new HashMap<>();
        params.put("userId", user.getName());
        // Type "1" creates a team book; success comes back as id 43 and triggers a quiet reload.
        params.put("type", "1");
        params.put("coinName", bookName);

        RequestFactory.newFormPostRequest(43, "/coins/v1/addCoinInfo", params)
                .setCallback(this).execute();
    }

    @Override
    public void onItemAction(int action, int position, View view, Object arg) {
        //删除账本
        deleteCoinInfo(action, position);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        switch (parent.getId()) {
            case R.id.gv_aabook_create://新建团队账本
                // In edit mode taps do nothing, so a delete action cannot also open a book.
                if (!this.view.getCreateAdapter().isEditMode()) {
                    //点击最后一个Item实现创建账本的逻辑
                    if (position == this.view.getCreateAdapter().getCount() - 1) {
                        this.view.showCreateDialog(this);
                    } else {
                        ExpenseRecord bean = this.view.getCreateAdapter().getBook(position);
                        String userId = app.getUserInfo().getName();
                        // The chosen book is stored for this user before the switch broadcast goes
                        // out, and the host activity then closes.
                        StreamHandler.saveAccountBook(appContext, userId, bean);
                        Intent intent = new Intent(ResourceUtil.getString(appContext, R.string.action_switch_accountBook));
                        host.sendBroadcast(intent);
                        host.finish();
                    }
                }
                break;
            case R.id.gv_aabook_trip://随行团队账本
                if (!this.view.getTripAdapter().isEditMode()) {
                    // The trip grid has no add cell, so every position maps to a book.
                    ExpenseRecord bean = this.view.getTripAdapter().getBook(position);
                    String userId = app.getUserInfo().getName();
                    StreamHandler.saveAccountBook(appContext, userId, bean);
                    Intent intent = new Intent(ResourceUtil.getString(appContext, R.string.action_switch_accountBook));
                    host.sendBroadcast(intent);
                    host.finish();
                }
                break;
        }
    }
}
