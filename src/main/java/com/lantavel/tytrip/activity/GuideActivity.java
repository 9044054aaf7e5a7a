/*
 * A guide screen whose only behaviour of its own is to swallow the back key, so the user cannot
 * leave it that way.
 */
package com.lantavel.tytrip.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;

import com.lantavel.tytrip.app.BaseActivity;
import com.lantavel.tytrip.misc.GuidePage;

public class GuideActivity extends BaseActivity<GuidePage> {

    @Override
    protected Class<GuidePage> getPageClass() {
        return GuidePage.class;
    }

    @Override
    protected void onInitPage(Bundle savedInstanceState) {
    }

    public static void start(Activity context) {
        context.startActivity(new Intent(context, GuideActivity.class));
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
// 用户按下的是否为返回键
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Returning true consumes the back key so the activity is not finished by it; all
            // other keys go to the default handling.
            return true;
        }

        return super.onKeyDown(keyCode, event);
    }
}
