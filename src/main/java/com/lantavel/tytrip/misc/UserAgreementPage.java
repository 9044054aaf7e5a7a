/*
 * Provides only the agreement layout; view setup does nothing, so the page shows the inflated
 * content as-is.
 */
package com.lantavel.tytrip.misc;

import com.lantavel.tytrip.R;
import com.lantavel.tytrip.app.BaseBodyView;

/**
 * 用户协议页面
 */
public class UserAgreementPage extends BaseBodyView {
	
	@Override
	public void initViews() {
	}

	@Override
	public int getLayoutId() {
		return R.layout.ac_user_agreement;
	}
}
