/*
 * Shows an editable trip list with two footer rows, an add row and a row of start buttons, and
 * keeps them in step with the adapter's items. A DataSetObserver registered in initViews and
 * removed in onDestroyView recomputes visibility and enabled state on every change. showNewTrip
 * shows the first start button, disabled, and loads city options; showSavedTrip shows the add row
 * and the two-button layout instead. The observer decides which start button to toggle by checking
 * which one is visible.
 */
package com.lantavel.tytrip.misc;

import android.annotation.SuppressLint;
import android.database.DataSetObserver;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;

import com.lantavel.tytrip.R;
import com.lantavel.tytrip.adapter.SetTripAdapter;
import com.lantavel.tytrip.app.BaseBodyView;
import com.lantavel.tytrip.model.ContactInfo;
import com.lantavel.tytrip.provider.CitySelectProvider;

import java.util.List;

public class SetTripPage extends BaseBodyView {
	/** 列表控件 */
	private ListView listView;
	/** 列表适配器 */
	private SetTripAdapter adapter;
	/** 添加视图 */
	private View addItemView;
	/** 添加按钮 */
	private View addButton;
	/** 开始按钮1 */
	private View startButton1;
	/** 按钮布局 */
	private View buttonLayout;
	/** 开始按钮2 */
	private View startButton2;
	/** 城市数据监听器 */
	private TripCountObserver countObserver;
	
	@Override
	public int getLayoutId() {
		return R.layout.ac_set_trip;
	}

	@SuppressLint("InflateParams")
	@Override
	public void initViews() {
		setTitleRes(R.string.title_setTrip);
		listView = (ListView) findView(R.id.lv_settrip);
		LayoutInflater mInflater = LayoutInflater.from(appContext);
		addItemView = mInflater.inflate(R.layout.item_settrip_add,null);
		addButton = (View) addItemView.findViewById(R.id.tv_settrip_add);
		listView.addFooterView(addItemView);
		View startView = mInflater.inflate(R.layout.item_settrip_btn, null);
		// Both footers are added before setAdapter, with the add row above the start buttons.
		listView.addFooterView(startView);
		startButton1 = startView.findViewById(R.id.tv_settrip_start1);
		buttonLayout = startView.findViewById(R.id.ll_settrip_btn);
		startButton2 = startView.findViewById(R.id.tv_settrip_start2);
		adapter = new SetTripAdapter(appContext);
		listView.setAdapter(adapter);
		countObserver = new TripCountObserver();
		adapter.registerDataSetObserver(countObserver);
	}

	public void showNewTrip(){
		addItemView.setVisibility(View.GONE);
		startButton1.setVisibility(View.VISIBLE);
		// Only the observer re-enables this button, once a city entry has a name.
		startButton1.setEnabled(false);
		buttonLayout.setVisibility(View.GONE);
		adapter.setCities(CitySelectProvider.getCitySelectOptions());
	}
	
	public void showSavedTrip(){
		addItemView.setVisibility(View.VISIBLE);
		startButton1.setVisibility(View.GONE);
		buttonLayout.setVisibility(View.VISIBLE);
	}
	
	/**
	 * 获取Adapter
	 * @return {@link SetTripAdapter} 列表适配器
	 */
	public SetTripAdapter getAdapter(){
		return adapter;
	}

	/**
	 * 设置添加监听
	 * @param l View.OnClickListener 按钮点击监听
	 */
	public void setAddClickListener(View.OnClickListener l){
		addButton.setOnClickListener(l);
	}	
	
	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Unregistering here keeps a later data change from touching footers of a destroyed view.
		adapter.unregisterDataSetObserver(countObserver);
	}

	/**
	 * 旅游行程监听器
	 */
	private class TripCountObserver extends DataSetObserver{

		@Override
		public void onChanged() {
			List<ContactInfo> cities = adapter.getItems();
			int size = cities.size();
			// Under five items the add row and start button follow validity; from 5 to 17 the add
			// row shows and the start buttons keep their state; at 18 or more the add row hides.
			if(size < 5){
				boolean isValid = false;
				for(int i = 0 ; i < size; i++){
					ContactInfo city = cities.get(i);
					int type = city.getType();
					String value = city.getName();
					// 以最后一个类型为 1 的项为准
					if(SetTripAdapter.TYPE_CITY == type){
						isValid = !TextUtils.isEmpty(value);
					}
					
				}
				
				// Example: three items whose last city entry has a name make isValid true, so the
				// add row shows and the visible start button enables; an empty list leaves isValid
				// false and hides the add row.
				if(isValid){
					addItemView.setVisibility(View.VISIBLE);
					if(startButton1.getVisibility() == View.VISIBLE){
						startButton1.setEnabled(true);
					}else
					if(buttonLayout.getVisibility() == View.VISIBLE){
						startButton2.setEnabled(true);
					}
				}else{
					addItemView.setVisibility(View.GONE);
					if(startButton1.getVisibility() == View.VISIBLE){
						startButton1.setEnabled(false);
					}else
					if(buttonLayout.getVisibility() == View.VISIBLE){
						startButton2.setEnabled(false);
					}
				}
			}else if(size >= 18){
				addItemView.setVisibility(View.GONE);
			}else{
				addItemView.setVisibility(View.VISIBLE);
			}
		}
		
	}

}
