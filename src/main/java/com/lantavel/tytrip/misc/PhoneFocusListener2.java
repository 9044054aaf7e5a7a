/*
 * Validates the phone field when it loses focus after having had it, and toasts if the number is
 * invalid.
 */
package com.lantavel.tytrip.misc;

import android.view.View;

import com.lantavel.tytrip.util.Utils;

class PhoneFocusListener2 implements View.OnFocusChangeListener {
	/** 外部类 */
	final FindPasswordPage page;
	/** 曾经焦点 */
	private boolean hasFocused;
	
	/** 初始化 */
	PhoneFocusListener2(FindPasswordPage page){
		this.page = page;
		hasFocused = false;
	}

	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		// 获得焦点
		if(hasFocus){
			hasFocused = true;
		}else 
		// 失去焦点
		if(hasFocused){
			String phone = page.phoneField.getText().toString();
			if(!Utils.isValidPhone(phone)){
				// Clearing the flag stops a repeat toast until the field gains focus again.
				hasFocused = false;
				page.showToast("手机输入有误");
			}
		}
	}
	
}
