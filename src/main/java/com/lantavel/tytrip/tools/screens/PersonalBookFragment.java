/*
 * Sets up the personal account book page: a "create" grid and a trip grid, plus three text views
 * showing income, pay and balance totals. Both adapters are built from the host activity's "cid"
 * intent extra. Callers fill the grids through the adapter getters and the totals through
 * showSummary. showCreateDialog opens a name popup whose cancel button uses DismissClickListener
 * and whose confirm button uses NameConfirmClickListener. NameConfirmClickListener checks that the
 * name is not empty, hands it to the PersonalBookNameListener and then closes the popup.
 */
package com.lantavel.tytrip.tools.screens;

import android.text.InputFilter;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.lantavel.tytrip.R;
import com.lantavel.tytrip.app.BaseBodyPage;
import com.lantavel.tytrip.tools.adapter.AccountBookAdapter2;
import com.lantavel.tytrip.tools.adapter.AccountBookSimpleAdapter;
import com.lantavel.tytrip.util.PopupBuilder;
import com.lantavel.tytrip.util.ResourceUtil;

/**
 * 个人账本-主页
 */
public class PersonalBookFragment extends BaseBodyPage {

    /**
     * Adapter of the "create" grid; it stays null until initViews runs.
     */
    private AccountBookAdapter2 createAdapter;
    /**
     * The Trip adapter.
     */
    private AccountBookSimpleAdapter tripAdapter;

    /**
     * 收入
     */
    private TextView incomeView;
    /**
     * Shows the balance figure passed to showSummary.
     */
    private TextView balanceView;
    /**
     * 支出
     */
    private TextView payView;

    /**
     * 初始化布局
     */
    @Override
    public int getLayoutId() {
        return R.layout.fg_personal_book;
    }

    /**
     * 初始化控件
     */
    @Override
    public void initViews() {
        GridView createGrid = (GridView) findView(R.id.gv_personalbook_create);
        GridView tripGrid = (GridView) findView(R.id.gv_personalbook_trip);
        incomeView = (TextView) findView(R.id.tv_bookselection_income);
        balanceView = (TextView) findView(R.id.tv_bookselection_balance);
        payView = (TextView) findView(R.id.tv_bookselection_pay);
        // Both adapters read the same "cid" extra, so the hosting activity must supply it.
        createAdapter = new AccountBookAdapter2(appContext, host.getIntent().getStringExtra("cid"));
        createGrid.setAdapter(createAdapter);
        tripAdapter = new AccountBookSimpleAdapter(appContext, host.getIntent().getStringExtra("cid"));
        tripGrid.setAdapter(tripAdapter);
    }

    /**
     * Gets create adapter.
     *
     * @return the create adapter
     */
    public AccountBookAdapter2 getCreateAdapter() {
        return createAdapter;
    }

    /**
     * Gets trip adapter.
     *
     * @return the trip adapter
     */
    public AccountBookSimpleAdapter getTripAdapter() {
        return tripAdapter;
    }

    /**
     * show Summary
     *
     * @param income  the income
     * @param pay     the pay
     * @param balance the balance
     */
    public void showSummary(String income, String pay, String balance) {
        // The text views are assigned in initViews, so this must not be called before then. The
        // values are shown exactly as given, with no formatting.
        incomeView.setText(income);
        balanceView.setText(balance);
        payView.setText(pay);
    }

    /**
     * show create Dialog
     *
     * @param listener the listener
     */
    public void showCreateDialog(final PersonalBookNameListener listener) {
        // The popup is centered and dimmed, ignores outside touches, and adjusts for the keyboard,
        // so only cancel or a non-empty confirm closes it.
        final PopupWindow window = new PopupBuilder(host, rootView, R.layout.pop_edit).setGravity(Gravity.CENTER).setOutsideTouchable(false).setType(PopupBuilder.TYPE_DIM).setAdjustInput(true).show();
        View view = window.getContentView();
        final EditText input = (EditText) view.findViewById(R.id.et_popcenter_edit);
        input.setHint(ResourceUtil.getString(appContext, R.string.input_accountbook_name));
        // Names longer than 10 characters are cut off as they are typed.
        input.setFilters(new InputFilter[]{new InputFilter.LengthFilter(10)});
        view.findViewById(R.id.tv_popcenter_cancel).setOnClickListener(new DismissClickListener(this, window));
        // The listener is passed through to NameConfirmClickListener, which calls onConfirm only
        // for a non-empty name.
        view.findViewById(R.id.tv_popcenter_query).setOnClickListener(new NameConfirmClickListener(this, input, listener, window));
    }

    /**
     * The interface Personal book name listener.
     */
    public interface PersonalBookNameListener {
        void onConfirm(String name);
    }
}
