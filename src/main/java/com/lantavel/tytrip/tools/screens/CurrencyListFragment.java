/*
 * Runs a currency picker with two modes sharing one title bar. Browse mode shows a sticky-header
 * indexed list whose header view holds a separate list of currency groups; search mode hides it
 * and shows a result list whose footer carries the no-result message. initViews must run first,
 * since it finds the views and builds the header and search list that the bind methods,
 * setSearchMode and showSearchResults use. Callers bind the header and index adapters, register
 * click and text listeners, then toggle setSearchMode and feed results through showSearchResults.
 */
package com.lantavel.tytrip.tools.screens;

import android.annotation.SuppressLint;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.lantavel.tytrip.R;
import com.lantavel.tytrip.app.BaseBodyView;
import com.lantavel.tytrip.model.VisaApplication;
import com.lantavel.tytrip.tools.adapter.CitySearchLoadingAdapter;
import com.lantavel.tytrip.tools.adapter.CurrencyAdapter;
import com.lantavel.tytrip.tools.adapter.CurrencyIndexAdapter;
import com.lantavel.tytrip.util.CollectionUtils;
import com.lantavel.tytrip.util.Utils;
import com.lantavel.tytrip.widget.stickyindexable.StickyListHeadersListView;

import java.util.ArrayList;
import java.util.List;

public class CurrencyListFragment extends BaseBodyView {

	private CitySearchLoadingAdapter searchAdapter;
	private StickyListHeadersListView slvf_currency_list;
	private ListView lvfsv_currency_header;
	private ListView lv_currencylist_search;
	private TextView tv_searchTitle_text;
	private EditText et_searchTitle_input;
	private View ll_searchTitle_back;
	private View tv_searchTitle_cancel;
	private CurrencyIndexAdapter currencyIndexAdapter;
	private View footerView;
	private TextView tv_citylist_result;

	/**
	 * Delegates to the search adapter, so it works only after initSearchList has created it in
	 * initViews.
	 */
	public void showSearchLoading() {
		// 显示搜索进度
		searchAdapter.showLoading();
	}

	@Override
	public int getLayoutId() {
		return R.layout.ac_currency_list;
	}

	@Override
	public void initViews() {

		slvf_currency_list = (StickyListHeadersListView) findView(R.id.slhlv_currency_list);
		lv_currencylist_search = (ListView) findView(R.id.lv_currencylist_search);
		tv_searchTitle_text = (TextView) findView(R.id.tv_searchTitle_text);
		et_searchTitle_input = (EditText) findView(R.id.et_searchTitle_input);
		tv_searchTitle_cancel = findView(R.id.tv_searchTitle_cancel);
		ll_searchTitle_back = findView(R.id.ll_searchTitle_back);

		tv_searchTitle_text.setText("搜索币种");
		et_searchTitle_input.setHint("搜索币种");

		// 初始化HeaderList
		this.initHeaderList();
		// 初始化搜索列表
		this.initSearchList();
	}

	/**
	 * 初始化HeaderList
	 */
	@SuppressLint("InflateParams")
	private void initHeaderList() {
		List<Character> otherChars = new ArrayList<Character>();
		otherChars.add('常');
		slvf_currency_list.setOtherCharacters(otherChars);

		// Header
		View view = LayoutInflater.from(appContext).inflate(
				R.layout.item_currency_header, null);
		// This header must be in place before bindIndexAdapter runs, because that method reads the
		// header count.
		slvf_currency_list.addHeaderView(view);

		lvfsv_currency_header = (ListView) view
				.findViewById(R.id.lvfsv_currency_header);
	}

	/**
	 * 绑定Header的适配器
	 */
	public CurrencyAdapter bindCurrencyAdapter(List<VisaApplication> datas,
			ArrayList<VisaApplication> commonCurrency) {

		// Mutates the caller's list: a 常用币种 label item goes in front and a 全部币种 label item at the
		// end, both with days 0, so 3 currencies become 5 entries with labels at index 0 and 4;
		// calling twice on the same list adds a second pair.
		VisaApplication commonVisaApplication = new VisaApplication();
		commonVisaApplication.setDays(0);
		commonVisaApplication.setOwner("常用币种");
		datas.add(0, commonVisaApplication);

		VisaApplication allVisaApplication = new VisaApplication();
		allVisaApplication.setDays(0);
		allVisaApplication.setOwner("全部币种");
		datas.add(allVisaApplication);

		CurrencyAdapter currencyAdapter = new CurrencyAdapter(appContext,
				datas, commonCurrency);
		lvfsv_currency_header.setAdapter(currencyAdapter);
		return currencyAdapter;
	}

	/**
	 * 设置字母索引适配器
	 */
	public CurrencyIndexAdapter bindIndexAdapter(ArrayList<VisaApplication> datas) {

		// Passes the list's current header count, 1 after initHeaderList, to the adapter along
		// with the data.
		currencyIndexAdapter = new CurrencyIndexAdapter(appContext,
				slvf_currency_list.getHeaderViewsCount(), datas);
		slvf_currency_list.setAdapter(currencyIndexAdapter);
		slvf_currency_list.setFastScrollEnabled(true);
		return currencyIndexAdapter;
	}

	/**
	 * 设置币种列表的点击事件
	 */
	public void setIndexItemClickListener(AdapterView.OnItemClickListener listener) {
		slvf_currency_list.setOnItemClickListener(listener);
	}

	/**
	 * '搜索结果'使用的试配器
	 */
	private void initSearchList() {

		searchAdapter = new CitySearchLoadingAdapter(appContext);
		lv_currencylist_search.setAdapter(searchAdapter);

		footerView = LayoutInflater.from(appContext).inflate(
				R.layout.item_citylist_search_footer, null);
		// The footer starts visible and holds the result text; showSearchResults hides it whenever
		// results exist.
		lv_currencylist_search.addFooterView(footerView);

		tv_citylist_result = (TextView) footerView
				.findViewById(R.id.tv_citylist_result);
	}

	/**
	 * 设置是否进入搜索模式
	 * 
	 * @param turnOn
	 *            开启或关闭搜索模式
	 */
	public void setSearchMode(boolean turnOn) {

		// Entering search mode swaps the list and title text for the search list, input and cancel
		// button, hides the back control, then focuses the input before Utils shows the keyboard.
		if (turnOn) {
			lv_currencylist_search.setVisibility(View.VISIBLE);
			slvf_currency_list.setVisibility(View.GONE);
			tv_searchTitle_text.setVisibility(View.GONE);
			et_searchTitle_input.setVisibility(View.VISIBLE);
			tv_searchTitle_cancel.setVisibility(View.VISIBLE);
			ll_searchTitle_back.setVisibility(View.GONE);

			et_searchTitle_input.requestFocus();
			// 弹出输入框
			Utils.showSoftInput(appContext, et_searchTitle_input);

		} else {

			lv_currencylist_search.setVisibility(View.GONE);
			slvf_currency_list.setVisibility(View.VISIBLE);
			tv_searchTitle_text.setVisibility(View.VISIBLE);
			et_searchTitle_input.setVisibility(View.GONE);
			tv_searchTitle_cancel.setVisibility(View.GONE);
			ll_searchTitle_back.setVisibility(View.VISIBLE);

			// 清空搜索结果
			searchAdapter.clear();
			// Clearing the input with setText fires any watcher added through addSearchWatcher,
			// which then sees an empty query.
			et_searchTitle_input.setText("");
			tv_citylist_result.setText("");

			// 隐藏输入框
			Utils.hideSoftInput(appContext, et_searchTitle_input);
		}

	}

	public void addSearchWatcher(TextWatcher watcher) {
		et_searchTitle_input.addTextChangedListener(watcher);
	}

	public void showSearchResults(List<VisaApplication> airList, String input) {
		// Non-empty results replace the adapter contents along with the query; an empty list
		// clears the adapter and shows the footer with 无结果.
		if (!CollectionUtils.isEmpty(airList)) {
			this.searchAdapter.setCities(airList, input);
			footerView.setVisibility(View.GONE);
		} else {
			footerView.setVisibility(View.VISIBLE);
			searchAdapter.clear();
			tv_citylist_result.setText("无结果");
		}
	}

	public CitySearchLoadingAdapter getSearchAdapter() {
		return searchAdapter;
	}

}
