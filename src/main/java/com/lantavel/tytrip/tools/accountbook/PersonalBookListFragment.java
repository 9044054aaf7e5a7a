/*
 * Manages the user's personal account books in a "create" grid, whose last cell adds a book, and a
 * "trip" grid, plus an income, spending and balance summary. onInitPage sends two requests: the
 * book lists under id 40 and the summary under id 42. onResultChanged dispatches by id, with 43
 * for creating a book and 67 for deleting one. A delete refreshes the summary and removes the item
 * using the position, type and cid carried in the request extras. It also clears the saved book
 * and broadcasts when the deleted cid matches the host intent's "cid". Tapping a book outside edit
 * mode saves it for the user, broadcasts the switch action and finishes the host.
 */
package com.lantavel.tytrip.tools.accountbook;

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
import com.lantavel.tytrip.model.AddressInfo;
import com.lantavel.tytrip.model.ExpenseRecord;
import com.lantavel.tytrip.tools.screens.PersonalBookFragment;
import com.lantavel.tytrip.util.ItemListener;
import com.lantavel.tytrip.util.ResourceUtil;
import com.lantavel.tytrip.util.StreamHandler;
import com.lantavel.tytrip.widget.LoadingDialog;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

//个人账本账户列表
public class PersonalBookListFragment extends BaseFragment<PersonalBookFragment> implements
        AdapterView.OnItemClickListener, ItemListener<Object>, PersonalBookFragment.PersonalBookNameListener {

    /**
     * Set only after a successful id-40 load; until then onHiddenChanged reloads the lists, but
     * not the summary.
     */
    private boolean loaded;//个人账本列表是否已加载

    @Override
    protected Class<PersonalBookFragment> getPageClass() {
        return PersonalBookFragment.class;
    }

    public static PersonalBookListFragment newInstance() {
        return new PersonalBookListFragment();
    }

    @Override
    protected void onInitPage() {
        // The list load shows the loading dialog; the summary request does not set setShowLoading.
        loadCoinInfos(true);
        loadCoinInfosCount();
        view.setItemClickListener(this, R.id.gv_personalbook_create);
        view.setItemClickListener(this, R.id.gv_personalbook_trip);

        // Both adapters report delete actions back through onItemAction.
        view.getCreateAdapter().setItemListener(this);
        view.getTripAdapter().setItemListener(this);
    }

    /**
     * 获取币种信息
     *
     * @param enableLoading
     */
    private void loadCoinInfos(boolean enableLoading) {
        AddressInfo bean = app.getUserInfo();

        Map<String, String> params = new HashMap<>();
        params.put("userId", bean.getName());

        // Id 40 selects the list branch in onResultChanged and always shows the dialog in
        // onLoadingChanged.
        RequestFactory.newPlainGetRequest(40, "/coins/v1/getCoinInfos", params)
                .setCallback(this).setShowLoading(enableLoading).execute();
    }

    /**
     * 设置编辑模式
     */
    public void setEditMode(boolean edit) {
        // Both grids change together; edit mode makes onItemClick ignore taps.
        view.getCreateAdapter().setEditMode(edit);
        view.getTripAdapter().setEditMode(edit);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        //如果个人账本数据未被加载，则加载
        if (!hidden && !loaded) {
            // Only the lists are reloaded here; the summary is fetched in onInitPage and after
            // each delete.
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
        //新建
        if (type == Integer.parseInt("2")) {
            bean = view.getCreateAdapter().getBook(position);
        } else if (type == Integer.parseInt("1")) {
            bean = view.getTripAdapter().getBook(position);
        }
        if (bean != null) {
            // These extras return as the bundle argument of onResultChanged and drive the local
            // removal and the default-book check.
            Bundle args = new Bundle();
            args.putInt("position", position);
            args.putString("type", String.valueOf(type));

            Map<String, String> params = new HashMap<>();
            params.put("cid", bean.buildFieldString());
            args.putString("cid", bean.buildFieldString());

            // Id 67 routes the result to the delete branch.
            RequestFactory.newQueryGetRequest(67, "/coins/v1/deleteCoinInfo", params).setCallback(this)
                    .setExtras(args).execute();
        }
    }

    /**
     * 加载中地显示和隐藏
     *
     * @param loading
     * @param requestId
     */
    @Override
    public void onLoadingChanged(boolean loading, int requestId) {
        // Ids 40 and 67 always show the dialog, and 42 only when loading is true; other ids, such
        // as 43, show nothing.
        if (40 == requestId) {
            LoadingDialog.getInstance().show(host, "");
        } else if (42 == requestId) {
            if (loading) {
                LoadingDialog.getInstance().show(host, "");
            }
        } else if (67 == requestId) {
            LoadingDialog.getInstance().show(host, "");
        }
    }

    /**
     * 加载中地显示和隐藏
     *
     * @param requestId
     */
    @Override
    public void onRequestDone(int requestId) {
        // Every finished request dismisses the dialog, including ids that never showed it.
        LoadingDialog.getInstance().dismiss();
    }

    /**
     * 获取数据完毕的回调
     *
     * @param requestId
     * @param code
     * @param body
     * @param bundle
     */
    @Override
    public void onResultChanged(int requestId, int code, String body, Bundle bundle) {
        //获取个人账本
        if (40 == requestId) {
            if (200 == code) {
                // "0" selects personal books, where the team list passes "1".
                TypedMap<String, Object> map = JsonHandler.parseCoinInfos(body, "0");

                List<ExpenseRecord> createBooks = map.getList("createList", ExpenseRecord.class);
                List<ExpenseRecord> tripBooks = map.getList("tripList", ExpenseRecord.class);
                view.getCreateAdapter().setData(createBooks);
                view.getTripAdapter().setData(tripBooks);
                loaded = true;
            } else {
                showToast(JsonHandler.parseError(body).getMessage());
            }
        }//请求账本支出总览
        else if (42 == requestId) {
            if (200 == code) {
                TypedMap<String, Object> map = JsonHandler.parseCoinSummary(body);
                String incomeTotal = map.getString("incomeTotal");
                String payTotal = map.getString("payTotal");
                String balance = map.getString("balance");
                // The three strings from the summary response go straight to the summary display.
                view.showSummary(incomeTotal, payTotal, balance);
            } else {
                showToast(JsonHandler.parseError(body).getMessage());
            }
        }//新建个人账本
        else if (43 == requestId) {
            if (200 == code) {
                showToast("创建账本成功");
                // Passes false so the reload after a create does not set setShowLoading.
                loadCoinInfos(false);
            } else {
                showToast(JsonHandler.parseError(body).getMessage());
            }
        }//删除币种
        else if (67 == requestId) {
            if (200 == code) {
                showToast("删除账本成功");
                // Balances change after a delete, so the summary is fetched again before the list
                // is updated.
                loadCoinInfosCount();
                //是否删除默认账本
                if (bundle != null) {
                    // -1 marks missing extras, and then the whole list is reloaded.
                    int position = bundle.getInt("position", -1);
                    if (position != -1) {
                        String type = bundle.getString("type");
                        String cid = bundle.getString("cid");
                        String _Cid = host.getIntent().getStringExtra("cid");
                        // Both cids must be non-empty; two empty or null values do not count as a
                        // match.
                        if (!(TextUtils.isEmpty(cid) || TextUtils.isEmpty(_Cid))) {
                            if (cid.equals(_Cid)) {
                                // Saving null for the user replaces the stored book before the
                                // default-deleted action is broadcast.
                                StreamHandler.saveAccountBook(activityContext, app.getUserInfo().getName(), null);
                                Intent intent = new Intent(getText(R.string.action_default_accountBook_delete).toString());
                                activityContext.sendBroadcast(intent);
                            }
                        }
                        // "2" removes from the create grid and "1" from the trip grid, matching
                        // the codes from deleteCoinInfo.
                        if ("2".equals(type)) {
                            view.getCreateAdapter().removeItem(position);
                        } else if ("1".equals(type)) {
                            view.getTripAdapter().removeItem(position);
                        }
                    } else
                        loadCoinInfos(false);
                } else
                    loadCoinInfos(false);
            } else {
                showToast(JsonHandler.parseError(body).getMessage());
            }
        }
    }

    /**
     * 获取币种总览数据
     */
    private void loadCoinInfosCount() {
        AddressInfo bean = app.getUserInfo();

        Map<String, String> params = new HashMap<>();
        params.put("userId", bean.getName());

        // Id 42 fills the summary; its dialog appears only when onLoadingChanged gets loading
        // true.
        RequestFactory.newPlainGetRequest(42, "/coins/v1/getCoinInfosCount", params).setCallback(this)
                .execute();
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
        // Type "0" creates a personal book; success comes back as id 43 and reloads the list.
        params.put("type", "0");
        params.put("coinName", bookName);

        RequestFactory.newFormPostRequest(43, "/coins/v1/addCoinInfo", params).setCallback(this)
                .execute();
    }

    @Override
    public void onItemAction(int action, int position, View view, Object arg) {
        //删除账本
        deleteCoinInfo(action, position);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        switch (parent.getId()) {
            case R.id.gv_personalbook_create: {//新建个人账本
                if (!this.view.getCreateAdapter().isEditMode()) {
                    //点击最后一个Item实现创建账本的逻辑
                    if (position == this.view.getCreateAdapter().getCount() - 1) {
                        this.view.showCreateDialog(this);
                    } else {
                        ExpenseRecord bean = this.view.getCreateAdapter().getBook(position);
                        String userId = app.getUserInfo().getName();
                        // The book is stored for this user before the switch broadcast goes out,
                        // and the host then closes.
                        StreamHandler.saveAccountBook(appContext, userId, bean);
                        Intent intent = new Intent(ResourceUtil.getString(appContext, R.string.action_switch_accountBook));
                        host.sendBroadcast(intent);
                        host.finish();
                    }
                }
                break;
            }
            case R.id.gv_personalbook_trip: {//随行个人账本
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
}
