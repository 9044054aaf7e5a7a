/*
 * Confirms the remarks popup. It copies the edit text into the fragment's remarks, which
 * buildSubmitJson sends as memo. remarkCheck is checked only when the remarks are non-empty, and
 * then the popup is dismissed.
 */
package com.lantavel.tytrip.tools.screens;

import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.PopupWindow;

import com.lantavel.tytrip.util.Utils;

class RemarkConfirmListener implements View.OnClickListener {

    final AccountingAaFragment fragment;
    final EditText remarkEdit;
    final PopupWindow popup;

    RemarkConfirmListener(AccountingAaFragment fragment, EditText remarkEdit, PopupWindow popup) {
        this.fragment = fragment;
        this.remarkEdit = remarkEdit;
        this.popup = popup;
    }

    @Override
    public void onClick(View v) {
        String remark = Utils.getEditTextText(remarkEdit);
        fragment.remarks = remark;
        fragment.remarkCheck.setChecked(!TextUtils.isEmpty(fragment.remarks));
        popup.dismiss();
    }
}
