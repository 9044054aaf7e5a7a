package com.lantavel.tytrip.share;

import android.app.Activity;

import com.lantavel.tytrip.util.AppLogger;
import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.HashMap;
import java.util.Map;

/**
 * Third-party sign-in (QQ, Sina Weibo, WeChat) through Umeng social: asks the platform for the
 * user's profile and hands its data map to the callback. A failed sign-in hands over an empty map,
 * which the caller reports; a cancelled one hands over nothing.
 */
public class OauthLogin implements UMAuthListener {

    /** Receives the platform's user data (keys as the platform names them). */
    public interface LoginCallback {
        void onLoginResult(SHARE_MEDIA platform, Map<String, String> data);
    }

    private static final AppLogger logger = new AppLogger(OauthLogin.class);

    private final Activity activity;
    private final LoginCallback callback;

    public OauthLogin(Activity activity, LoginCallback callback) {
        this.activity = activity;
        this.callback = callback;
    }

    /** Starts the sign-in on the given platform; the result arrives on the callback. */
    public void login(SHARE_MEDIA platform) {
        UMShareAPI.get(activity).getPlatformInfo(activity, platform, this);
    }

    @Override
    public void onComplete(SHARE_MEDIA platform, int action, Map<String, String> data) {
        callback.onLoginResult(platform, data != null ? data : new HashMap<String, String>());
    }

    @Override
    public void onError(SHARE_MEDIA platform, int action, Throwable error) {
        logger.error("sign-in failed: " + platform, error);
        callback.onLoginResult(platform, new HashMap<String, String>());
    }

    @Override
    public void onCancel(SHARE_MEDIA platform, int action) {
        logger.info("sign-in cancelled: " + platform);
    }
}
