/*
 * Revalidates the code after every edit, stores the result in the page's codeValid flag, and gates
 * the next button together with phoneValid.
 */
package com.lantavel.tytrip.misc;

import android.text.Editable;
import android.text.TextWatcher;

import com.lantavel.tytrip.util.Utils;

class CodeTextWatcher2 implements TextWatcher {
	/** 外部类 */
	final FindPasswordPage page;

	/** 初始化 */
	CodeTextWatcher2(FindPasswordPage page) {
		this.page = page;
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public void afterTextChanged(Editable s) {
		String code = s.toString();
		if (Utils.isValidCode(code)) {
			page.codeValid = true;
			// codeValid is already true here, so the button enables only if the phone is valid
			// too; invalid input always disables it.
			if (page.phoneValid && page.codeValid) {
				page.nextButton.setEnabled(true);
			}
		} else {
			page.codeValid = false;
			page.nextButton.setEnabled(false);
		}
	}

}
