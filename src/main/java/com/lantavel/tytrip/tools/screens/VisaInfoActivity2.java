/*
 * Visa assistant screen view: a horizontal list of country cards, an info block and a ViewPager
 * whose adapter is supplied by a caller. initViews builds the country list with its adapter. The
 * pager has no adapter until setPagerAdapter is called, so getPagerAdapter returns null before
 * that.
 */
package com.lantavel.tytrip.tools.screens;

import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;

import com.lantavel.tytrip.R;
import com.lantavel.tytrip.app.BaseBodyView;
import com.lantavel.tytrip.model.CustomerInfo;
import com.lantavel.tytrip.tools.adapter.VisaCardAdapter;
import com.lantavel.tytrip.tools.adapter.VisaPagerAdapter;

/**
 * 签证助手界面
 * 
 * 
 */
public class VisaInfoActivity2 extends BaseBodyView {

	private VisaCardAdapter countryAdapter;
	private RecyclerView countryList;
	private VisaPagerAdapter pagerAdapter;
	private ViewPager viewPager;
	private LinearLayout infoLayout;

	@Override
	public int getLayoutId() {
		return R.layout.ac_visa_info;
	}

	@Override
	public void initViews() {
		setTitleRes(R.string.visa_assistant);
		setRightTitleRes(R.string.more);
		infoLayout = findView(R.id.ll_visainfo);
		countryList = findView(R.id.rv_visainfo_country);
		viewPager = findView(R.id.vp_visainfo);

		// Horizontal and not reversed, so index 0 is the leftmost card and scrollToCountry indices
		// match adapter positions.
		final LinearLayoutManager layoutManager = new LinearLayoutManager(appContext, LinearLayoutManager.HORIZONTAL, false);
		countryList.setLayoutManager(layoutManager);
		countryAdapter = new VisaCardAdapter(appContext);
		countryList.setAdapter(countryAdapter);
	}

	/**
	 * @return 获取国家适配器
	 */
	public VisaCardAdapter getCountryAdapter() {
		return countryAdapter;
	}

	/**
	 * 显示信息栏
	 */
	public void showInfo() {
		infoLayout.setVisibility(View.VISIBLE);
	}

	public void setVisaData(CustomerInfo countryData) {
	}

	public void showDescription(String information) {
		if (!TextUtils.isEmpty(information)) {
			Html.fromHtml(information);
		}
	}

	public void setContentShown(boolean visible) {
		// Only hiding is handled here: passing true leaves the title's right part and the country
		// list in their current state.
		if (!visible) {
			getTitleRightLayout().setVisibility(View.GONE);
			countryList.setVisibility(View.GONE);
		}
	}

	/**
	 * @param index
	 */
	public void scrollToCountry(int index) {
		// scrollToPosition jumps to the card without animation.
		countryList.scrollToPosition(index);
	}

	/**
	 * @return 获取ViewPager
	 */
	public ViewPager getViewPager() {
		return viewPager;
	}

	/**
	 * @return 获取pagerAdapter
	 */
	public VisaPagerAdapter getPagerAdapter() {
		return pagerAdapter;
	}

	/**
	 * 设置适配器
	 * 
	 * @param pagerAdapterTemp
	 */
	public void setPagerAdapter(VisaPagerAdapter pagerAdapterTemp) {
		pagerAdapter = pagerAdapterTemp;
		// Replaces any earlier adapter on the pager and keeps it for getPagerAdapter.
		viewPager.setAdapter(pagerAdapter);
	}

}
