/*
 * Update listener attached to the logo's alpha animator: on each frame where the animated alpha is
 * below 0.6 it sets the logo image resource, for example at 0.55 while alpha moves down toward
 * 0.5.
 */
package com.lantavel.tytrip.misc;

import android.animation.ValueAnimator;

import com.lantavel.tytrip.R;

class LogoUpdateListener implements ValueAnimator.AnimatorUpdateListener {

    final LoginRegistrationActivity2 loginRegistration;

    LogoUpdateListener(LoginRegistrationActivity2 loginRegistration) {
        this.loginRegistration = loginRegistration;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        if ((Float) animation.getAnimatedValue() < 0.6) {
            loginRegistration.logoView.setImageResource(R.drawable.logo);
        }
    }
}
