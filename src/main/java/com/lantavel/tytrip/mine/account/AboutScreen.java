/*
 * Shows the about page: initViews sets the title, finds its two views in the ac_about layout and
 * then fills the version label from the installed package's versionName.
 */
package com.lantavel.tytrip.mine.account;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lantavel.tytrip.R;
import com.lantavel.tytrip.app.BaseBodyView;

public class AboutScreen extends BaseBodyView {

    private TextView versionText;
    private LinearLayout feedbackView;

    @Override
    public void initViews() {

        setTitleRes(R.string.title_activity_about);

        feedbackView = (LinearLayout) findView(R.id.ll_ac_about_feedback);
        versionText = (TextView) findView(R.id.tv_ac_about_version);

        showVersion();
    }

    @Override
    public int getLayoutId() {
        return R.layout.ac_about;
    }

    private void showVersion() {
        try {
            // Looking up this app's own package normally succeeds; if NameNotFoundException is
            // thrown, setText is never reached, so the label keeps its layout text and the
            // exception is only logged.
            PackageInfo pinfo = activityContext.getPackageManager().getPackageInfo(activityContext.getPackageName(), 0);
            versionText.setText("版本：" + pinfo.versionName);
        } catch (PackageManager.NameNotFoundException e) {
            logger.info("getVersion", e);
        }
    }

}
