/*
 * Confirm button of the add-member popup: it reads the typed name, passes it to the
 * TextConfirmListener if one was given, then dismisses the popup. The callback runs before
 * dismissal, and a null callback just closes the popup.
 */
package com.lantavel.tytrip.tools.screens;

import android.view.View;
import android.widget.EditText;
import android.widget.PopupWindow;

import com.lantavel.tytrip.util.Utils;

class PopupConfirmListener implements View.OnClickListener {
		final AddMemberActivity owner;
		final EditText memberInput;
		final AddMemberActivity.TextConfirmListener callback;
		final PopupWindow popup;
		PopupConfirmListener(AddMemberActivity owner, EditText memberInput, AddMemberActivity.TextConfirmListener callback, PopupWindow popup) {
			this.owner = owner;
			this.memberInput = memberInput;
			this.callback = callback;
			this.popup = popup;
		}
		@Override
		public void onClick(View v) {
			String memberName = Utils.getEditTextText(memberInput);
			if(callback != null){
				callback.onTextConfirmed(memberName);
			}
			popup.dismiss();
		}
	}
