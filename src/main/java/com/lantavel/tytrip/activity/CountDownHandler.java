/*
 * Shows the countdown on FindPasswordActivity's page: any what other than -1 displays that many
 * seconds, while -1 hides it and resets the label to "60 s".
 */
package com.lantavel.tytrip.activity;

import android.os.Handler;
import android.os.Message;

class CountDownHandler extends Handler {
	
	final FindPasswordActivity activity;
	
	CountDownHandler(FindPasswordActivity activity) {
		this.activity = activity;
	}

	@Override
	public void dispatchMessage(Message msg)  {
		if (activity.page != null) {
			if (-1 != msg.what) {
				activity.page.showCountdown(true, msg.what + " s");
			} else {
				activity.page.showCountdown(false, "60 s");
			}
		}
	}
	
}
