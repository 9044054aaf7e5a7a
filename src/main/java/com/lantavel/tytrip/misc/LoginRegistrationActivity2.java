/*
 * Login and registration container screen: it lays out a full-screen background that runs past the
 * right edge and offers helpers to hide the bottom tabs, animate the logo and ask about GPS. The
 * logo animation moves logoView up by a measured size while its alpha goes 1 → 0.5 → 1, and
 * LogoUpdateListener and LogoAnimatorEndListener set its image during and after the run.
 * showGpsPrompt builds a centered, dimmed popup: its cancel button only dismisses it, and its
 * confirm button runs the callback and then dismisses it.
 */
package com.lantavel.tytrip.misc;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lantavel.tytrip.R;
import com.lantavel.tytrip.app.BaseBodyView;
import com.lantavel.tytrip.util.PopupBuilder;
import com.lantavel.tytrip.util.Utils;

public class LoginRegistrationActivity2 extends BaseBodyView {

    private ImageView backgroundView;
    private View bottomView;
    ImageView logoView;

    @Override
    public int getLayoutId() {
        return R.layout.ac_login_registration;
    }

    @Override
    public void initViews() {
        bottomView = findView(R.id.rg_loginreg_bottom);
        logoView = (ImageView) findView(R.id.iv_loginreg_logo);
        backgroundView = (ImageView) findView(R.id.iv_ac_launch_bg);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // A -100 px right margin with MATCH_PARENT lets the background reach 100 px past the right
        // edge of its parent.
        params.setMargins(0, 0, -100, 0);
        backgroundView.setLayoutParams(params);
    }

    public void hideBottomTabs() {
        bottomView.setVisibility(View.GONE);
    }

    public void playLogoAnimation() {
        // The second entry of the measured size sets how far up the logo travels; for example, if
        // sizes[1] is 120, the logo ends at translationY -120.
        int[] sizes = Utils.measureView(logoView);
        AnimatorSet animatorsSet = new AnimatorSet();
        ObjectAnimator animator1 = ObjectAnimator.ofFloat(logoView, "translationY", 0f, -sizes[1]);
        ObjectAnimator animator2 = ObjectAnimator.ofFloat(logoView, "alpha", 1f, 0.5f,1f);
        animatorsSet.playTogether(animator1, animator2);
        animatorsSet.addListener(new LogoAnimatorEndListener(this));
        animator2.addUpdateListener(new LogoUpdateListener(this));
        // With a duration of 0, the set goes straight to its end values.
        animatorsSet.setDuration(0);
        animatorsSet.start();
    }

    public void showGpsPrompt(final ConfirmCallback callback) {
        // Touches outside the popup do not dismiss it, so it closes through its buttons.
        final PopupWindow popup = new PopupBuilder(host, rootView, R.layout.pop_notic)
                .setGravity(Gravity.CENTER)
                .setOutsideTouchable(false)
                .setType(PopupBuilder.TYPE_DIM)
                .show();
        View contentView = popup.getContentView();
        TextView queryText = (TextView) contentView.findViewById(R.id.tv_popcenter_text);
        queryText.setText("是否要打卡GPS进行定位");

        View cancel = contentView.findViewById(R.id.tv_popcenter_cancel);
        View confim = contentView.findViewById(R.id.tv_popcenter_query);
        cancel.setOnClickListener(new PopupDismissListener(this, popup));
        confim.setOnClickListener(new PopupConfirmListener(this, callback, popup));
    }

    /**
     * Supplied by the caller of showGpsPrompt; onConfirm runs before the popup is dismissed.
     */
    public interface ConfirmCallback {
        void onConfirm();
    }
}
