/*
 * Click listener that dismisses the popup window it was built with, whatever view was clicked.
 */
package com.lantavel.tytrip.tools.screens;

import android.view.View;
import android.widget.PopupWindow;

class DismissClickListener2 implements View.OnClickListener {

	final AccountBookCreateFragment owner;
	final PopupWindow window;

	DismissClickListener2(AccountBookCreateFragment owner, PopupWindow window) {
		this.owner = owner;
		this.window = window;
	}

	@Override
	public void onClick(View v) {
		window.dismiss();
	}

}
