/*
 * Builds the message list screen body: a pull-to-refresh list with pulling disabled, backed by
 * MessageAdapter, plus a tip view for the empty case. Callers switch edit mode through
 * setEditMode, which swaps the right title between edit and complete and passes the flag to the
 * adapter. Callers feed data through getAdapter.
 */
package com.lantavel.tytrip.mine.account;

import android.view.View;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lantavel.tytrip.R;
import com.lantavel.tytrip.app.BaseBodyView;
import com.lantavel.tytrip.mine.adapter.MessageAdapter;

public class MyMessageActivity2 extends BaseBodyView {

    private PullToRefreshListView listView;

    private MessageAdapter adapter;

    private TextView emptyTipView;

    @Override
    public void initViews() {
        // 标题设置
        setTitleRes(R.string.title_activity_my_message);

        // 右侧文字设置
        setRightTitleRes(R.string.edit);

        // 列表
        listView = (PullToRefreshListView) findView(R.id.ptrlv_ac_my_collect);

        // 无结果提示文字
        emptyTipView = (TextView) findView(R.id.tv_ac_my_collect);

        // 列表相关设置
        listView.setMode(PullToRefreshBase.Mode.DISABLED);

        adapter = new MessageAdapter(host);
        listView.setAdapter(adapter);
        // The empty view is set on the inner ListView from getRefreshableView, so the tip shows
        // whenever the adapter has no rows.
        listView.getRefreshableView().setEmptyView(emptyTipView);
    }

    @Override
    public int getLayoutId() {
        return R.layout.ac_my_message;
    }

    public MessageAdapter getAdapter() {
        return adapter;
    }

    public void setEditMode(boolean isOn) {
        if (isOn) {
            setRightTitleRes(R.string.complete);
        } else {
            setRightTitleRes(R.string.edit);
        }
        adapter.setEditMode(isOn);
    }

    /**
     * Calling this sets the tip's visibility directly. The ListView also sets its empty view's
     * visibility when adapter contents change, so a value set here can be replaced then.
     */
    public void setEmptyTipVisible(boolean isVisible) {
        if (isVisible) {
            emptyTipView.setVisibility(View.VISIBLE);
        } else {
            emptyTipView.setVisibility(View.GONE);
        }
    }
}
