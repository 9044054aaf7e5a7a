/*
 * Opens the home screen with a null argument, then finishes the hosting activity so the guide is
 * left behind.
 */
package com.lantavel.tytrip.misc;

import android.view.View;

import com.lantavel.tytrip.activity.HomeActivity;

class GuideSkipClickListener implements View.OnClickListener{
	
	final GuidePage page;
	
	GuideSkipClickListener(GuidePage page){
		this.page = page;
	}

	/** 点击监听 */
	@Override
	public void onClick(View v) {
		HomeActivity.start(page.activityContext, null);
		page.host.finish();
	}
}
