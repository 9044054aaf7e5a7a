/*
 * End listener for the logo animation in LoginRegistrationActivity2: when the animator set
 * finishes it sets the logo image resource, so the final picture is in place whatever the update
 * listener did during the run.
 */
package com.lantavel.tytrip.misc;

import android.animation.Animator;

import com.lantavel.tytrip.R;
import com.lantavel.tytrip.base.AnimatorListenerBase;

class LogoAnimatorEndListener extends AnimatorListenerBase {

    final LoginRegistrationActivity2 loginRegistration;

    LogoAnimatorEndListener(LoginRegistrationActivity2 loginRegistration) {
        this.loginRegistration = loginRegistration;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        loginRegistration.logoView.setImageResource(R.drawable.logo);
    }
}
