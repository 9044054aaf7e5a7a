/*
 * Shows a short toast for CacheStrategyService, cancelling the previous one first so a new message
 * replaces it instead of queueing behind it.
 */
package com.lantavel.tytrip.service;

import android.widget.Toast;

class ToastTask implements Runnable {
	
	final String message;
	final CacheStrategyService service;
	
	ToastTask(CacheStrategyService service, String message) {
		this.service = service;
		this.message = message;
	}
	
	@Override
	public void run() {
		if (service.toast != null) {
			service.toast.cancel();
			service.toast = null;
		}
		service.toast = Toast.makeText(service, message, Toast.LENGTH_SHORT);
		service.toast.show();
	}
	
}
