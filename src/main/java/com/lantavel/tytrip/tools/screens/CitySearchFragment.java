/*
 * Drives a city search screen whose views are looked up once in initViews: an input box, a loading
 * panel with a spinning image, a no-result text, and a result list that carries a clear-record
 * footer. Callers read the input and adapter through the getters, then switch the screen between
 * states with showLoading, showResults and showNoResult. Each state method sets only the
 * visibility of the views it names and leaves the others as they were, so the order of calls
 * decides what ends up visible.
 */
package com.lantavel.tytrip.tools.screens;

import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.lantavel.tytrip.R;
import com.lantavel.tytrip.app.BaseBodyView;
import com.lantavel.tytrip.model.SearchRecord;
import com.lantavel.tytrip.tools.adapter.CitySearchAdapter;

import java.util.ArrayList;
import java.util.List;

public class CitySearchFragment extends BaseBodyView {

	private EditText et_ac_city_search;

	private ImageView iv_ac_city_search_loading;
	private TextView tv_ac_city_search_no;

	private LinearLayout ll_ac_city_search_loading;
	private ListView lv_ac_city_search_list;

	private View footerView;
	private CitySearchAdapter cityAdapter;

	/**
	 * 输入框
	 */
	public EditText getSearchInput() {
		return et_ac_city_search;
	}

	/**
	 * Adapter
	 */
	public CitySearchAdapter getCityAdapter() {
		return cityAdapter;
	}

	@Override
	public int getLayoutId() {
		return R.layout.ac_city_search;
	}

	@Override
	public void initViews() {

		hideTitleBar();
		et_ac_city_search = (EditText) findView(R.id.et_ac_city_search);
		iv_ac_city_search_loading = (ImageView) findView(R.id.iv_ac_city_search_loading);
		tv_ac_city_search_no = (TextView) findView(R.id.tv_ac_city_search_no);
		ll_ac_city_search_loading = (LinearLayout) findView(R.id.ll_ac_city_search_loading);
		lv_ac_city_search_list = (ListView) findView(R.id.lv_ac_city_search_list);

		footerView = LayoutInflater.from(activityContext).inflate(
				R.layout.footer_clear_record, null);
		// The footer is added before setAdapter, which ListView on older Android versions requires
		// for a footer to appear.
		lv_ac_city_search_list.addFooterView(footerView);

		cityAdapter = new CitySearchAdapter(activityContext);
		lv_ac_city_search_list.setAdapter(cityAdapter);

	}

	/**
	 * footer是否显示
	 */
	public void setClearFooterVisible(boolean visible) {
		if (visible) {
			// Adds the footer only when the list has none, so repeated calls with true never
			// attach it twice.
			if (lv_ac_city_search_list.getFooterViewsCount() == 0) {
				lv_ac_city_search_list.addFooterView(footerView);
			}
		} else {
			lv_ac_city_search_list.removeFooterView(footerView);
			cityAdapter.notifyDataSetChanged();
		}
	}

	public void showLoading(boolean turnOn) {
		if (turnOn) {
			tv_ac_city_search_no.setVisibility(View.GONE);
			lv_ac_city_search_list.setVisibility(View.GONE);
			ll_ac_city_search_loading.setVisibility(View.VISIBLE);
			Animation roAnim = AnimationUtils.loadAnimation(activityContext,
					R.anim.xdg_loading);
			iv_ac_city_search_loading.startAnimation(roAnim);
		} else {
			iv_ac_city_search_loading.clearAnimation();
			ll_ac_city_search_loading.setVisibility(View.GONE);
		}
	}

	/**
	 * 显示搜索列表
	 * 
	 * @param cityList
	 */
	public void showResults(List<SearchRecord> cityList) {
		// Does not touch the no-result text; showLoading(true) is what hides it before results
		// arrive.
		lv_ac_city_search_list.setVisibility(View.VISIBLE);
		ll_ac_city_search_loading.setVisibility(View.GONE);
		// The adapter receives the trimmed query, e.g. input "  Paris " is passed as "Paris".
		cityAdapter.setCities(cityList, et_ac_city_search.getText().toString()
				.trim());
	}

	public void showNoResult() {
		lv_ac_city_search_list.setVisibility(View.GONE);
		ll_ac_city_search_loading.setVisibility(View.GONE);
		tv_ac_city_search_no.setVisibility(View.VISIBLE);
		cityAdapter.setCities(new ArrayList<SearchRecord>(), "");
	}

}
