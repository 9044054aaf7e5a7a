package com.lantavel.tytrip.app;

import android.support.v4.c.ah;
import android.view.View;
import android.view.ViewGroup;

/**
 * Page view contract: init must run first, because getView returns null until then.
 */
public interface BodyView {
	void onDestroyView();
	void init(ah activity, ViewGroup container);
	void initViews();
	View getView();
}
