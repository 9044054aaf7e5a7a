/*
 * Shows share statistics in an expandable list with a footer row, backed by an adapter that
 * callers fill through getStatsAdapter. An empty-state text is toggled by setEmptyVisible.
 * initViews must run before the other methods.
 */
package com.lantavel.tytrip.tools.screens;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.lantavel.tytrip.R;
import com.lantavel.tytrip.app.BaseBodyPage;
import com.lantavel.tytrip.tools.adapter.AccountShareAdapter;

public class AccountShareFragment extends BaseBodyPage {

    private TextView emptyView;
    private ExpandableListView shareList;

    private AccountShareAdapter statsAdapter;

    @Override
    public int getLayoutId() {
        return R.layout.fg_account_share;
    }

    @Override
    public void initViews() {

        shareList = (ExpandableListView) findView(R.id.elv_accountshare_list);
        emptyView = (TextView) findView(R.id.tv_accountshare);

        View footerView = LayoutInflater.from(activityContext).inflate(R.layout.item_accountshare_footer, null);
        shareList.addFooterView(footerView);

        statsAdapter = new AccountShareAdapter(activityContext);
        shareList.setAdapter(statsAdapter);

    }

    public AccountShareAdapter getStatsAdapter() {
        return statsAdapter;
    }

    /**
     * Showing the empty view also sets its fixed no-records text each time; hiding it only changes
     * visibility.
     */
    public void setEmptyVisible(boolean visible) {
        if (visible) {
            emptyView.setVisibility(View.VISIBLE);
            emptyView.setText("暂无统计记录");
        } else {
            emptyView.setVisibility(View.GONE);
        }
    }

    /**
     * Expands just the first group, index 0, with animation; other groups keep their current
     * state.
     */
    public void expandAll() {
        shareList.expandGroup(0, true);
    }
}
