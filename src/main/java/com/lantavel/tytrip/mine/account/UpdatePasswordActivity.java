/*
 * Password-change screen body holding the old, new and confirm fields as public members, so the
 * listener classes in this package can read them. initViews binds one focus listener per field,
 * and each listener toasts on a failed blur. The enter-key listener on the confirm field is
 * attached separately.
 */
package com.lantavel.tytrip.mine.account;

import android.widget.EditText;

import com.lantavel.tytrip.R;
import com.lantavel.tytrip.app.BaseBodyView;

public class UpdatePasswordActivity extends BaseBodyView {

    public EditText oldPasswordEdit;

    public EditText newPasswordEdit;

    public EditText confirmPasswordEdit;

    @Override
    public void initViews() {
        // 标题
        setTitleRes(R.string.title_activity_update_password);

        // 右侧保存按钮文字
        setRightTitleRes(R.string.save);

        // These must be assigned before bindFocusListeners runs, because every listener reads
        // fields through this object on each focus change.
        oldPasswordEdit = (EditText) findView(R.id.ed_ac_update_password_old);
        newPasswordEdit = (EditText) findView(R.id.ed_ac_update_password_new);
        confirmPasswordEdit = (EditText) findView(R.id.ed_ac_update_password_affirm);

        // 输入框焦点监听器
        bindFocusListeners();
    }

    /**
     * Each field gets its own listener instance, so each keeps a separate hadFocus flag.
     */
    private void bindFocusListeners() {
        oldPasswordEdit.setOnFocusChangeListener(new OldPasswordFocusListener(this));
        newPasswordEdit.setOnFocusChangeListener(new NewPasswordFocusListener(this));
        confirmPasswordEdit.setOnFocusChangeListener(new ConfirmPasswordFocusListener(this));
    }

    /**
     * The enter-key listener is attached only here, not in initViews, so it is absent until this is
     * called.
     */
    public void bindEnterKeyListener() {
        // 密码确认输入框回车键监听器
        confirmPasswordEdit.setOnEditorActionListener(
                new PasswordEditorActionListener(UpdatePasswordActivity.this));
    }

    @Override
    public int getLayoutId() {
        return R.layout.ac_update_password;
    }
}
