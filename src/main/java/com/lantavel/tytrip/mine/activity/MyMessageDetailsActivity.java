/*
 * Shows one message handed in by the caller. start stores the Message2 under the "messageBean"
 * extra, and onInitPage reads it back with the same key and passes it to the page.
 */
package com.lantavel.tytrip.mine.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.lantavel.tytrip.app.BaseActivity;
import com.lantavel.tytrip.mine.account.MyMessageScreen;
import com.lantavel.tytrip.model.Message2;

public class MyMessageDetailsActivity extends BaseActivity<MyMessageScreen> {
	
	@Override
	protected Class<MyMessageScreen> getPageClass() {
		return MyMessageScreen.class;
	}
	
	@Override
	protected void onInitPage(Bundle state) {
		// When opened without that extra, getSerializableExtra returns null and the page receives
		// null.
		Message2 message = (Message2) getIntent().getSerializableExtra("messageBean");
		page.loadMessage(message);
	}
	
	public static void start(Activity activity, Message2 message) {
		Intent intent = new Intent(activity, MyMessageDetailsActivity.class);
		intent.putExtra("messageBean", message);
		activity.startActivity(intent);
	}
	
}
