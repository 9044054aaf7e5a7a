/*
 * City picker body that switches between a browse panel with domestic and international radios and
 * a search list backed by CityAdapter. setSearchMode swaps the title bar and list views, either
 * loading the history or clearing input and results. While searching, callers attach a TextWatcher
 * through addSearchWatcher, call showSearchLoading, then call showSearchResults with matches and
 * the keyword. A footer under the search list carries a hint that reads as no history, clear
 * history or no results, depending on the state.
 */
package com.lantavel.tytrip.misc;

import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.lantavel.tytrip.R;
import com.lantavel.tytrip.adapter.CityAdapter;
import com.lantavel.tytrip.app.BaseBodyView;
import com.lantavel.tytrip.model.Contact;
import com.lantavel.tytrip.util.CollectionUtils;
import com.lantavel.tytrip.util.Utils;

import java.util.List;

public class CityListActivity2 extends BaseBodyView {

    private ListView searchListView;

    private View browsePanel;

    private TextView titleView;

    private EditText searchInput;

    private View cancelView;

    private View backView;

    private TextView emptyHintView;

    /**
     * This footer is added to searchListView in initList. It holds emptyHintView and is shown or
     * hidden as a whole.
     */
    private View footerView;

    private RadioButton domesticRadio;

    private RadioButton internationalRadio;

    private CityAdapter adapter;

    @Override
    public int getLayoutId() {
        return R.layout.ac_city_list;
    }

    @Override
    public void initViews() {
        // 国内单选
        domesticRadio = (RadioButton) findView(R.id.rb_citylist_domestic);

        // 国际单选
        internationalRadio = (RadioButton) findView(R.id.rb_citylist_international);

        // 搜索时显示的列表
        searchListView = (ListView) findView(R.id.lv_citylist_search);

        // 非搜索时显示的城市列表
        browsePanel = findView(R.id.rl_citylist_list);

        // 搜索边框左侧标题
        titleView = (TextView) findView(R.id.tv_searchTitle_text);

        // 搜索输入框
        searchInput = (EditText) findView(R.id.et_searchTitle_input);

        // 搜索取消按钮
        cancelView = findView(R.id.tv_searchTitle_cancel);

        // 返回按钮
        backView = findView(R.id.ll_searchTitle_back);

        // 初始化搜索框
        titleView.setText("搜索国家或城市");
        // The title and the input hint use the same text, so the bar reads alike before and after
        // search mode swaps them.
        searchInput.setHint("搜索国家或城市");

        // 数据列表
        initList();
    }

    /**
     * Only the exact string "0" selects domestic. Any other value, null included, checks
     * international.
     */
    public void setRegionChecked(String region) {
        if ("0".equals(region)) {
            domesticRadio.setChecked(true);
        } else {
            internationalRadio.setChecked(true);
        }
    }

    /**
     * The adapter uses the application context. The footer is inflated with a null parent, so the
     * footer's root layout params are dropped and the list supplies its own when adding it.
     */
    private void initList() {
        adapter = new CityAdapter(appContext);
        searchListView.setAdapter(adapter);

        footerView = LayoutInflater.from(appContext).inflate(
                R.layout.item_citylist_search_footer, null);
        searchListView.addFooterView(footerView);
        // The hint is looked up on footerView itself, because the footer was inflated separately
        // from the page layout.
        emptyHintView = (TextView) footerView.findViewById(R.id.tv_citylist_result);
    }

    /**
     * Entering search shows searchListView with the history, focuses the input and opens the
     * keyboard. Leaving restores the browse views, clears the list, input and hint, and hides the
     * keyboard.
     */
    public void setSearchMode(boolean isOn, List<Contact> data) {
        if (isOn) {
            backView.setVisibility(View.GONE);
            cancelView.setVisibility(View.VISIBLE);
            searchInput.setVisibility(View.VISIBLE);
            titleView.setVisibility(View.GONE);
            searchListView.setVisibility(View.VISIBLE);
            browsePanel.setVisibility(View.GONE);
            footerView.setVisibility(View.VISIBLE);

            // When CollectionUtils.isEmpty reports no history, the list is cleared and the footer
            // reads "无历史记录". Otherwise the history is shown with an empty keyword, and the footer
            // offers to clear it.
            if (CollectionUtils.isEmpty(data)) {
                adapter.clear();

                emptyHintView.setText("无历史记录");
            } else {
                adapter.setData(data, "");

                emptyHintView.setText("清除搜索历史记录");
            }

            // Focus is requested before showing the keyboard, so the keyboard opens for the search
            // input.
            searchInput.requestFocus();

            Utils.showSoftInput(appContext, searchInput);
        } else {
            // Each view here is set to the opposite of the search branch, so browsePanel and
            // searchListView are never visible together after this call.
            searchListView.setVisibility(View.GONE);
            browsePanel.setVisibility(View.VISIBLE);
            titleView.setVisibility(View.VISIBLE);
            searchInput.setVisibility(View.GONE);
            cancelView.setVisibility(View.GONE);
            backView.setVisibility(View.VISIBLE);

            // 清除列表数据
            adapter.clear();
            // Setting the text to "" fires every watcher added through addSearchWatcher with an
            // empty string, so those watchers must handle it.
            searchInput.setText("");
            emptyHintView.setText("");

            Utils.hideSoftInput(appContext, searchInput);
        }
    }

    /**
     * Watchers accumulate; each call adds another, and none are removed here.
     */
    public void addSearchWatcher(TextWatcher watcher) {
        searchInput.addTextChangedListener(watcher);
    }

    /**
     * 刷新列表适配器
     */
    public void showSearchLoading() {
        // Used while a search is running, before showSearchResults supplies the data.
        adapter.showLoading();
    }

    /**
     * 显示搜索结果列表
     */
    public void showSearchResults(List<Contact> data, String keyword) {
        // A non-empty result hides the whole footer, and an empty one shows it with "无结果".
        // Entering search mode through setSearchMode shows the footer again.
        if (!CollectionUtils.isEmpty(data)) {
            // The keyword goes to the adapter along with the matches.
            adapter.setData(data, keyword);
            footerView.setVisibility(View.GONE);
        } else {
            footerView.setVisibility(View.VISIBLE);
            adapter.clear();
            emptyHintView.setText("无结果");
        }
    }

    /**
     * Gives callers direct access to the list data, for example to read a tapped row.
     */
    public CityAdapter getAdapter() {
        return adapter;
    }

}
