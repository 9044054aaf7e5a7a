/*
 * Holds the find-password form: phone and code fields, a next button, and a get-code button that
 * swaps places with a countdown label. initViews finds the views, then attaches watchers, focus
 * listeners and an editor listener that read and write the package-visible fields phoneValid,
 * codeValid and nextButton. Both flags start false, so the watchers can enable the next button
 * only after each field has reported valid input.
 */
package com.lantavel.tytrip.misc;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.lantavel.tytrip.R;
import com.lantavel.tytrip.app.BaseBodyView;
import com.lantavel.tytrip.util.Utils;

import java.util.HashMap;
import java.util.Map;

public class FindPasswordPage extends BaseBodyView {
	
	/** 手机号码 */
	EditText phoneField;
	/** 验证码 */
	EditText codeField;
	/** 下一步 */
	View nextButton;
	/** 获取验证码按钮 */
	private TextView getCodeButton;
	/** 计时器文字段 */
	private TextView countdownView;
	/** 手机号码有效 */
	boolean phoneValid;
	/** 验证码有效 */
	boolean codeValid;

	@Override
	public int getLayoutId() {
		return R.layout.ac_find_password;
	}

	@Override
	public void initViews() {
		// 1. 对象转型
		phoneField = (EditText) findView(R.id.et_findpwd_phone);
		codeField = (EditText) findView(R.id.et_findpwd_code);
		nextButton = findView(R.id.tv_findpwd_next);
		getCodeButton = (TextView) findView(R.id.tv_findpwd_code_get);
		countdownView = (TextView) findView(R.id.tv_findpwd_code_time);
		// 2. 绑定监听
		bindTextWatchers();
		bindFocusListeners();
		bindEditorAction();
	}

	public Map<String,String> getResetParams(){
		// Stays null unless both checks pass; the phone is checked first, so bad phone and bad
		// code together show only the phone toast, and valid input yields exactly the keys mobile
		// and validCode.
		Map<String, String> params = null;
		Map<String, String> values = new HashMap<>();
		String phone = Utils.getEditTextText(phoneField);
		if(!Utils.isValidPhone(phone)){
			showToast("手机号输入错误");
		}else{
			String code = Utils.getEditTextText(codeField);
			if(!Utils.isValidCode(code)){
				showToast("验证码格式不正确");
			}else{
				// 手机号码
				values.put("mobile", phone);
				// 验证码
				values.put("validCode", code);
				params = values;
			}
		}
		return params;
	}
	
	/**
	 * 设置计时器显示状态
	 * <ul>
	 * 	<li>如果激活显示计时器，否则显示获取按钮</li>
	 * </ul>
	 * @param isActivite boolean 计时器激活标记
	 * @param countdown 计时器文字
	 */
	public void showCountdown(boolean isActivite,String countdown){
		if(isActivite){
			getCodeButton.setVisibility(View.GONE);
			countdownView.setVisibility(View.VISIBLE);
			countdownView.setText(countdown);
		}else{
			countdownView.setVisibility(View.GONE);
			getCodeButton.setVisibility(View.VISIBLE);
			// Hiding the countdown also resets its label text to a fixed value.
			countdownView.setText("60s");
		}
	}
	
	/**
	 * 获取有效电话
	 * <ul>
	 * 	<li>如果有效返回电话号码，否则返回空</li>
	 * </ul>
	 * @return {@link String} 电话号码
	 */
	public String getValidPhone(){
		String tel = Utils.getEditTextText(phoneField);
		if(!Utils.isValidPhone(tel)){
			this.showToast("手机号输入错误");
			// Callers must treat null as invalid; the toast has already been shown.
			tel = null;
		}
		return tel;
	}
	
	/** 绑定焦点监听 */
	private void bindFocusListeners() {
		phoneField.setOnFocusChangeListener(new PhoneFocusListener2(this));
		codeField.setOnFocusChangeListener(new CodeFocusListener2(this));
	}
	
	/** 绑定文本监听 */
	private void bindTextWatchers(){
		phoneField.addTextChangedListener(new PhoneTextWatcher2(this));
		codeField.addTextChangedListener(new CodeTextWatcher2(this));
	}

    /** 回车键 */
    public void bindEditorAction(){
    	codeField.setOnEditorActionListener(new FindPasswordEditorListener(this));
    }

}
