/*
 * Holds the views of the mine page and the cache-size plumbing. initViews must run first: it finds
 * every view and passes the message and header backgrounds to the scroll view. refreshUserInfo
 * switches between the logged-out icon and the user block. calculateCacheSize and clearCache each
 * start a thread whose result comes back through cacheHandler, which either writes cacheSizeText
 * or, after clearing, recalculates.
 */
package com.lantavel.tytrip.mine.account;

import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.lantavel.tytrip.R;
import com.lantavel.tytrip.app.BaseBodyPage;
import com.lantavel.tytrip.config.ImageOptions;
import com.lantavel.tytrip.model.AddressInfo;
import com.lantavel.tytrip.widget.RoundImageView;
import com.lantavel.tytrip.widget.TitleScrollView;

public class MinePresenter extends BaseBodyPage {

    private LinearLayout loginYesLayout;
    private ImageView loginNoIcon;

    private RoundImageView headImage;
    private TextView nameText, signatureText;

    private TitleScrollView scrollView;
    private ImageView messageBg, headBg;

    private LinearLayout myCollectLayout, myCacheLayout, clearCacheLayout, settingLayout, evaluateLayout, aboutLayout;
    /**
     * Package-private so that CacheSizeHandler can set the size text.
     */
    TextView cacheSizeText;
    private ImageView messageIcon, messageNewDot;

    @Override
    public int getLayoutId() {
        return R.layout.fg_mine;
    }

    @Override
    public void initViews() {

        headImage = (RoundImageView) findView(R.id.rciv_fg_mine_head);
        nameText = (TextView) findView(R.id.tv_fg_mine_name);
        signatureText = (TextView) findView(R.id.tv_fg_mine_signature);
        messageBg = (ImageView) findView(R.id.iv_fg_mine_ic_message_bg);

        scrollView = (TitleScrollView) findView(R.id.tcv_fg_mine);
        headBg = (ImageView) findView(R.id.iv_fg_mine_head);
        // Both images must already be found, so this call stays after their lookups.
        scrollView.setup(messageBg, headBg);

        myCollectLayout = (LinearLayout) findView(R.id.ll_fg_mine_my_collect);
        myCacheLayout = (LinearLayout) findView(R.id.ll_fg_mine_my_cache);
        clearCacheLayout = (LinearLayout) findView(R.id.ll_fg_mine_clear_cache);
        cacheSizeText = (TextView) findView(R.id.tv_fg_mine_cache_size);
        settingLayout = (LinearLayout) findView(R.id.ll_fg_mine_setting);
        evaluateLayout = (LinearLayout) findView(R.id.ll_fg_mine_evaluate);
        aboutLayout = (LinearLayout) findView(R.id.ll_fg_mine_about);

        messageIcon = (ImageView) findView(R.id.iv_fg_mine_ic_message);
        messageNewDot = (ImageView) findView(R.id.iv_fg_mine_message_new);

        loginNoIcon = (ImageView) findView(R.id.iv_fg_mine_login_no);
        loginYesLayout = (LinearLayout) findView(R.id.iv_fg_mine_login_yes);
    }

    /**
     * With no user info only loginNoIcon is shown. Otherwise the user block is shown and filled:
     * the avatar loads from the user's getPhone value with the avatar options, the name comes from
     * getCode and the signature from getEmail.
     */
    public void refreshUserInfo() {
        AddressInfo user = app.getUserInfo();
        if (user == null) {
            loginNoIcon.setVisibility(View.VISIBLE);
            loginYesLayout.setVisibility(View.GONE);
        } else {
            loginNoIcon.setVisibility(View.GONE);
            loginYesLayout.setVisibility(View.VISIBLE);

            ImageLoader.getInstance().displayImage(user.getPhone(), headImage, ImageOptions.avatarOptions().build());

            nameText.setText(user.getCode());
            signatureText.setText(user.getEmail());
        }
    }

    /**
     * Created when the presenter is constructed, so it binds to that thread's Looper; the cache
     * workers post to it instead of touching views from their own threads.
     */
    Handler cacheHandler = new CacheSizeHandler(this);

    /**
     * Each call starts a new thread. Overlapping calls are not merged, so whichever message
     * arrives last sets the text.
     */
    public void calculateCacheSize() {
        new Thread(new CacheSizeCalculator(this)).start();

    }

    /**
     * The clearing thread sends message 2 when it is done, and that leads back to
     * calculateCacheSize.
     */
    public void clearCache() {
        new Thread(new CacheClearer(this)).start();
    }

    /**
     * The null check lets this run before initViews has found the dot.
     */
    public void showMessageDot(boolean show) {
        if (messageNewDot != null) {
            if (show) {
                messageNewDot.setVisibility(View.VISIBLE);
            } else {
                messageNewDot.setVisibility(View.GONE);
            }
        }

    }
}
