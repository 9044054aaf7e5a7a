/*
 * Shows the cached-items list: initViews sets the title and an edit right title, then binds a
 * CollectAdapter, built with this screen, to the list. The owner toggles the empty label through
 * setEmptyVisible and edit mode through setEditing, which swaps the right title between edit and
 * complete and passes the flag on to the adapter.
 */
package com.lantavel.tytrip.mine.account;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.lantavel.tytrip.R;
import com.lantavel.tytrip.app.BaseBodyView;
import com.lantavel.tytrip.mine.adapter.CollectAdapter;

public class MyCacheScreen extends BaseBodyView {

    private TextView emptyView;
    private ListView listView;

    private CollectAdapter cacheAdapter;

    @Override
    public void initViews() {

        setTitleRes(R.string.title_activity_my_cache);
        setRightTitleRes(R.string.edit);

        // Reuses the my-collect view ids inside the ac_my_cache layout.
        emptyView = (TextView) findView(R.id.tv_ac_my_collect);
        listView = (ListView) findView(R.id.lv_ac_my_collect);

        cacheAdapter = new CollectAdapter(activityContext, this);
        listView.setAdapter(cacheAdapter);
    }

    @Override
    public int getLayoutId() {
        return R.layout.ac_my_cache;
    }

    public ListView getListView() {
        return listView;
    }

    public CollectAdapter getAdapter() {

        return cacheAdapter;
    }

    public void setEmptyVisible(boolean visible) {
        if (visible) {
            emptyView.setVisibility(View.VISIBLE);
        } else {
            emptyView.setVisibility(View.GONE);
        }
    }

    public void setEditing(boolean isEditing) {
        if (isEditing) {
            setRightTitleRes(R.string.complete);
        } else {
            setRightTitleRes(R.string.edit);
        }
        cacheAdapter.setEditMode(isEditing);
    }

}
