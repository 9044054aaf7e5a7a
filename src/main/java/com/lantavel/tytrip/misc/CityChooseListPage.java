/*
 * Builds a city picker around a sticky-header indexed list with one header row on top that holds
 * the located address, a checkbox and a flow of hot-city chips. initViews must run first, because
 * it creates the inflater and looks up every view the other methods use. After that the owner
 * attaches an adapter through setCityAdapter, fills the header with showLocation and
 * showHotCities, and routes taps through the two listener setters.
 */
package com.lantavel.tytrip.misc;

import android.annotation.SuppressLint;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.TextView;

import com.lantavel.tytrip.R;
import com.lantavel.tytrip.adapter.CityListAdapter;
import com.lantavel.tytrip.app.BaseBodyPage;
import com.lantavel.tytrip.model.Contact;
import com.lantavel.tytrip.model.PointOfInterest;
import com.lantavel.tytrip.widget.flowlayout.FlowLayout;
import com.lantavel.tytrip.widget.flowlayout.ItemForFlow;
import com.lantavel.tytrip.widget.stickyindexable.StickyListHeadersListView;

import java.util.ArrayList;
import java.util.List;

public class CityChooseListPage extends BaseBodyPage {

	private StickyListHeadersListView cityListView;
	private View headerItemView;
	private TextView nameView;
	private CheckBox checkBox;
	private FlowLayout flowLayout;
	private CityListAdapter cityAdapter;
	private LayoutInflater inflater;

	@Override
	public int getLayoutId() {
		return R.layout.fg_city_choose;
	}

	@Override
	public void initViews() {
		cityListView = (StickyListHeadersListView) findView(R.id.slhlv_choose_city);
		List<Character> otherCharacters = new ArrayList<Character>();
		otherCharacters.add('定');
		otherCharacters.add('热');
		// Two extra characters are registered for the list's index through setOtherCharacters.
		cityListView.setOtherCharacters(otherCharacters);
		
		inflater = LayoutInflater.from(appContext);
		View headerView = inflater.inflate(R.layout.item_citylist_header, null);
		// The header is added here, before any adapter exists, so getHeaderViewsCount in
		// setCityAdapter already includes it.
		cityListView.addHeaderView(headerView);
		headerItemView = headerView.findViewById(R.id.ll_citylist_item);
		nameView = (TextView) headerView.findViewById(R.id.tv_citylist_name);
		checkBox = (CheckBox) headerView.findViewById(R.id.cb_citylist_choose);
		flowLayout = (FlowLayout) headerView.findViewById(R.id.fl_citylist_flow);
	}

	public void showLocation(PointOfInterest result) {
		if (result != null) {
			nameView.setText(result.getAddress());
		} else {
			nameView.setText("定位失败...");
		}
	}

	@SuppressLint("InflateParams")
	public void showHotCities(List<Contact> results) {
		// Clearing first makes each call replace the chips instead of appending, so calling twice
		// with the same list shows it once, and an empty list leaves the flow empty.
		flowLayout.removeAllViews();
		for (int i = 0; i < results.size(); i++) {
			View flowItem = inflater.inflate(R.layout.item_citylist_flow, null);
			ItemForFlow flowName = (ItemForFlow) flowItem.findViewById(R.id.iff_citylist_hot);
			flowName.setText(results.get(i).getPhone());
			flowLayout.addView(flowName);
		}
	}

	public CityListAdapter setCityAdapter(ArrayList<String> chosenCityIds) {
		// The header count passed here includes the header added in initViews, so the adapter is
		// told how many rows sit above its own items.
		cityAdapter = new CityListAdapter(appContext, cityListView.getHeaderViewsCount(), chosenCityIds);
		cityListView.setAdapter(cityAdapter);
		cityListView.setFastScrollEnabled(true);
		return cityAdapter;
	}

	public CityListAdapter getCityAdapter() {
		return cityAdapter;
	}

	public void setOnCityClickListener(AdapterView.OnItemClickListener listener) {
		cityListView.setOnItemClickListener(listener);
	}

	public void setOnHotCityClickListener(FlowLayout.OnItemClickListener listener) {
		flowLayout.setOnItemClickListener(listener);
	}

	public void setChecked(boolean isChecked) {
		checkBox.setChecked(isChecked);
	}

	public void setItemEnabled(boolean enabled) {
		headerItemView.setEnabled(enabled);
		// GONE also releases the checkbox's space, so a disabled header row shows no checkbox at
		// all.
		checkBox.setVisibility(enabled ? View.VISIBLE : View.GONE);
	}

}
