/*
 * Confirm button of the remark popup: it stores the typed text in the owner's remark, which
 * collectParams sends as memo, and checks the remark icon only when that text is non-empty. The
 * popup it dismisses was built with AmountResetCallback as its dismiss callback.
 */
package com.lantavel.tytrip.tools.screens;

import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.PopupWindow;

import com.lantavel.tytrip.util.Utils;

class RemarkConfirmListener2 implements View.OnClickListener {
		final AccountingPersonalActivity owner;
		final EditText remarkInput;
		final PopupWindow popup;
		RemarkConfirmListener2(AccountingPersonalActivity owner, EditText remarkInput, PopupWindow popup) {
			this.owner = owner;
			this.remarkInput = remarkInput;
			this.popup = popup;
		}
		@Override
		public void onClick(View v) {
			String remarks = Utils.getEditTextText(remarkInput);
			owner.remark = remarks;
			owner.remarkIcon.setChecked(!TextUtils.isEmpty(owner.remark));
			popup.dismiss();
		}
	}
