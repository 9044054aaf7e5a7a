package com.umeng.socialize;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;

/**
 * Stand-in for Umeng social (com.umeng.socialize), written from the app's calls: one share to a
 * platform. No platform is asked: the outcome is what the run puts in the system property
 * {@code stub.umeng.share.result} ("success", "error" or "cancel"); without it the share answers
 * cancelled. The answer comes on the main thread.
 */
public class ShareAction {

    private static final String TAG = "ShareAction";

    private final Handler handler = new Handler(Looper.getMainLooper());
    private SHARE_MEDIA platform;
    private String text;
    private String title;
    private String targetUrl;
    private UMImage media;
    private UMShareListener listener;

    public ShareAction(Activity activity) {
    }

    public ShareAction setPlatform(SHARE_MEDIA platform) {
        this.platform = platform;
        return this;
    }

    public ShareAction withText(String text) {
        this.text = text;
        return this;
    }

    public ShareAction withTitle(String title) {
        this.title = title;
        return this;
    }

    public ShareAction withTargetUrl(String targetUrl) {
        this.targetUrl = targetUrl;
        return this;
    }

    public ShareAction withMedia(UMImage media) {
        this.media = media;
        return this;
    }

    public ShareAction setCallback(UMShareListener listener) {
        this.listener = listener;
        return this;
    }

    public void share() {
        Log.d(TAG, platform + ": " + title + " / " + text + " / " + targetUrl + " / " + media);
        final String result = System.getProperty("stub.umeng.share.result", "cancel").trim();
        final SHARE_MEDIA to = platform;
        final UMShareListener l = listener;
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (l == null) return;
                if ("success".equals(result)) {
                    l.onResult(to);
                } else if ("error".equals(result)) {
                    l.onError(to, new Exception("share failed"));
                } else {
                    l.onCancel(to);
                }
            }
        });
    }
}
