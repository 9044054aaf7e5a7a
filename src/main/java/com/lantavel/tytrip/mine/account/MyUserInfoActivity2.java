/*
 * Profile editing body that shows the avatar, nickname, signature, gender and birthday from the
 * AddressInfo returned by app.getUserInfo(). Callers read edited values back by view id through
 * getFieldText. setAvatar and setBirthday put picked values into the views.
 */
package com.lantavel.tytrip.mine.account;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.lantavel.tytrip.R;
import com.lantavel.tytrip.app.BaseBodyView;
import com.lantavel.tytrip.config.ImageOptions;
import com.lantavel.tytrip.model.AddressInfo;
import com.lantavel.tytrip.widget.RoundImageView;

/**
 * Profile editing body. The fields are filled once from app.getUserInfo() during initViews.
 */
public class MyUserInfoActivity2 extends BaseBodyView {

    private RoundImageView avatarView;

    private EditText nameEdit;

    private EditText signatureEdit;

    private RadioGroup genderGroup;

    private TextView birthdayView;

    @Override
    public void initViews() {
        // 标题设置
        setTitleRes(R.string.title_activity_my_userinfo);

        // 右侧文字设置
        setRightTitleRes(R.string.complete);

        // 头像
        avatarView = (RoundImageView) findView(R.id.riv_ac_my_userinfo_head);

        // 昵称
        nameEdit = (EditText) findView(R.id.et_ac_my_userinfo_name);

        // 个性签名
        signatureEdit = (EditText) findView(R.id.et_ac_my_userinfo_signature);

        // 性别
        genderGroup = (RadioGroup) findView(R.id.rg_ac_my_userinfo_gender);

        // 生日
        birthdayView = (TextView) findView(R.id.tv_ac_my_userinfo_birthday);

        // 填充用户信息
        fillUserInfo();
    }

    @Override
    public int getLayoutId() {
        return R.layout.ac_my_userinfo;
    }

    /**
     * Maps AddressInfo getters onto the views: getPhone is the avatar image URI, getCode the
     * nickname, getEmail the signature, getCountry the birthday and getStreet the gender code.
     * userInfo and getCode() must be non-null, because of the dereference and the setSelection
     * call that puts the cursor after the nickname. A gender of "0" checks the group's first
     * RadioButton and "1" the second; any other value, null included, leaves the group as laid
     * out.
     */
    public void fillUserInfo() {
        // 用户信息
        AddressInfo userInfo = app.getUserInfo();

        // 头像显示
        ImageLoader.getInstance().displayImage(userInfo.getPhone(), avatarView,
                ImageOptions.avatarOptions().build());

        // 昵称
        nameEdit.setText(userInfo.getCode());

        // 个性签名
        signatureEdit.setText(userInfo.getEmail());

        // 生日
        birthdayView.setText(userInfo.getCountry());

        // 昵称光标置于文字末尾
        nameEdit.setSelection(userInfo.getCode().length());

        // 性别状态
        if ("0".equals(userInfo.getStreet())) {
            ((RadioButton) genderGroup.getChildAt(0)).setChecked(true);
        } else if ("1".equals(userInfo.getStreet())) {
            ((RadioButton) genderGroup.getChildAt(1)).setChecked(true);
        }
    }

    /**
     * Returns the trimmed text for the name, signature or birthday view id, or "" for any other
     * id. Example: the name id with "  Tom " in the field returns "Tom".
     */
    public String getFieldText(int fieldId) {
        String fieldText = "";

        if (R.id.et_ac_my_userinfo_name == fieldId) {
            fieldText = nameEdit.getText().toString().trim();
        } else if (R.id.et_ac_my_userinfo_signature == fieldId) {
            fieldText = signatureEdit.getText().toString().trim();
        }
        if (R.id.tv_ac_my_userinfo_birthday == fieldId) {
            fieldText = birthdayView.getText().toString().trim();
        }

        return fieldText;
    }

    /**
     * Decodes the file at full size. BitmapFactory.decodeFile returns null when the file cannot be
     * decoded, and that null is passed on to the view.
     */
    public void setAvatar(String photoPath) {
        Bitmap bitmap = BitmapFactory.decodeFile(photoPath);
        avatarView.setImageBitmap(bitmap);
    }

    /**
     * Stores the date verbatim; getFieldText returns it trimmed.
     */
    public void setBirthday(String date) {
        birthdayView.setText(date);
    }
}
