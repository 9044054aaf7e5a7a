/*
 * Click handler for a name-entry popup. It reads the text field, and if the text is non-empty it
 * passes it to the optional callback and closes the popup. Empty input only shows a toast through
 * the fragment and leaves the popup open.
 */
package com.lantavel.tytrip.tools.screens;

import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.PopupWindow;

import com.lantavel.tytrip.util.Utils;

class AddAccountClickListener implements View.OnClickListener {

	final EditText input;
	final AccountBookCreateFragment.OnNameConfirmListener callback;
	final PopupWindow popup;
	final AccountBookCreateFragment fragment;

	AddAccountClickListener(AccountBookCreateFragment accountBookCreateFragment, EditText input,
			AccountBookCreateFragment.OnNameConfirmListener listener, PopupWindow window) {
		this.fragment = accountBookCreateFragment;
		this.input = input;
		this.callback = listener;
		this.popup = window;
	}

	@Override
	public void onClick(View v) {
		String result = Utils.getEditTextText(input);
		// TextUtils.isEmpty treats null and "" the same way, so the popup stays open until some
		// text is entered.
		if (TextUtils.isEmpty(result)) {
			fragment.showToast("请输入账目名称");
		} else {
			if (null != callback) {
				callback.onConfirm(result);
			}
			popup.dismiss();
		}
	}

}
