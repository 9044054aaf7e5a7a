/*
 * Runs on a background thread, posting ticks 60 down to -1 one second apart to the fragment's
 * handler, and posting -1 then stopping once countdownRunning turns false.
 */
package com.lantavel.tytrip.citylist;

class CountdownRunnable implements Runnable {
	final RegisterFragment fragment;
	
	CountdownRunnable(RegisterFragment fragment){
		this.fragment = fragment;
	}
	
	@Override
	public void run() {
		for (int i = 60; i > -2; i--) {
			if(fragment.countdownRunning){
				fragment.countdownHandler.sendEmptyMessage(i);
				try {
					Thread.sleep(1000);
				} catch (InterruptedException e) {
					fragment.logger.error("showCountDown", e);
				}
			}else{
				fragment.countdownHandler.sendEmptyMessage(-1);
				break;
			}
		}
	}
}
