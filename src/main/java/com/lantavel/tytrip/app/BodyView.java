/*
 * Contract a host uses to set up a page view, get its root and tear it down.
 */
package com.lantavel.tytrip.app;

import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;

public interface BodyView {
	void onDestroyView();
	void init(FragmentActivity activity, ViewGroup container);
	void initViews();
	View getView();
}
