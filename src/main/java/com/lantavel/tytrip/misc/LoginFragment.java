/*
 * Login page fragment: it inflates its layout, prefills the phone field from saved preferences
 * unless the stored login type is 2, and wires up a show-password checkbox and the password
 * field's send or enter action, which clicks the login button. buildLoginParams checks both fields
 * and returns the request map, or null after a toast. The package's text watchers and
 * editor-action listener read phoneInput, passwordInput and loginButton directly, so those fields
 * are package-private and must be set in initViews before any listener fires.
 */
package com.lantavel.tytrip.misc;

import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.EditText;

import com.lantavel.tytrip.R;
import com.lantavel.tytrip.app.BaseBodyPage;
import com.lantavel.tytrip.util.PreferenceUtil;
import com.lantavel.tytrip.util.Utils;

import java.util.HashMap;
import java.util.Map;

/**
 * Description :登录页面
 */

public class LoginFragment extends BaseBodyPage implements CompoundButton.OnCheckedChangeListener {

    EditText phoneInput;
    EditText passwordInput;

    View loginButton;

    private boolean busy;

    private boolean passwordVisible;

    @Override
    public int getLayoutId() {
        return R.layout.fg_login;
    }

    @Override
    public void initViews() {
        phoneInput = (EditText) findView(R.id.et_login_phone);
        passwordInput = (EditText) findView(R.id.et_login_pwd);
        loginButton = findView(R.id.tv_login_login);
        // Defaults to 3 when no login type has been saved, so a first launch takes the prefill
        // branch with the default empty phone string.
        int loginType = PreferenceUtil.getInt(activityContext,"logintype",3);
        if(2 != loginType) {
            String phone = PreferenceUtil.getString(activityContext,"mobile","");
            phoneInput.setText(phone);
            // Puts the cursor after the prefilled number; with the default "" the selection index
            // is 0.
            phoneInput.setSelection(phone.length());
        }
        setCheckedListener(this, R.id.cb_login_eye);
        bindEditorAction();
    }

    /**
     * Returns null at the first failed check, after its toast, so callers must null-check; the
     * phone is checked before the password.
     */
    public Map<String, String> buildLoginParams() {
        Map<String, String> params = new HashMap<>();
        String phone = Utils.getEditTextText(phoneInput);
        if (!Utils.isValidPhone(phone)) {
            showToast("手机号输入错误");
            return null;
        }
        String password = Utils.getEditTextText(passwordInput);
        if (!Utils.isValidPassword(password)) {
            showToast("密码不正确");
            return null;
        }
        params.put("mobile", phone);
        params.put("password", password);
        return params;
    }

    private void bindTextWatchers() {
        phoneInput.addTextChangedListener(new PhoneTextWatcher3(this));
        passwordInput.addTextChangedListener(new PasswordTextWatcher(this));
    }

    /**
     * Checked shows the password as plain text and unchecked masks it; both branches put the
     * cursor back at the end of the text after the switch.
     */
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if (isChecked) {
            passwordInput.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
            passwordInput.setSelection(passwordInput.getText().length());
        } else {
            passwordInput.setTransformationMethod(PasswordTransformationMethod.getInstance());
            passwordInput.setSelection(passwordInput.getText().length());
        }
    }

    public void bindEditorAction() {
        passwordInput.setOnEditorActionListener(new LoginEditorActionListener(this));
    }
}
