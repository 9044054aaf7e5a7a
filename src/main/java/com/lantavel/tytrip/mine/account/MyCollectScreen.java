/*
 * Shows the collected strategies in a pull-to-refresh list. initViews sets the titles and binds a
 * MyCollectAdapter. After that, the owning activity feeds loaded pages in through onDataLoaded,
 * removes or clears rows, shows the empty label and toggles edit mode. While editing, pulling is
 * disabled at both ends so a refresh can't start; leaving edit mode restores both ends.
 */
package com.lantavel.tytrip.mine.account;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.ILoadingLayout;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lantavel.tytrip.R;
import com.lantavel.tytrip.app.BaseBodyView;
import com.lantavel.tytrip.mine.activity.MyCollectActivity;
import com.lantavel.tytrip.mine.adapter.MyCollectAdapter;
import com.lantavel.tytrip.model.StrategyItem;

import java.util.List;

public class MyCollectScreen extends BaseBodyView {

    private TextView emptyView;
    /**
     * Public, so other classes can reach the pull-to-refresh widget itself; getListView returns
     * only its inner list.
     */
    public PullToRefreshListView refreshListView;
    private MyCollectAdapter collectAdapter;

    @Override
    public void initViews() {

        setTitleRes(R.string.title_activity_my_collect);
        setRightTitleRes(R.string.edit);

        emptyView = (TextView) findView(R.id.tv_ac_my_collect);
        refreshListView = (PullToRefreshListView) findView(R.id.ptrlv_ac_my_collect);

        collectAdapter = new MyCollectAdapter(activityContext);
        refreshListView.setAdapter(collectAdapter);
    }

    @Override
    public int getLayoutId() {
        return R.layout.ac_my_collect;
    }

    public void setEmptyVisible(boolean visible) {
        if (visible) {
            emptyView.setVisibility(View.VISIBLE);
        } else {
            emptyView.setVisibility(View.GONE);
        }
    }

    public MyCollectAdapter getAdapter() {
        return collectAdapter;
    }

    public ListView getListView() {
        return refreshListView.getRefreshableView();
    }

    /**
     * Only request code 52 appends; data from any other request code is dropped here.
     */
    public void onDataLoaded(List<StrategyItem> entities, int request) {
        if (52 == request) {
            collectAdapter.appendItems(entities);
        }
    }

    public void removeItem(int index) {
        // An index of -1 means there is no row to remove, so it is ignored.
        if (-1 != index) {
            collectAdapter.removeItem(index);
        }
    }

    public void clearCollects() {
        collectAdapter.clearItems();
    }

    public void setEditing(boolean isEditing, MyCollectActivity activity) {
        if (isEditing) {
            refreshListView.setMode(PullToRefreshBase.Mode.DISABLED);
            setRightTitleRes(R.string.complete);
        } else {
            refreshListView.setMode(PullToRefreshBase.Mode.BOTH);
            setRightTitleRes(R.string.edit);
        }
        collectAdapter.setEditMode(isEditing, activity);
    }

    /**
     * The start proxy (true, false) labels the pull-down header and the end proxy (false, true)
     * labels the pull-up footer; both use the same refreshing and release text.
     */
    public void setRefreshLabels() {
        ILoadingLayout startLabels = refreshListView.getLoadingLayoutProxy(true, false);
        startLabels.setPullLabel("下拉刷新...");
        startLabels.setRefreshingLabel("正在载入...");
        startLabels.setReleaseLabel("放开刷新...");

        ILoadingLayout endLabels = refreshListView.getLoadingLayoutProxy(false, true);
        endLabels.setPullLabel("上拉加载...");
        endLabels.setRefreshingLabel("正在载入...");
        endLabels.setReleaseLabel("放开刷新...");

    }

}
