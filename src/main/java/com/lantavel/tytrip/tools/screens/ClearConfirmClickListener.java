/*
 * Confirm-button handler for the clear-screen popup built in
 * TranslationActivity2.showClearConfirm. It calls the optional listener first, then dismisses the
 * popup whether or not a listener was given.
 */
package com.lantavel.tytrip.tools.screens;

import android.view.View;
import android.widget.PopupWindow;

class ClearConfirmClickListener implements View.OnClickListener {

	final TranslationActivity2.ClearConfirmListener listener;
	final PopupWindow pwd;
	final TranslationActivity2 activity;

	ClearConfirmClickListener(TranslationActivity2 translationActivity2, TranslationActivity2.ClearConfirmListener listener,
			PopupWindow pwd) {
		this.activity = translationActivity2;
		this.listener = listener;
		this.pwd = pwd;
	}

	@Override
	public void onClick(View v) {
		if (null != listener) {
			listener.onConfirm();
		}
		pwd.dismiss();
	}

}
