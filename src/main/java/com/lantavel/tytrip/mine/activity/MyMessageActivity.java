/*
 * Shows locally cached messages of type 0 for the current user, and the title-bar button toggles
 * the list's edit mode. Each "is_new_message_broadcast" reloads the list. onInitPage must create
 * messageCacheDb before the first load. The receiver registered there calls the same loadMessages
 * until onBeforeDestroy unregisters it.
 */
package com.lantavel.tytrip.mine.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.lantavel.tytrip.R;
import com.lantavel.tytrip.app.BaseActivity;
import com.lantavel.tytrip.database.TripDao;
import com.lantavel.tytrip.mine.account.MyMessageActivity2;
import com.lantavel.tytrip.model.Message2;

import java.util.List;

public class MyMessageActivity extends BaseActivity<MyMessageActivity2> {
	
	private NewMessageReceiver receiver;
	/**
	 * Set only at its declaration and sent to the query as the string "0".
	 */
	private int messageType = 0;
	private TripDao messageCacheDb;
	
	@Override
	protected Class<MyMessageActivity2> getPageClass() {
		return MyMessageActivity2.class;
	}
	
	@Override
	protected void onInitPage(Bundle state) {
		// Must exist before loadMessages runs, since that method uses it directly.
		messageCacheDb = new TripDao(activityContext);
		loadMessages();
		
		page.setClickListeners(this, R.id.ll_title_right);
		
		if(receiver == null) {
			receiver = new NewMessageReceiver();
			IntentFilter filter = new IntentFilter("is_new_message_broadcast");
			// jpush/MyReceiver sends it as a global broadcast; onBeforeDestroy unregisters it.
			registerReceiver(receiver, filter);
		}
		
	}
	
	class NewMessageReceiver extends BroadcastReceiver {
		
		@Override
		public void onReceive(Context ctx, Intent data) {
			loadMessages();
		}
	}
	
	private void loadMessages() {
		String userId = "0";
		// Signed-out users query with userId "0".
		if(app.getUserInfo() != null) userId = app.getUserInfo().getName();
		List<Message2> messages = messageCacheDb.queryMessages(messageType + "", userId);
		// A non-empty result clears the adapter before refilling it, so a reload from the receiver
		// does not repeat rows. An empty result shows the tip and leaves the old rows.
		if(messages.size() > 0){
			page.getAdapter().clearItems();
			page.getAdapter().appendItems(messages);
		}else {
			page.setEmptyTipVisible(true);
		}
	}
	
	public static void start(Activity activity) {
		activity.startActivity(new Intent(activity, MyMessageActivity.class));
	}
	
	@Override
	public void onClick(View v) {
		super.onClick(v);
		
		if(R.id.ll_title_right == v.getId()) {
			TextView right = (TextView) page.getTitleRightLayout().getChildAt(0);
			String rightTitle = right.getText().toString();
			
			// The title text picks the direction: the edit label turns edit mode on, and any other
			// text turns it off.
			if(getString(R.string.edit).equals(rightTitle)) {
				page.setEditMode(true);
			} else {
				page.setEditMode(false);
			}
		}
		
	}
	
	@Override
	protected void onBeforeDestroy() {
		super.onBeforeDestroy();
		
		if(receiver != null) {
			unregisterReceiver(receiver);
		}
	}
}
