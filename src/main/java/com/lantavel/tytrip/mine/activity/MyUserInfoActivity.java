/*
 * Edits the logged-in user's profile: nickname, signature, birthday, gender and avatar. On open it
 * fetches the profile (request 58) and fills the page. Saving builds a JSON of only the changed
 * fields and uploads it, with any picked avatar file, as one multipart request (56). A successful
 * save sets submitted and refetches the profile, and the screen closes once that refetch succeeds.
 * The date and photo popups report back through onDateSelected and onImageReady, which only update
 * the page and avatarFile until submit.
 */
package com.lantavel.tytrip.mine.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.RadioGroup;

import com.lantavel.tytrip.R;
import com.lantavel.tytrip.app.BaseActivity;
import com.lantavel.tytrip.config.JsonHandler;
import com.lantavel.tytrip.config.RequestFactory;
import com.lantavel.tytrip.net.request.MultipartUploadRequest;
import com.lantavel.tytrip.mine.account.MyUserInfoActivity2;
import com.lantavel.tytrip.model.AddressInfo;
import com.lantavel.tytrip.model.ResponseError;
import com.lantavel.tytrip.util.DatePickerPopup;
import com.lantavel.tytrip.util.PhotoPicker;
import com.lantavel.tytrip.util.TimeUtils;
import com.lantavel.tytrip.util.Utils;
import com.lantavel.tytrip.widget.LoadingDialog;

import java.io.File;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class MyUserInfoActivity extends BaseActivity<MyUserInfoActivity2> implements RadioGroup.OnCheckedChangeListener, DatePickerPopup.DateSelectListener, PhotoPicker.PhotoCallback {

    /**
     * Kept so onActivityResult can forward camera, gallery and crop results to the picker that
     * started them. Each avatar click replaces it with a new one.
     */
    private PhotoPicker photoPicker;
    /**
     * Set by onImageReady and null until a picture is picked. submit attaches it only when it is
     * non-null.
     */
    private File avatarFile;
    /**
     * "1" for the man button and "0" for the woman button. Empty means no choice was made on this
     * screen, so no sex field is sent.
     */
    private String gender = "";
    /**
     * Set after a successful save so that the following profile refetch closes the screen instead
     * of only refreshing it.
     */
    private boolean submitted = false;

    @Override
    protected Class<MyUserInfoActivity2> getPageClass() {
        return MyUserInfoActivity2.class;
    }

    @Override
    protected void onInitPage(Bundle bundle) {
        page.setClickListeners(this, new int[]{R.id.riv_ac_my_userinfo_head});
        page.setClickListeners(this, new int[]{R.id.tv_ac_my_userinfo_birthday});
        page.setCheckedListener(this, R.id.rg_ac_my_userinfo_gender);
        loadUserInfo();
    }

    public static void start(Activity activity) {
        activity.startActivity(new Intent(activity, MyUserInfoActivity.class));
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        if (R.id.rb_ac_my_userinfo_gender_man == checkedId) {
            gender = "1";
        } else if (R.id.rb_ac_my_userinfo_gender_woman == checkedId) {
            gender = "0";
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (R.id.ll_title_right == v.getId()) {
            ((InputMethodManager) getSystemService(INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(v.getWindowToken(), 0); //强制隐藏键盘
            submit();
        } else if (R.id.tv_ac_my_userinfo_birthday == v.getId()) {
            ((InputMethodManager) getSystemService(INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(v.getWindowToken(), 0); //强制隐藏键盘
            DatePickerPopup datePopup = new DatePickerPopup(self);
            datePopup.setTimeAndType(new Date().getTime(), DatePickerPopup.TYPE_PAST);
            datePopup.setOnDateSelectListener(this);
            datePopup.show(page.getBodyRoot());
        } else if (R.id.riv_ac_my_userinfo_head == v.getId()) {
            ((InputMethodManager) getSystemService(INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(v.getWindowToken(), 0); //强制隐藏键盘
            photoPicker = null;
            photoPicker = new PhotoPicker(this, this);
            photoPicker.showPopup(page.getBodyRoot());
        }
    }

    /**
     * Sends only fields whose text differs from the stored user info. For example, a name equal to
     * getCode() and an empty signature leave both out of the JSON.
     */
    private void submit() {
        AddressInfo userInfo = app.getUserInfo();
        try {
            JSONObject jsonObject = new JSONObject();
            // An empty nickname blocks the whole save, even when only the avatar changed.
            if (TextUtils.isEmpty(page.getFieldText(R.id.et_ac_my_userinfo_name))) {
                showToast("昵称不能为空");
            } else {
                // Each field is compared with the getter it is checked against: name with getCode,
                // sign with getEmail, birthday with getCountry and sex with getStreet.
                if (!TextUtils.isEmpty(page.getFieldText(R.id.et_ac_my_userinfo_name)) && !userInfo.getCode().equals(page.getFieldText(R.id.et_ac_my_userinfo_name))) {
                    jsonObject.put("name", page.getFieldText(R.id.et_ac_my_userinfo_name));
                }
                if (!TextUtils.isEmpty(page.getFieldText(R.id.et_ac_my_userinfo_signature)) && !userInfo.getEmail().equals(page.getFieldText(R.id.et_ac_my_userinfo_signature))) {
                    jsonObject.put("sign", page.getFieldText(R.id.et_ac_my_userinfo_signature));
                }
                if (!TextUtils.isEmpty(page.getFieldText(R.id.tv_ac_my_userinfo_birthday)) && !userInfo.getCountry().equals(page.getFieldText(R.id.tv_ac_my_userinfo_birthday))) {
                    jsonObject.put("birthday", page.getFieldText(R.id.tv_ac_my_userinfo_birthday));
                }
                if (!TextUtils.isEmpty(gender) && !userInfo.getStreet().equals(gender)) {
                    jsonObject.put("sex", gender);
                }
                // There is nothing to send when no field changed and no avatar file exists, so the
                // screen closes without a request.
                if (jsonObject.length() <= 0 && (avatarFile == null || !avatarFile.exists())) {
                    finish();
                } else {
                    // userId is added after the length check, so it never counts as a change. The
                    // whole object travels as one string under the users parameter.
                    jsonObject.put("userId", userInfo.getName());
                    Map<String, String> params = new HashMap<>();
                    params.put("users", jsonObject.toString());
                    MultipartUploadRequest request = RequestFactory.newMultipartRequest(56, "/userInfo/v1/addUserInfo", params);
                    // The file goes with the JSON whenever avatarFile is set.
                    if (avatarFile != null) {
                        request.addFile("file", avatarFile);
                    }
                    request.setCallback(this).execute();
                }
            }
        } catch (JSONException e) {
            logger.error("doSubmit", e);
        }
    }

    private void loadUserInfo() {
        if (!Utils.isEmptyText(app.getUserInfo().getName())) {
            Map<String, String> params = new HashMap<>();
            params.put("userId", app.getUserInfo().getName());
            // updateTime is the stored getZip() value, or the current time in millis when that is
            // empty.
            params.put("updateTime", Utils.isEmptyText(app.getUserInfo().getZip()) ? "" + System.currentTimeMillis() : app.getUserInfo().getZip());
            RequestFactory.newPlainGetRequest(58, "/userInfo/v1/getUserInfoById", params).setCallback(this).execute();
        }
    }

    @Override
    public void onLoadingChanged(boolean loading, int requestCode) {
        // Only the save request shows the blocking loading dialog; the profile fetch runs without
        // one.
        if (56 == requestCode) {
            LoadingDialog.getInstance().show(this, "");
        }
    }

    @Override
    public void onRequestDone(int requestCode) {
        if (56 == requestCode) {
            LoadingDialog.getInstance().dismiss();
        }
    }

    @Override
    public void onResultChanged(int requestCode, int statusCode, String response, Bundle bundle) {
        if (56 == requestCode) {
            if (200 == statusCode) {
                // The screen does not close here: the flag is set and the profile is refetched,
                // and the 58 branch finishes once fresh data arrives.
                submitted = true;
                loadUserInfo();
                showToast("保存成功");
            } else {
                showToast(JsonHandler.parseError(response).getMessage());
            }
        } else if (58 == requestCode) {
            if (200 == statusCode) {
                // The server bean becomes the app's user. The current level is carried over, and
                // journeyId is set from the current user's buildFieldString(), or to empty when
                // that is empty.
                AddressInfo userInfo = JsonHandler.parseAccountLogin(response).getObject("bean", AddressInfo.class);
                userInfo.setLevel(app.getUserInfo().getLevel());
                userInfo.setJourneyId(Utils.isEmptyText(app.getUserInfo().buildFieldString()) ? "" : app.getUserInfo().buildFieldString());
                app.setUserInfo(userInfo);
                page.fillUserInfo();
                // If the refetch after a save fails, submitted stays set and the screen remains
                // open.
                if (submitted) {
                    finish();
                }
            } else {
                ResponseError error = JsonHandler.parseError(response);
                // These two server messages are not shown; any other error message appears as a
                // toast.
                if (!"无更新".equals(error.getMessage()) && !"请输入更新时间".equals(error.getMessage())) {
                    showToast(error.getMessage());
                }
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only the picker's three request codes are forwarded, and only when a picker exists.
        // Other results are ignored here.
        if ((requestCode == PhotoPicker.REQUEST_CAMERA || requestCode == PhotoPicker.REQUEST_GALLERY || requestCode == PhotoPicker.REQUEST_CROP) && photoPicker != null) {
            photoPicker.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onImageReady(File file) {
        // The file is held until submit, and nothing is uploaded yet.
        avatarFile = file;
        page.setAvatar(file.getAbsolutePath());
    }

    @Override
    public void onDateSelected(long time) {
        // The time is shown using the YYYY_MM_DD pattern, and submit later reads this text back
        // from the birthday view.
        page.setBirthday(TimeUtils.formatMillisAs(TimeUtils.DateFormatPattern.YYYY_MM_DD, time));
    }
}
