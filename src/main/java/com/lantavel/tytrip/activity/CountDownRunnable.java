/*
 * Counts from 60 down to -1, posting each value to the activity's handler once a second; clearing
 * countdownRunning posts -1 early and stops the loop.
 */
package com.lantavel.tytrip.activity;

class CountDownRunnable implements Runnable {
	
	final FindPasswordActivity activity;
	
	CountDownRunnable(FindPasswordActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		for (int i = 60; i > -2; i--) {
			
			if (!activity.countdownRunning) {
				
				activity.handler.sendEmptyMessage(-1);
				
				break;
				
			} else {
				
				activity.handler.sendEmptyMessage(i);
			}
			
			// An interrupted sleep is only logged, and the count carries on.
			try {
				Thread.sleep(1000);
			} catch (InterruptedException e) {
				activity.logger.info("showCountDown", e);
			} 	
		}
		
	}
	
}
