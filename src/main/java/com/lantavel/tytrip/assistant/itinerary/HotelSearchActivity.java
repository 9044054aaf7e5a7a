/*
 * Hotel search screen. The header switches between a fixed title and a search input. A
 * pull-to-refresh list shows PlaceSearchAdapter results, and a list footer offers to add the typed
 * hotel when a search returns nothing. A controller drives the screen: it watches typing through
 * addSearchWatcher, calls clearResults before a query, and calls showResults for the first page
 * and appendResults for later pages. setNoResultVisible swaps the list for a no-result text.
 * initViews must run before any other method.
 */
package com.lantavel.tytrip.assistant.itinerary;

import android.annotation.SuppressLint;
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
 * 描述：酒店搜索二级Activity
 */
public class HotelSearchActivity extends com.lantavel.tytrip.app.BaseBodyView {

    private TextView searchTitleText;
    private EditText searchInput;
    private View cancelView;
    private View backView;

    private View footerView;
    private TextView resultText;
    private TextView noResultView;

    private PlaceSearchAdapter resultAdapter;
    private PullToRefreshListView refreshList;
    private ListView listView;

    @Override
    public int getLayoutId() {
        return R.layout.ac_hotel_search;
    }

    @Override
    @SuppressLint("InflateParams")
    public void initViews() {
        hideTitleBar();
        noResultView = (TextView) findView(R.id.tv_ac_hotel_search_no);
        searchTitleText = (TextView) findView(R.id.tv_searchTitle_text);
        searchInput = (EditText) findView(R.id.et_searchTitle_input);
        cancelView = findView(R.id.tv_searchTitle_cancel);
        backView = findView(R.id.ll_searchTitle_back);

        searchTitleText.setText("搜索酒店");
        searchInput.setHint("搜索酒店");

        refreshList = (PullToRefreshListView) findView(R.id.lv_hotelsearch);

        // The inner ListView is taken from the wrapper because the footer has to be added to that
        // ListView itself.
        listView = refreshList.getRefreshableView();
        refreshList.setMode(PullToRefreshBase.Mode.BOTH);
        initPullLabels();

        footerView = LayoutInflater.from(appContext).inflate(R.layout.item_grogshop_search_footer, null);

        // The footer is added before setAdapter, the order that older Android ListView versions
        // require for footer views.
        listView.addFooterView(footerView);

        resultAdapter = new PlaceSearchAdapter(appContext);

        refreshList.setAdapter(resultAdapter);
        resultText = (TextView)footerView.findViewById(R.id.tv_citylist_result);
        footerView.setVisibility(View.GONE);
    }

    public PullToRefreshListView getRefreshListView() {
        return refreshList;
    }

    /**
     * true hides the back button, shows cancel and the input, focuses it and raises the keyboard.
     * false restores the title, clears the adapter, the input and the footer text, and hides the
     * keyboard. Setting the input to empty also notifies any TextWatcher added through
     * addSearchWatcher.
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
     * Puts the adapter into its loading display and hides the footer.
     */
    public void clearResults() {
        resultAdapter.showLoading();
        footerView.setVisibility(View.GONE);
    }

    public void showResults(List<PlaceInfo> placeInfos, String hotelName) {
        // A non-empty list replaces the results. A null or empty list clears the adapter and shows
        // the footer quoting the current input; for example, input abc gives 没找到？添加酒店"abc".
        if(!CollectionUtils.isEmpty(placeInfos)) {
            resultAdapter.setPlaces(placeInfos, hotelName);
            footerView.setVisibility(View.GONE);
        } else {
            footerView.setVisibility(View.VISIBLE);
            resultAdapter.clearPlaces();
            resultText.setText("没找到？添加酒店\"" + searchInput.getText().toString() + "\"");
        }
    }

    public void appendResults(List<PlaceInfo> placeInfos, String hotelName) {
        // Unlike showResults, a null or empty page changes nothing: existing rows and the footer's
        // state are kept.
        if(!CollectionUtils.isEmpty(placeInfos)) {
            resultAdapter.appendPlaces(placeInfos, hotelName);
            footerView.setVisibility(View.GONE);
        }
    }

    public PlaceSearchAdapter getResultAdapter() {
        return resultAdapter;
    }

    public void setNoResultVisible(boolean isNoResult) {
        if(isNoResult) {
            // Hides the whole list, footer included, in favor of the no-result text.
            refreshList.setVisibility(View.GONE);
            noResultView.setVisibility(View.VISIBLE);
        } else {
            noResultView.setVisibility(View.GONE);
            refreshList.setVisibility(View.VISIBLE);
        }
    }

    /** 初始化列表刷新提示文案 */
    private void initPullLabels() {
        // (true, false) selects the pull-down header labels; (false, true) selects the pull-up
        // footer labels.
        ILoadingLayout startLabel = refreshList.getLoadingLayoutProxy(true, false);
        startLabel.setPullLabel("下拉刷新...");
        startLabel.setRefreshingLabel("正在载入...");
        startLabel.setReleaseLabel("放开刷新...");
        ILoadingLayout endLabel = refreshList.getLoadingLayoutProxy(false, true);
        endLabel.setPullLabel("上拉加载...");
        endLabel.setRefreshingLabel("正在载入...");
        endLabel.setReleaseLabel("放开刷新...");
    }

    /** 获取关键字 */
    public String getKeyword() {
        // Editable.toString() gives the typed text, so the result is that text or an empty string.
        String keyword = searchInput.getText().toString();
        if(TextUtils.isEmpty(keyword)) {
            keyword = "";
        }
        return keyword;
    }

    /** 隐藏键盘 */
    public void hideKeyboard() {
        Utils.hideSoftInput(activityContext, searchInput);
    }

}
