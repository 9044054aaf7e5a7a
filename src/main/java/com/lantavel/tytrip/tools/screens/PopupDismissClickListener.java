/*
 * Cancel handler for the clear-screen popup: it only dismisses the popup it was given and calls no
 * callback.
 */
package com.lantavel.tytrip.tools.screens;

import android.view.View;
import android.widget.PopupWindow;

class PopupDismissClickListener implements View.OnClickListener {

	final TranslationActivity2 activity;
	final PopupWindow pwd;

	PopupDismissClickListener(TranslationActivity2 translationActivity2, PopupWindow pwd) {
		this.activity = translationActivity2;
		this.pwd = pwd;
	}

	@Override
	public void onClick(View v) {
		pwd.dismiss();
	}

}
