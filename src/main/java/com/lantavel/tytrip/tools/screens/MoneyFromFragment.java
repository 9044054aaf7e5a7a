package com.lantavel.tytrip.tools.screens;

import android.widget.ListView;

import com.lantavel.tytrip.R;
import com.lantavel.tytrip.app.BaseBodyView;
import com.lantavel.tytrip.tools.adapter.MoneyAdapter;

/**
 * Name：资金来源列表
 */
public class MoneyFromFragment extends BaseBodyView {

    /**
     * The Adapter.
     */
    private MoneyAdapter adapter;

    /**
     * 初始化布局
     */
    @Override
    public int getLayoutId() {
        return R.layout.ac_money_from;
    }

    /**
     * 初始化控件
     */
    @Override
    public void initViews() {
        setTitleRes(R.string.title_activity_money_from);
        // The adapter is set here, so getAdapter returns null before initViews runs.
        ListView list = (ListView) findView(R.id.lv_money_from);
        adapter = new MoneyAdapter(appContext);
        list.setAdapter(adapter);
    }

    /**
     * Gets adapter.
     *
     * @return the adapter
     */
    public MoneyAdapter getAdapter() {
        // Hands out the list adapter so callers can fill it.
        return adapter;
    }
}
