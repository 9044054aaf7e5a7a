/*
 * Handles the broadcasts the JPush SDK sends to the app. onReceive first logs the action and every
 * extra through describeExtras, then branches on the action. Most actions are only logged. For a
 * received notification, its extra JSON is stored through JsonHandler.savePushMessage and
 * announced by notifyNewMessage. For an opened notification, MyMessageActivity is started with the
 * same extras.
 */
package com.lantavel.tytrip.jpush;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import cn.jpush.android.api.JPushInterface;

import com.lantavel.tytrip.config.JsonHandler;
import com.lantavel.tytrip.mine.activity.MyMessageActivity;
import com.lantavel.tytrip.util.AppLogger;
import com.lantavel.tytrip.util.Utils;

import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 
 * 自定义接收器
 */
public class MyReceiver extends BroadcastReceiver {
	private AppLogger log = new AppLogger(MyReceiver.class);

	@Override
	public void onReceive(Context context, Intent intent) {
		Bundle bundle = intent.getExtras();
		log.debug("[MyReceiver] onReceive - " + intent.getAction()
				+ ", extras: " + describeExtras(bundle));

		// Each action is compared with the constant first, so a null action falls through to the
		// final else branch and is logged as unhandled.
		if (JPushInterface.ACTION_REGISTRATION_ID.equals(intent.getAction())) {
			String regId = bundle
					.getString(JPushInterface.EXTRA_REGISTRATION_ID);
			log.debug("[MyReceiver] 接收Registration Id : " + regId);

		} else if (JPushInterface.ACTION_MESSAGE_RECEIVED.equals(intent
				.getAction())) {
			log.debug("[MyReceiver] 接收到推送下来的自定义消息: "
					+ bundle.getString(JPushInterface.EXTRA_MESSAGE));

		} else if (JPushInterface.ACTION_NOTIFICATION_RECEIVED.equals(intent
				.getAction())) {
			log.debug("[MyReceiver] 接收到推送下来的通知");
			int notifactionId = bundle
					.getInt(JPushInterface.EXTRA_NOTIFICATION_ID);
			log.debug("[MyReceiver] 接收到推送下来的通知的ID: " + notifactionId);
			// The empty default turns a missing extra into an empty string rather than null. Such
			// a notification is neither saved nor announced.
			String tipsJson = bundle.getString(JPushInterface.EXTRA_EXTRA, "");
			if (!Utils.isEmptyText(tipsJson)) {
				JsonHandler.savePushMessage(tipsJson, context);
                notifyNewMessage(context);
			}
		} else if (JPushInterface.ACTION_NOTIFICATION_OPENED.equals(intent
				.getAction())) {
			log.debug("[MyReceiver] 用户点击打开了通知");
			Intent mainIntent = new Intent(context, MyMessageActivity.class);
			mainIntent.putExtras(bundle);
			// NEW_TASK is needed because a receiver's context is not an activity. CLEAR_TOP closes
			// the activities above an existing MyMessageActivity in the task.
			mainIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
					| Intent.FLAG_ACTIVITY_CLEAR_TOP);
			context.startActivity(mainIntent);

		} else if (JPushInterface.ACTION_RICHPUSH_CALLBACK.equals(intent
				.getAction())) {
			log.debug("[MyReceiver] 用户收到到RICH PUSH CALLBACK: "
					+ bundle.getString(JPushInterface.EXTRA_EXTRA));

		} else if (JPushInterface.ACTION_CONNECTION_CHANGE.equals(intent
				.getAction())) {
			boolean connected = intent.getBooleanExtra(
					JPushInterface.EXTRA_CONNECTION_CHANGE, false);
			log.debug("[MyReceiver]" + intent.getAction()
					+ " connected state change to " + connected);
		} else {
			log.debug("[MyReceiver] Unhandled intent - " + intent.getAction());
		}
	}

	// 拼接所有的 intent extra 数据，用于日志输出
	private static String describeExtras(Bundle bundle) {
		StringBuilder sb = new StringBuilder();
		// Each key is read with the getter that matches its stored type: the notification id as an
		// int, the connection flag as a boolean, the extra as a JSON object with one line per JSON
		// key, and every other key as a string.
		for (String key : bundle.keySet()) {
			if (key.equals(JPushInterface.EXTRA_NOTIFICATION_ID)) {
				sb.append("\nkey:" + key + ", value:"
						+ bundle.getInt(key));
			} else if (key.equals(JPushInterface.EXTRA_CONNECTION_CHANGE)) {
				sb.append("\nkey:" + key + ", value:"
						+ bundle.getBoolean(key));
			} else if (key.equals(JPushInterface.EXTRA_EXTRA)) {
				// An empty extra adds nothing to the description, and continue moves on to the
				// next bundle key.
				if (bundle.getString(JPushInterface.EXTRA_EXTRA).isEmpty()) {
					AppLogger.debug("MyReceiver", "This message has no Extra data");
					continue;
				}

				try {
					JSONObject json = new JSONObject(bundle.getString(JPushInterface.EXTRA_EXTRA));
					Iterator<String> it = json.keys();

					while (it.hasNext()) {
						String myKey = it.next().toString();
						sb.append("\nkey:" + key + ", value: [" + 
								myKey + " - " +json.optString(myKey) + "]");
					}
				} catch (JSONException e) {
					// A malformed extra is only logged. Lines already appended for its keys stay,
					// and the remaining bundle keys are still described.
					AppLogger.debug("MyReceiver", "Get message extra JSON error!");
				}

			} else {
				sb.append("\nkey:" + key + ", value:"
						+ bundle.getString(key));
			}
		}
		return sb.toString();
	}
	
	private void notifyNewMessage(Context context){
	    // Receivers registered for this action string learn that a new push message arrived. The
	    // is_read extra is always true.
	    Intent intent = new Intent("is_new_message_broadcast");
	    intent.putExtra("is_read", true);
	    context.sendBroadcast(intent);
	}
}
