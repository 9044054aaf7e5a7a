/*
 * Scenic-spot search screen that follows the same flow as HotelSearchActivity. A title bar toggles
 * into a search input, PlaceSearchAdapter results fill a pull-to-refresh list, and a hidden footer
 * offers to add the typed place when a search finds nothing. The calling code registers a
 * TextWatcher and then calls clearResults, showResults or appendResults, and setNoResultVisible as
 * data arrives. Every field is assigned in initViews, so it must run first.
 */
package com.lantavel.tytrip.assistant.itinerary;

import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.ILoadingLayout;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lantavel.tytrip.R;
import com.lantavel.tytrip.assistant.adapter.PlaceSearchAdapter;
import com.lantavel.tytrip.model.PlaceInfo;
import com.lantavel.tytrip.util.CollectionUtils;
import com.lantavel.tytrip.util.Utils;

import java.util.List;

/**
 * 描述：景点搜索二级Activity
 */
public class PlaceSearchActivity extends com.lantavel.tytrip.app.BaseBodyView {

    private TextView searchTitleText;
    private EditText searchInput;
    private View cancelView;
    private View backView;

    private View footerView;
    private TextView resultText;

    private PlaceSearchAdapter resultAdapter;
    private PullToRefreshListView refreshList;
    private ListView listView;
    private TextView noResultView;

    @Override
    public int getLayoutId() {
        return R.layout.ac_places_search;
    }

    @Override
    public void initViews() {
        hideTitleBar();
        noResultView = (TextView) findView(R.id.tv_ac_places_search_no);
        searchTitleText = (TextView) findView(R.id.tv_searchTitle_text);
        searchInput = (EditText) findView(R.id.et_searchTitle_input);
        cancelView = findView(R.id.tv_searchTitle_cancel);
        backView = findView(R.id.ll_searchTitle_back);

        searchTitleText.setText("搜索景点");
        searchInput.setHint("搜索景点");

        refreshList = (PullToRefreshListView) findView(R.id.lv_searchPlace);

        // The footer goes on the wrapped ListView, so the wrapper's refreshable view is fetched
        // here.
        listView = refreshList.getRefreshableView();
        refreshList.setMode(PullToRefreshBase.Mode.BOTH);
        initPullLabels();

        footerView = LayoutInflater.from(appContext).inflate(R.layout.item_grogshop_search_footer, null);

        // The footer is added before the adapter is set, as older ListView implementations
        // require.
        listView.addFooterView(footerView);

        resultAdapter = new PlaceSearchAdapter(appContext);

        refreshList.setAdapter(resultAdapter);
        resultText = (TextView)footerView.findViewById(R.id.tv_citylist_result);
        // The footer starts hidden; only the empty branch of showResults reveals it.
        footerView.setVisibility(View.GONE);
    }

    public PullToRefreshListView getRefreshList() {
        return refreshList;
    }

    /**
     * Entering search mode swaps the title for the input, focuses it and opens the keyboard.
     * Leaving it resets the adapter, input and footer text and closes the keyboard; clearing the
     * input also notifies registered watchers.
     */
    public void setSearchMode(boolean isSearch) {
        if(isSearch) {
            backView.setVisibility(View.GONE);
            cancelView.setVisibility(View.VISIBLE);
            searchInput.setVisibility(View.VISIBLE);
            searchTitleText.setVisibility(View.GONE);
            searchInput.requestFocus();
            Utils.showSoftInput(appContext, searchInput);
        } else {
            searchTitleText.setVisibility(View.VISIBLE);
            searchInput.setVisibility(View.GONE);
            cancelView.setVisibility(View.GONE);
            backView.setVisibility(View.VISIBLE);
            resultAdapter.clearPlaces();
            searchInput.setText("");
            resultText.setText("");
            Utils.hideSoftInput(appContext, searchInput);
        }
    }

    public void addSearchWatcher(TextWatcher watcher) {
        searchInput.addTextChangedListener(watcher);
    }

    /**
     * Shows the adapter's loading state instead of old rows and hides the footer.
     */
    public void clearResults() {
        resultAdapter.showLoading();
        footerView.setVisibility(View.GONE);
    }

    /**
     * Results replace the list when non-empty. Otherwise the list is cleared and the footer quotes
     * the input; input xyz gives 没找到？添加景点"xyz".
     */
    public void showResults(List<PlaceInfo> placeInfos, String placeName) {
        if(!CollectionUtils.isEmpty(placeInfos)) {
            resultAdapter.setPlaces(placeInfos, placeName);
            footerView.setVisibility(View.GONE);
        } else {
            footerView.setVisibility(View.VISIBLE);
            resultAdapter.clearPlaces();
            resultText.setText("没找到？添加景点\"" + searchInput.getText().toString() + "\"");
        }
    }

    /**
     * An empty or null page is dropped without touching rows or the footer.
     */
    public void appendResults(List<PlaceInfo> placeInfos, String placeName) {
        if(!CollectionUtils.isEmpty(placeInfos)) {
            resultAdapter.appendPlaces(placeInfos, placeName);
            footerView.setVisibility(View.GONE);
        }
    }

    public PlaceSearchAdapter getResultAdapter() {
        return resultAdapter;
    }

    /**
     * true replaces the list with the no-result view; false restores the list.
     */
    public void setNoResultVisible(boolean isNoResult) {
        if(isNoResult) {
            refreshList.setVisibility(View.GONE);
            noResultView.setVisibility(View.VISIBLE);
        } else {
            noResultView.setVisibility(View.GONE);
            refreshList.setVisibility(View.VISIBLE);
        }
    }

    private void initPullLabels() {
        // The two proxies address the pull-down and pull-up loading layouts respectively.
        ILoadingLayout startLabel = refreshList.getLoadingLayoutProxy(true, false);
        startLabel.setPullLabel("下拉刷新...");
        startLabel.setRefreshingLabel("正在载入...");
        startLabel.setReleaseLabel("放开刷新...");
        ILoadingLayout endLabel = refreshList.getLoadingLayoutProxy(false, true);
        endLabel.setPullLabel("上拉加载...");
        endLabel.setRefreshingLabel("正在载入...");
        endLabel.setReleaseLabel("放开刷新...");
    }

    public String getKeyword() {
        // Returns the input text, or an empty string when nothing is typed.
        String keyword = searchInput.getText().toString();
        if(TextUtils.isEmpty(keyword)) {
            keyword = "";
        }
        return keyword;
    }

    public void hideKeyboard() {
        Utils.hideSoftInput(activityContext, searchInput);
    }

}
