/*
 * Dismiss callback for the remark popup: it toggles the soft keyboard again, pairing with the
 * toggle in showRemarkPop, and clicks the amount field so the calculator keyboard returns.
 */
package com.lantavel.tytrip.tools.screens;

import com.lantavel.tytrip.util.PopupHelper;
import com.lantavel.tytrip.util.Utils;

class AmountResetCallback implements PopupHelper.DismissCallback {
	final AccountingPersonalActivity owner;
	AmountResetCallback(AccountingPersonalActivity owner){
		this.owner = owner;
	}
	@Override
	public void onDismissed() {
		Utils.toggleKeyboard(owner.activityContext);
		owner.amountInput.performClick();
	}
}
