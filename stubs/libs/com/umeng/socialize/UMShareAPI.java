package com.umeng.socialize;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.umeng.socialize.bean.SHARE_MEDIA;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for Umeng social (com.umeng.socialize), written from the app's calls: third-party
 * sign-in. No platform is asked: the user data a platform would give is what the run puts in the
 * system property {@code stub.umeng.auth.<PLATFORM>} (e.g. stub.umeng.auth.QQ), as a URL-encoded
 * query string such as {@code openid=123&screen_name=%E5%BC%A0&profile_image_url=http...}.
 * Without it the sign-in answers cancelled. Answers come on the main thread.
 */
public class UMShareAPI {

    /** The action code passed to {@link UMAuthListener} for a user-data request. */
    public static final int ACTION_GET_PLATFORM_INFO = 2;

    private static UMShareAPI instance;

    private final Handler handler = new Handler(Looper.getMainLooper());

    private UMShareAPI() {
    }

    public static synchronized UMShareAPI get(Context context) {
        if (instance == null) instance = new UMShareAPI();
        return instance;
    }

    /** Signs in on the platform and gives its user data. */
    public void getPlatformInfo(Activity activity, final SHARE_MEDIA platform, final UMAuthListener listener) {
        final String query = System.getProperty("stub.umeng.auth." + platform.name());
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (listener == null) return;
                if (query == null || query.trim().length() == 0) {
                    listener.onCancel(platform, ACTION_GET_PLATFORM_INFO);
                    return;
                }
                Map<String, String> data = new HashMap<String, String>();
                try {
                    for (String pair : query.trim().split("&")) {
                        int eq = pair.indexOf('=');
                        if (eq <= 0) continue;
                        data.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"),
                                URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
                    }
                } catch (UnsupportedEncodingException | IllegalArgumentException e) {
                    listener.onError(platform, ACTION_GET_PLATFORM_INFO, e);
                    return;
                }
                listener.onComplete(platform, ACTION_GET_PLATFORM_INFO, data);
            }
        });
    }

    /** Results of platform screens come back here; the stand-in opens none. */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }
}
