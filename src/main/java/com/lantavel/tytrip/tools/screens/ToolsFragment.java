/*
 * Tools page that only supplies the fg_tools layout; initViews binds nothing.
 */
package com.lantavel.tytrip.tools.screens;

import com.lantavel.tytrip.R;
import com.lantavel.tytrip.app.BaseBodyPage;

public class ToolsFragment extends BaseBodyPage {

	@Override
	public int getLayoutId() {
		return R.layout.fg_tools;
	}

	@Override
	public void initViews() {
	}

}
