package com.lantavel.tytrip.jpush;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

final class ToastRunnable implements Runnable {
	final Context context;
	final String message;

	ToastRunnable(Context context, String message) {
		this.context = context;
		this.message = message;
	}

	@Override
	public void run() {
		// A Looper lets a Toast be shown off the main thread. loop() then blocks this thread until
		// the looper quits, once the short toast has been shown and hidden.
		Looper.prepare();
		Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				Looper.myLooper().quitSafely();
			}
		}, 3500);
		Looper.loop();
	}
}
