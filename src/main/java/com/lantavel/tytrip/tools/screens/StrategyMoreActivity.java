/*
 * Screen with a destination type list and three grids: top cities, hot countries and hot cities.
 * Each has its own adapter created in initViews and exposed through a getter for the caller to
 * fill. fillLists decides which grid sections show from the lists given, while setEmptyVisible
 * switches to an empty-state message. Neither method touches the type list.
 */
package com.lantavel.tytrip.tools.screens;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.lantavel.tytrip.R;
import com.lantavel.tytrip.app.BaseBodyView;
import com.lantavel.tytrip.model.SearchRecord;
import com.lantavel.tytrip.tools.adapter.CityAdapter;
import com.lantavel.tytrip.tools.adapter.CityTypeAdapter;
import com.lantavel.tytrip.tools.adapter.TopCityAdapter;
import com.lantavel.tytrip.widget.GridViewForScrollView;

import java.util.List;

public class StrategyMoreActivity extends BaseBodyView {
	private TextView emptyText;
	private ListView typeListView;
	private CityTypeAdapter typeAdapter;
	private GridViewForScrollView topCityGrid;
	private TopCityAdapter topCityAdapter;
	private LinearLayout hotCountryLayout;
	private GridViewForScrollView hotCountryGrid;
	private CityAdapter hotCountryAdapter;
	private LinearLayout hotCityLayout;
	private GridViewForScrollView hotCityGrid;
	private CityAdapter hotCityAdapter;
	@Override
	public void initViews() {
		hideTitleBar();
		emptyText = (TextView) findView(R.id.tv_ac_practical_strategy_more_no);
		typeListView = (ListView) findView(R.id.lv_ac_practical_strategy_more_type);
		typeAdapter = new CityTypeAdapter(activityContext);
		typeListView.setAdapter(typeAdapter);
		topCityGrid = (GridViewForScrollView) findView(R.id.gvfsv_ac_practical_strategy_more_top_city);
		topCityAdapter = new TopCityAdapter(activityContext);
		topCityGrid.setAdapter(topCityAdapter);
		hotCountryLayout = (LinearLayout) findView(R.id.ll_ac_practical_strategy_more_hot_country);
		hotCountryGrid = (GridViewForScrollView) findView(R.id.gvfsv_ac_practical_strategy_more_hot_country);
		// Same adapter class as the hot city grid; only the constructor argument differs, 1 here
		// and 0 there.
		hotCountryAdapter = new CityAdapter(activityContext, 1);
		hotCountryGrid.setAdapter(hotCountryAdapter);
		hotCityLayout = (LinearLayout) findView(R.id.ll_ac_practical_strategy_more_hot_city);
		hotCityGrid = (GridViewForScrollView) findView(R.id.gvfsv_ac_practical_strategy_more_hot_city);
		hotCityAdapter = new CityAdapter(activityContext, 0);
		hotCityGrid.setAdapter(hotCityAdapter);
	}

	@Override
	public int getLayoutId() {
		return R.layout.ac_practical_strategy_more;
	}
	public CityTypeAdapter getTypeAdapter() {
		return typeAdapter;
	}
	public CityAdapter getHotCityAdapter() {
		return hotCityAdapter;
	}
	public CityAdapter getHotCountryAdapter() {
		return hotCountryAdapter;
	}
	public TopCityAdapter getTopCityAdapter() {
		return topCityAdapter;
	}
	/**
	 * True shows the message and hides the top city grid and both hot sections. False only hides
	 * the message and restores no section, so fillLists must run afterwards to show them again.
	 */
	public void setEmptyVisible(boolean visible) {
		if(visible){
			emptyText.setVisibility(View.VISIBLE);
			hotCountryLayout.setVisibility(View.GONE);
			hotCityLayout.setVisibility(View.GONE);
			topCityGrid.setVisibility(View.GONE);
		}else{
			emptyText.setVisibility(View.GONE);
		}
	}
	/**
	 * Each section is hidden for a null or empty list and otherwise shown with its items. Hot
	 * country and hot city toggle their surrounding layouts, while top city toggles the grid
	 * itself. Example: fillLists(null, three records, an empty list) shows only the hot city
	 * section with three items. A hidden section's adapter keeps its previous items.
	 */
	public void fillLists(List<SearchRecord> hotCountry, List<SearchRecord> hotCity, List<SearchRecord> topCity) {
		if(topCity == null || topCity.size() == 0){
			topCityGrid.setVisibility(View.GONE);
		}else{
			topCityGrid.setVisibility(View.VISIBLE);
			topCityAdapter.setItems(topCity);
		}
		if(hotCountry == null || hotCountry.size() == 0){
			hotCountryLayout.setVisibility(View.GONE);
		}else{
			hotCountryLayout.setVisibility(View.VISIBLE);
			hotCountryAdapter.setItems(hotCountry);
		}
		if(hotCity == null || hotCity.size() == 0){
			hotCityLayout.setVisibility(View.GONE);
		}else{
			hotCityLayout.setVisibility(View.VISIBLE);
			hotCityAdapter.setItems(hotCity);
		}
	}
}
