/*
 * Reschedules a user's reminder: for each intent with a non-empty UserId, the alarm stored for
 * that user is looked up through AlarmHelper and scheduled, or the reminder is cancelled when none
 * is found; intents without an id are ignored.
 */
package com.lantavel.tytrip.service;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.lantavel.tytrip.database.TripDao;
import com.lantavel.tytrip.model.Alarm;
import com.lantavel.tytrip.ui.alarm.AlarmHelper;

/**
 * An {@link IntentService} subclass for handling asynchronous task requests in
 * a service on a separate handler thread.
 */
public class UpdateRemiderService extends IntentService {
	/**
	 * Extra key naming the user whose alarm is rescheduled.
	 */
	public static final String USER_ID_EXTRA = "UserId";

	private TripDao cacheDatabase;
	private Context context;

	public UpdateRemiderService() {
		super("UpdateRemiderService");
	}

	@Override
	public void onCreate() {
		super.onCreate();
		context = getApplicationContext();
		cacheDatabase = new TripDao(context);
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		final String userId = intent.getStringExtra(USER_ID_EXTRA);
		if (!TextUtils.isEmpty(userId)) {
			Alarm alarm = AlarmHelper.findAlarm(cacheDatabase, userId);
			if (null != alarm) {
				AlarmHelper.schedule(context, alarm);
			} else {
				AlarmHelper.cancel(context);
			}
		}
	}

}
