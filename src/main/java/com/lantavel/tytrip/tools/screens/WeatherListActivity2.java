/*
 * Weather list screen view with no title bar. initViews loads the packaged background through the
 * image loader and attaches a WeatherListAdapter to the list. Callers fill the list through
 * getAdapter.
 */
package com.lantavel.tytrip.tools.screens;

import android.widget.ImageView;
import android.widget.ListView;

import com.lantavel.tytrip.R;
import com.lantavel.tytrip.app.BaseBodyView;
import com.lantavel.tytrip.config.ImageOptions;
import com.lantavel.tytrip.tools.adapter.WeatherListAdapter;
import com.nostra13.universalimageloader.core.ImageLoader;

public class WeatherListActivity2 extends BaseBodyView {

	private ListView listView;
	private WeatherListAdapter adapter;

	@Override
	public int getLayoutId() {
		return R.layout.ac_weather_list;
	}

	@Override
	public void initViews() {
		hideTitleBar();
		ImageView bg = findView(R.id.iv_image_bg);
		listView = findView(R.id.lv_weather_list);
		ImageLoader.getInstance().displayImage("drawable://" + R.drawable.bg_weather_list, bg,
				ImageOptions.defaultOptions().build());
		adapter = new WeatherListAdapter(appContext);
		listView.setAdapter(adapter);
	}

	/**
	 * @return 获取列表
	 */
	public ListView getListView() {
		return listView;
	}

	/**
	 * 获取天气适配器
	 * 
	 * @return
	 */
	public WeatherListAdapter getAdapter() {
		return adapter;
	}

}
