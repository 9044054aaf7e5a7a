/*
 * New-password screen: it binds the new and confirm fields to text watchers, focus listeners and a
 * submit-on-enter action, and getPasswordData checks both entries and returns them as a request
 * map. The input fields and submit button are package-private, and the listener classes receive
 * this activity in their constructors.
 */
package com.lantavel.tytrip.misc;

import android.widget.EditText;
import android.widget.TextView;

import com.lantavel.tytrip.R;
import com.lantavel.tytrip.app.BaseBodyView;
import com.lantavel.tytrip.util.Utils;

import java.util.HashMap;
import java.util.Map;

public class NewPasswordActivity extends BaseBodyView {

    EditText newPasswordInput;
    EditText confirmPasswordInput;
    TextView submitButton;

    boolean passwordValid;
    boolean confirmValid;

    @Override
    public int getLayoutId() {
        return R.layout.ac_new_password;
    }
    @Override
    public void initViews() {
        newPasswordInput = (EditText) findView(R.id.et_newpwd_pwd);
        confirmPasswordInput = (EditText) findView(R.id.et_newpwd_repwd);
        submitButton = (TextView) findView(R.id.tv_newpwd_btn);
        // Binding comes after the three findView calls because each bind method calls methods on
        // these fields.
        bindTextWatchers();
        bindFocusListeners();
        bindEditorAction();
    }

    /**
     * Checks run in order: the format of the first entry, the format of the second, then whether
     * they match; the first failure shows one toast and returns null. Two well-formed but
     * different entries reach the third check and give the mismatch toast. On success both keys
     * hold the same string.
     */
    public Map<String, String> getPasswordData() {
        Map<String, String> params = new HashMap<>();
        String password = Utils.getEditTextText(newPasswordInput);
        if (!Utils.isValidPassword(password)) {
            showToast("密码格式不正确");
            return null;
        }
        String rePassword = Utils.getEditTextText(confirmPasswordInput);
        if (!Utils.isValidPassword(rePassword)) {
            showToast("新密码格式不正确");
            return null;
        }
        if (!password.equals(rePassword)) {
            showToast("两次密码不一致");
            return null;
        }
        params.put("password", password);
        params.put("rePassword", rePassword);
        return params;
    }

    /**
     * The new field and the confirm field each get their own focus listener, both built around
     * this activity.
     */
    private void bindFocusListeners() {
        newPasswordInput.setOnFocusChangeListener(new NewPasswordLengthFocusListener(this));
        confirmPasswordInput.setOnFocusChangeListener(new PasswordMatchFocusListener(this));
    }

    private void bindTextWatchers() {
        newPasswordInput.addTextChangedListener(new PasswordValidityWatcher(this));
        confirmPasswordInput.addTextChangedListener(new SecondPasswordValidityWatcher(this));
    }

    /**
     * The confirm field's send or enter action is what submits the form.
     */
    public void bindEditorAction() {
        confirmPasswordInput.setOnEditorActionListener(new SubmitOnEnterListener(this));
    }

}
