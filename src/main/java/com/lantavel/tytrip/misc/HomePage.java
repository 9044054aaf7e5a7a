/*
 * Supplies the home layout and, during view setup, checks the tools radio button so that tab is
 * selected when the page appears.
 */
package com.lantavel.tytrip.misc;

import android.widget.RadioButton;

import com.lantavel.tytrip.R;
import com.lantavel.tytrip.app.BaseBodyView;

/**
 * 首页页面
 * <br>Description: 默认选中工具标签
 */
public class HomePage extends BaseBodyView {

	@Override
	public int getLayoutId() {
		return R.layout.ac_home;
	}

	@Override
	public void initViews() {
		RadioButton checkedView = (RadioButton) findView(R.id.rb_home_tools);
		checkedView.setChecked(true);
	}

}
