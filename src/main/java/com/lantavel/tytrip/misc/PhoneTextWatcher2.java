/*
 * Revalidates the phone after every edit, stores the result in the page's phoneValid flag, and
 * gates the next button together with codeValid.
 */
package com.lantavel.tytrip.misc;

import android.text.Editable;
import android.text.TextWatcher;

import com.lantavel.tytrip.util.Utils;

class PhoneTextWatcher2 implements TextWatcher {
	/** 外部类 */
	final FindPasswordPage page;

	/** 初始化 */
	PhoneTextWatcher2(FindPasswordPage page) {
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
		String phone = s.toString();
		if (Utils.isValidPhone(phone)) {
			page.phoneValid = true;
			// phoneValid is already true here, so the button enables only if the code is valid
			// too; invalid input always disables it.
			if (page.phoneValid && page.codeValid) {
				page.nextButton.setEnabled(true);
			}
		} else {
			page.phoneValid = false;
			page.nextButton.setEnabled(false);
		}
	}

}
