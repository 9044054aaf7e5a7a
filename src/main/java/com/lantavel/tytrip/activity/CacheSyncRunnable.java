/*
 * When a user is logged in, walks every entry of the shared-preferences cache. For each one it
 * deletes the strategy stored under that entry's key for the user's name through TripDao, then
 * removes the entry from the cache.
 */
package com.lantavel.tytrip.activity;

import android.text.TextUtils;

import com.lantavel.tytrip.app.SAApplication;
import com.lantavel.tytrip.database.TripDao;
import com.lantavel.tytrip.model.AddressInfo;
import com.lantavel.tytrip.util.SharedPrefsCache;

import java.util.Map;

class CacheSyncRunnable implements Runnable {
	
	final LaunchActivity activity;
	
	CacheSyncRunnable(LaunchActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		
		AddressInfo localUser = SAApplication.getInstance().getUserInfo();
		
		if (localUser != null) {
		
			Map<String, ?> syncData = SharedPrefsCache.getAll(SAApplication.getInstance());
			
			for (Map.Entry<String, ?> entry : syncData.entrySet()) {
				
				// Appending "" turns a null key or value into "null", so this test skips only
				// empty strings.
				if (!TextUtils.isEmpty(entry.getKey() + "") && !TextUtils.isEmpty(entry.getValue() + "")) {
					
					new TripDao(SAApplication.getInstance()).deleteStrategy(entry.getKey() + "", localUser.getName());
					
					SharedPrefsCache.remove(SAApplication.getInstance(), entry.getKey() + "");
					
				}
					
			}
		
		}
	
	}
	
}
