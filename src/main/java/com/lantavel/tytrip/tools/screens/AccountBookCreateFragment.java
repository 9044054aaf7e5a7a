/*
 * Sets up the travel account book page: two grids, each with an adapter built from the host
 * activity's "cid" intent extra, which callers reach through the two getters once initViews has
 * run. showCreateDialog opens a centered, dimmed popup for entering a book name. It caps the name
 * at 10 characters and gives the cancel and confirm buttons listeners that hold the popup window.
 * The confirm listener also holds the input field and the caller's OnNameConfirmListener, which is
 * how the typed name reaches the caller.
 */
package com.lantavel.tytrip.tools.screens;

import android.text.InputFilter;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.PopupWindow;

import com.lantavel.tytrip.R;
import com.lantavel.tytrip.app.BaseBodyPage;
import com.lantavel.tytrip.tools.adapter.AccountBookAdapter2;
import com.lantavel.tytrip.tools.adapter.AccountBookSimpleAdapter;
import com.lantavel.tytrip.util.PopupBuilder;
import com.lantavel.tytrip.util.ResourceUtil;

/**
 * Name：旅行账本-主页
 */
public class AccountBookCreateFragment extends BaseBodyPage {

    /**
     * Adapter of the "create" grid; it stays null until initViews runs.
     */
    private AccountBookAdapter2 createAdapter;

    private AccountBookSimpleAdapter tripAdapter;

    /**
     * 初始化布局
     */
    @Override
    public int getLayoutId() {
        return R.layout.fg_aa_book;
    }

    /**
     * 初始化控件
     */
    @Override
    public void initViews() {
        GridView createGrid = (GridView) findView(R.id.gv_aabook_create);
        GridView tripGrid = (GridView) findView(R.id.gv_aabook_trip);
        // Both adapters read the same "cid" extra from the hosting activity's intent, so this page
        // depends on that activity having put it there.
        createAdapter = new AccountBookAdapter2(appContext, host.getIntent().getStringExtra("cid"));
        createGrid.setAdapter(createAdapter);
        tripAdapter = new AccountBookSimpleAdapter(appContext, host.getIntent().getStringExtra("cid"));
        tripGrid.setAdapter(tripAdapter);
    }

    /**
     * 返回创建适配器
     */
    public AccountBookAdapter2 getCreateAdapter() {
        return createAdapter;
    }

    /**
     * 返回出行账本适配器
     *
     * @return the trip adapter
     */
    public AccountBookSimpleAdapter getTripAdapter() {
        return tripAdapter;
    }

    /**
     * show Create dialog
     *
     * @param listener OnConfirmListener
     */
    public void showCreateDialog(final OnNameConfirmListener listener) {
        // The popup is centered, dims what lies behind it, ignores outside touches so only its two
        // buttons close it, and adjusts for the soft keyboard.
        final PopupWindow window = new PopupBuilder(host, rootView, R.layout.pop_edit).setGravity(Gravity.CENTER).setOutsideTouchable(false).setType(PopupBuilder.TYPE_DIM).setAdjustInput(true).show();
        View view = window.getContentView();
        final EditText input = (EditText) view.findViewById(R.id.et_popcenter_edit);
        input.setHint(ResourceUtil.getString(appContext, R.string.input_accountbook_name));
        // LengthFilter drops typed or pasted characters past the tenth, so the name can never
        // exceed 10 characters.
        input.setFilters(new InputFilter[]{new InputFilter.LengthFilter(10)});
        view.findViewById(R.id.tv_popcenter_cancel).setOnClickListener(new DismissClickListener2(this, window));
        // The confirm listener gets the input field and the caller's listener, so the name is read
        // only when the button is pressed.
        view.findViewById(R.id.tv_popcenter_query).setOnClickListener(new AddAccountClickListener(this, input, listener, window));
    }

    /**
     * Name：确认回调
     */
    public interface OnNameConfirmListener {
        void onConfirm(String name);
    }
}
