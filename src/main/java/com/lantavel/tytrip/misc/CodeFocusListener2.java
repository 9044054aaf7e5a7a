/*
 * Validates the code field when it loses focus after having had it, and toasts if the code is
 * invalid.
 */
package com.lantavel.tytrip.misc;

import android.view.View;

import com.lantavel.tytrip.util.Utils;

class CodeFocusListener2 implements View.OnFocusChangeListener {
	/** 外部类 */
	final FindPasswordPage page;
	/** 曾经焦点 */
	private boolean hasFocused;
	
	/** 初始化 */
	CodeFocusListener2(FindPasswordPage page){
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
			String code = page.codeField.getText().toString();
			if(!Utils.isValidCode(code)){
				// Clearing the flag stops a repeat toast until the field gains focus again.
				hasFocused = false;
				page.showToast("验证码输入有误");
			}
		}
	}
	
}
