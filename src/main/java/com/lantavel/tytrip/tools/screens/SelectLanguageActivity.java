/*
 * Selection screen built on a sticky-header list with a fast-scroll index. initViews sets the
 * title and adds a header view that holds a second ListView, which setCurrencyList fills with its
 * own adapter from the full and frequent lists. setStickyList then builds the sectioned adapter
 * and passes it the current header count, so it must run after initViews. Both adapters stay null
 * until their setters run.
 */
package com.lantavel.tytrip.tools.screens;

import android.annotation.SuppressLint;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.lantavel.tytrip.R;
import com.lantavel.tytrip.app.BaseBodyView;
import com.lantavel.tytrip.model.FlightTicket;
import com.lantavel.tytrip.tools.adapter.CurrencySelectAdapter;
import com.lantavel.tytrip.tools.adapter.SectionedCurrencyAdapter;
import com.lantavel.tytrip.widget.stickyindexable.StickyListHeadersListView;

import java.util.ArrayList;
import java.util.List;

public class SelectLanguageActivity extends BaseBodyView  {

	private StickyListHeadersListView stickyListView;

	private ListView currencyHeaderList;
	private CurrencySelectAdapter currencyAdapter;

	private SectionedCurrencyAdapter stickyAdapter;

	@Override
	public int getLayoutId() {
		return R.layout.ac_select_language;
	}

	@Override
	public void initViews() {
		setTitleRes(R.string.title_activity_select_language);

		stickyListView = (StickyListHeadersListView) findView(R.id.slhlv_select_language);
		initHeader();
	}

	// 加入头部(常用)
	@SuppressLint("InflateParams") private void initHeader() {
		// One extra character is handed to the list's index through setOtherCharacters.
		List<Character> characters = new ArrayList<Character>();
		characters.add('常');
		stickyListView.setOtherCharacters(characters);
		View headerView = LayoutInflater.from(appContext).inflate(R.layout.item_currency_header, null);
		// Added in initViews, so the count that setStickyList reads includes it.
		stickyListView.addHeaderView(headerView);
		currencyHeaderList = (ListView) headerView.findViewById(R.id.lvfsv_currency_header);
	}

	public CurrencySelectAdapter setCurrencyList(List<FlightTicket> countryItems, ArrayList<FlightTicket> oftenCountries) {
		currencyAdapter = new CurrencySelectAdapter(appContext, countryItems, oftenCountries);
		currencyHeaderList.setAdapter(currencyAdapter);
		return currencyAdapter;
	}

	public CurrencySelectAdapter getCurrencyAdapter() {
		return currencyAdapter;
	}


	public void setStickyList(ArrayList<FlightTicket> flightTickets) {
		stickyAdapter = new SectionedCurrencyAdapter(appContext, stickyListView.getHeaderViewsCount(), flightTickets);
		stickyListView.setAdapter(stickyAdapter);
		// Fast scroll is switched on only once the sticky adapter exists.
		stickyListView.setFastScrollEnabled(true);
	}

	public SectionedCurrencyAdapter getStickyAdapter() {
		return stickyAdapter;
	}

	public void setStickyItemClickListener(AdapterView.OnItemClickListener onItemClickListener) {
		stickyListView.setOnItemClickListener(onItemClickListener);
	}
}
