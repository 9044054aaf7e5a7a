/*
 * Registration page with phone, code and password fields, whose validity flags and submit button
 * are package-visible for the watcher and listener classes. initViews binds one TextWatcher per
 * field to keep phoneValid, codeValid and passwordValid; submit is enabled only when all three are
 * true. It also binds focus listeners that toast format errors on blur while errorHintEnabled is
 * true. Callers drive the code countdown with setCountdownState and gather request values with
 * buildRegisterParams or getValidPhone. Both of those re-validate and toast on failure.
 */
package com.lantavel.tytrip.misc;

import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import com.lantavel.tytrip.R;
import com.lantavel.tytrip.app.BaseBodyPage;
import com.lantavel.tytrip.util.Utils;

import java.util.HashMap;
import java.util.Map;

public class RegisterFragment extends BaseBodyPage
        implements CompoundButton.OnCheckedChangeListener {

    EditText phoneEdit;

    EditText codeEdit;

    EditText passwordEdit;

    /**
     * The three text watchers enable and disable this button. The flags start false, so no watcher
     * enables it until each field has been edited into a valid state.
     */
    TextView submitButton;

    private TextView getCodeButton;

    private TextView countdownView;

    boolean phoneValid;

    boolean codeValid;

    boolean passwordValid;

    /**
     * Read by the phone, code and password focus listeners. False mutes their blur toasts without
     * clearing their hadFocus flags.
     */
    boolean errorHintEnabled = true;

    @Override
    public int getLayoutId() {
        return R.layout.fg_register;
    }

    @Override
    public void initViews() {
        phoneEdit = (EditText) findView(R.id.et_register_phone);
        codeEdit = (EditText) findView(R.id.et_register_code);
        passwordEdit = (EditText) findView(R.id.et_register_pwd);
        submitButton = (TextView) findView(R.id.tv_regist_btn);

        getCodeButton = (TextView) findView(R.id.tv_register_code_get);
        countdownView = (TextView) findView(R.id.tv_register_code_time);

        // Binding comes after every field is found, because each watcher and listener reads fields
        // through this fragment.
        bindTextWatchers();
        bindFocusListeners();

        // 注册文本框密码可见性监听器
        setCheckedListener(this, R.id.cb_register_eye);

        // 绑定回车键监听器
        bindEditorAction();
    }

    /**
     * While counting, timeView is shown as given. Leaving the countdown swaps the views back and
     * resets the text to "60s".
     */
    public void setCountdownState(boolean isCountdown, String timeView) {
        if (isCountdown) {
            getCodeButton.setVisibility(View.GONE);
            countdownView.setVisibility(View.VISIBLE);
            countdownView.setText(timeView);
        } else {
            countdownView.setVisibility(View.GONE);
            getCodeButton.setVisibility(View.VISIBLE);

            countdownView.setText("60s");
        }
    }

    /**
     * Checks phone, then code, then password, and stops at the first failure with its own toast
     * and a null return. Only when all three pass does it return mobile, password, validCode and
     * deviceType, with deviceType fixed at "0". Example: a valid phone and a bad code toast
     * "验证码格式不正确" and return null without reading the password.
     */
    public Map<String, String> buildRegisterParams() {
        Map<String, String> params = null;
        Map<String, String> values = new HashMap<>();

        // 手机号
        String phoneNumber = Utils.getEditTextText(phoneEdit);

        if (!Utils.isValidPhone(phoneNumber)) {
            showToast("手机号输入错误");
        } else {
            // 验证码
            String validCode = Utils.getEditTextText(codeEdit);

            if (!Utils.isValidCode(validCode)) {
                showToast("验证码格式不正确");
            } else {
                String password = Utils.getEditTextText(passwordEdit);
                if (!Utils.isValidPassword(password)) {
                    showToast("密码格式不正确");
                } else {
                    values.put("mobile", phoneNumber);
                    values.put("password", password);
                    values.put("validCode", validCode);
                    values.put("deviceType", "0");
                    params = values;
                }
            }
        }

        return params;
    }

    /**
     * Returns the phone text if it passes isValidPhone. Otherwise it toasts and returns null.
     */
    public String getValidPhone() {
        String phoneNumber = Utils.getEditTextText(phoneEdit);

        if (!Utils.isValidPhone(phoneNumber)) {
            showToast("手机号输入错误");
            phoneNumber = null;
        }

        return phoneNumber;
    }

    private void bindFocusListeners() {
        // Each listener is a new instance holding its own hadFocus state.
        phoneEdit.setOnFocusChangeListener(new PhoneFocusListener(RegisterFragment.this));
        codeEdit.setOnFocusChangeListener(new CodeFocusListener(RegisterFragment.this));
        passwordEdit.setOnFocusChangeListener(new RegisterPasswordFocusListener(RegisterFragment.this));
    }

    // 绑定文本监听器
    private void bindTextWatchers() {
        phoneEdit.addTextChangedListener(new PhoneTextWatcher(RegisterFragment.this));
        codeEdit.addTextChangedListener(new CodeTextWatcher(RegisterFragment.this));
        passwordEdit.addTextChangedListener(new RegisterPasswordTextWatcher(RegisterFragment.this));
    }

    /**
     * Checked shows the password as plain text and unchecked masks it. Each branch then puts the
     * cursor after the last character.
     */
    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
        if (isChecked) {
            passwordEdit.setTransformationMethod(
                    HideReturnsTransformationMethod.getInstance());
            // 光标复位
            passwordEdit.setSelection(passwordEdit.getText().length());
        } else {
            passwordEdit.setTransformationMethod(
                    PasswordTransformationMethod.getInstance());
            // 光标复位
            passwordEdit.setSelection(passwordEdit.getText().length());
        }
    }

    // 绑定回车键监听器
    public void bindEditorAction() {
        // The password field's enter and IME actions go to SearchEditorActionListener, built with
        // this fragment.
        passwordEdit.setOnEditorActionListener(
                new SearchEditorActionListener(RegisterFragment.this));
    }

    /**
     * Turning hints off mutes blur toasts only; the text watchers still toggle the submit button.
     */
    public void setErrorHintEnabled(boolean enabled) {
        this.errorHintEnabled = enabled;
    }
}
