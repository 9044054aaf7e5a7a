/*
 * A password-recovery screen. One button asks the server to send a verification code as request
 * type 78 and starts a countdown thread. The other button submits the reset form as request type
 * 3; on success it opens NewPasswordActivity with the phone number and finishes. A broadcast of
 * the new-password action also finishes the screen; its receiver is registered in onInitPage and
 * unregistered on destroy. countdownRunning is shared with the countdown: startCountdown sets it,
 * while onStop, a code request error or a non-200 code response clear it.
 */
package com.lantavel.tytrip.activity;

import okhttp3.Request;
import okhttp3.Response;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;

import com.lantavel.tytrip.R;
import com.lantavel.tytrip.app.BaseActivity;
import com.lantavel.tytrip.config.JsonHandler;
import com.lantavel.tytrip.config.RequestFactory;
import com.lantavel.tytrip.misc.FindPasswordPage;
import com.lantavel.tytrip.util.ResourceUtil;
import com.lantavel.tytrip.widget.LoadingDialog;

import java.util.HashMap;
import java.util.Map;

public class FindPasswordActivity extends BaseActivity<FindPasswordPage> {

    /**
     * Unregistered and nulled in onBeforeDestroy; the null check keeps it from being unregistered
     * twice, which would throw.
     */
    private FinishReceiver resetReceiver;

    @Override
    protected Class<FindPasswordPage> getPageClass() {
        return FindPasswordPage.class;
    }

    @Override
    protected void onInitPage(Bundle savedInstanceState) {
        page.setTitleRes(R.string.title_activity_find_password);
        page.setClickListeners(this, R.id.tv_findpwd_next);
        page.setClickListeners(this, R.id.tv_findpwd_code_get);

        resetReceiver = new FinishReceiver();
        // The action name is read from a string resource, and any broadcast with that action
        // closes this screen.
        IntentFilter filter = new IntentFilter(ResourceUtil.getString(appContext, R.string.action_new_password));
        registerReceiver(resetReceiver, filter);
    }

    public static void start(Context context) {
        context.startActivity(new Intent(context, FindPasswordActivity.class));
    }

    @Override
    protected void onBeforeDestroy() {
        super.onBeforeDestroy();
        if(resetReceiver != null) {
            unregisterReceiver(resetReceiver);
            resetReceiver = null;
        }
    }

    @Override
    public void onLoadingChanged(boolean show, int requestType) {
        LoadingDialog.getInstance().show(self, "");
    }

    @Override
    public void onRequestDone(int requestType) {
        LoadingDialog.getInstance().dismiss();
    }



    @Override
    public void onErrorChanged(Request request, Response response, Exception exception) {
        super.onErrorChanged(request, response, exception);
        // The tag is the request type as text, such as "78" for the code request. A failed code
        // request clears the flag that startCountdown set before sending it.
        String tag = request.tag().toString();
        if(String.valueOf(78).equals(tag)) {// 获取验证码
            countdownRunning = false;
        }
    }

    @Override
    public void onResultChanged(int requestType, int resultCode, String dataStream, Bundle extraData) {
        if (3 == requestType) {// 找回密码
            if (200 == resultCode) {
                // Passes the phone number captured when the form was submitted.
                NewPasswordActivity.start(activityContext, mobile);
                finish();
            } else {
                // A failed reset forgets the submitted phone number.
                mobile = "";
                showToast(JsonHandler.parseError(dataStream).getMessage());
            }
        } else if(78 == requestType) {// 获取验证码
            if (200 == resultCode) {
                showToast("验证码已发送");
            } else {
                showToast(JsonHandler.parseError(dataStream).getMessage());
                countdownRunning = false;
            }
        }
    }

    /**
     * Phone number from the last submitted reset form: set before the type 3 request, passed on
     * success, and reset to "" on failure.
     */
    private String mobile;
    @Override
    public void onClick(View view) {
        super.onClick(view);
        switch (view.getId()) {
            case R.id.tv_findpwd_next:// 下一步
                Map<String, String> params = page.getResetParams();
                // Nothing is sent when the page returns null parameters.
                if(params != null) {
                    mobile = params.get("mobile");
                    RequestFactory.newFormPutRequest(3, "/accounts/v1/forgetPwd", params)
                            .setCallback(this)
                            .execute();
                }
                break;
            case R.id.tv_findpwd_code_get:// 让服务器发送验证码
                // A code is requested only when the page yields a non-empty phone. The countdown
                // starts before the request, so a later failure clears the flag afterwards.
                if(!TextUtils.isEmpty(page.getValidPhone())) {
                    startCountdown();
                    Map<String, String> param2 = new HashMap<>();
                    param2.put("mobile", page.getValidPhone());
                    param2.put("type", "1");
                    RequestFactory.newPlainGetRequest(78, "/valideCode/getValideCode", param2)
                            .setCallback(this)
                            .execute();
                }
                break;
        }
    }


    /**
     * The handler and countdown runnable receive this activity. countdownRunning is cleared on
     * stop and on a failed code request.
     */
    Handler handler = new CountDownHandler(this);
    boolean countdownRunning = true;

    /**
     * Each call starts a new thread that receives this activity; the flag is set before the thread
     * starts.
     */
    private void startCountdown() {
        countdownRunning = true;
        new Thread(new CountDownRunnable(this)).start();
    }

    @Override
    public void onStop() {
        super.onStop();
        // Stopping the screen clears the countdown flag.
        countdownRunning = false;
    }

    /**
     * Inner receiver that finishes the enclosing activity on any matching broadcast.
     */
    private class FinishReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            FindPasswordActivity.this.finish();
        }
    }
}
