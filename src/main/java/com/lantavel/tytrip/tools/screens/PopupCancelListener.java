/*
 * Cancel button of the add-member popup; it only dismisses the popup, discarding any typed name
 * without calling the TextConfirmListener.
 */
package com.lantavel.tytrip.tools.screens;

import android.view.View;
import android.widget.PopupWindow;

class PopupCancelListener implements View.OnClickListener {
		final PopupWindow popup;
		@SuppressWarnings("unused")
		final AddMemberActivity owner;
		PopupCancelListener(AddMemberActivity owner, PopupWindow popup) {
			this.popup = popup;
			this.owner = owner;
		}
		@Override
		public void onClick(View v) {
			popup.dismiss();
		}
	}
