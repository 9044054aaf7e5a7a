/*
 * Builds a full-width popup from the pop_show layout and sends a tap on any of its five rows to a
 * Umeng ShareAction for the matching platform. Content must be set through setShareContent before
 * a tap, because onClick reads those four fields. This object is both the click listener and the
 * share listener, so share results land in onResult, onError or onCancel, and each shows a toast.
 * Only success reaches the optional ShareCallback.
 */
package com.lantavel.tytrip.share;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.lantavel.tytrip.R;
import com.lantavel.tytrip.util.AppLogger;
import com.lantavel.tytrip.util.ToastUtils;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;

/**
 * Bottom popup (pop_show) offering WeChat, WeChat Moments, QQ, Qzone and Sina Weibo; a tap shares
 * the text, title, link and picture given by setShareContent through Umeng social.
 */
public class SharePopup implements View.OnClickListener, UMShareListener {

    /** Told when a share went through. */
    public interface ShareCallback {
        void onShareSuccess();
    }

    private static final AppLogger logger = new AppLogger(SharePopup.class);

    private final Activity activity;
    private final PopupWindow popup;
    /**
     * Optional: when null, a success only shows the toast.
     */
    private ShareCallback callback;
    private String text;
    private String imageUrl;
    private String title;
    private String targetUrl;

    public SharePopup(Activity activity) {
        this.activity = activity;
        View content = LayoutInflater.from(activity).inflate(R.layout.pop_show, null);
        content.findViewById(R.id.ll_pop_show_wx).setOnClickListener(this);
        content.findViewById(R.id.ll_pop_show_pyq).setOnClickListener(this);
        content.findViewById(R.id.ll_pop_show_qq).setOnClickListener(this);
        content.findViewById(R.id.ll_pop_show_qqzone).setOnClickListener(this);
        content.findViewById(R.id.ll_pop_show_sina).setOnClickListener(this);
        // Focusable, so the popup takes key and touch input, including back to close it.
        popup = new PopupWindow(content, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popup.setOutsideTouchable(true);
        // A transparent background is set together with outside touch so that a tap outside the
        // popup dismisses it.
        popup.setBackgroundDrawable(new ColorDrawable(0));
    }

    /** What is shared: the text, a picture URL (may be empty), the title and the link. */
    public void setShareContent(String text, String imageUrl, String title, String targetUrl) {
        this.text = text;
        this.imageUrl = imageUrl;
        this.title = title;
        this.targetUrl = targetUrl;
    }

    public void setCallback(ShareCallback callback) {
        this.callback = callback;
    }

    /** Shows the popup at the bottom of the anchor's window. */
    public void showPopup(View anchor) {
        popup.showAtLocation(anchor, Gravity.BOTTOM, 0, 0);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        SHARE_MEDIA platform;
        if (id == R.id.ll_pop_show_wx) {
            platform = SHARE_MEDIA.WEIXIN;
        } else if (id == R.id.ll_pop_show_pyq) {
            platform = SHARE_MEDIA.WEIXIN_CIRCLE;
        } else if (id == R.id.ll_pop_show_qq) {
            platform = SHARE_MEDIA.QQ;
        } else if (id == R.id.ll_pop_show_qqzone) {
            platform = SHARE_MEDIA.QZONE;
        } else {
            platform = SHARE_MEDIA.SINA;
        }
        ShareAction action = new ShareAction(activity).setPlatform(platform).setCallback(this)
                .withText(text).withTitle(title).withTargetUrl(targetUrl);
        // A null or empty URL shares without a picture.
        if (!TextUtils.isEmpty(imageUrl)) {
            action.withMedia(new UMImage(activity, imageUrl));
        }
        action.share();
        // The popup closes as soon as the share starts; the outcome arrives later on this object's
        // listener methods.
        popup.dismiss();
    }

    @Override
    public void onResult(SHARE_MEDIA platform) {
        ToastUtils.showShortToast(activity, "分享成功");
        if (callback != null) {
            callback.onShareSuccess();
        }
    }

    @Override
    public void onError(SHARE_MEDIA platform, Throwable error) {
        logger.error("share failed: " + platform, error);
        // A failure is logged and toasted, but the callback is not told.
        ToastUtils.showShortToast(activity, "分享失败");
    }

    @Override
    public void onCancel(SHARE_MEDIA platform) {
        ToastUtils.showShortToast(activity, "分享取消");
    }
}
