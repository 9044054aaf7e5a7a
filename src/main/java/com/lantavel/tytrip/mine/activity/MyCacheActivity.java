/*
 * Lists the strategy items cached in the local TripDao for the signed-in user, and lets the title
 * bar toggle an edit mode. Tapping an item opens the detail screen and registers a receiver for
 * LOCATION_BROADCAST_ACTION. When such a broadcast carries a position, the list selects that row
 * and posts a CacheScrollRunnable to it. Deleting goes through a confirmation popup whose callback
 * receives the list and position. Umeng analytics page events are recorded in onResume and
 * onPause.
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
import com.lantavel.tytrip.mine.account.MyCacheScreen;
import com.lantavel.tytrip.mine.adapter.CollectAdapter.OnDeleteListener;
import com.lantavel.tytrip.mine.adapter.CollectAdapter.OnItemLocationListener;
import com.lantavel.tytrip.model.StrategyItem;
import com.lantavel.tytrip.tools.activity.PracticalStrategyDetailsActivity;
import com.lantavel.tytrip.util.HintPopup;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

public class MyCacheActivity extends BaseActivity<MyCacheScreen> implements OnItemLocationListener, OnDeleteListener {
	
	/**
	 * Null until an item is first opened. It is registered at most once and released in
	 * onBeforeDestroy.
	 */
	private CacheRefreshReceiver cacheReceiver;
	public static final String LOCATION_BROADCAST_ACTION = "location_broadcast_send";
	
	/**
	 * Created on the first refreshList call and reused after that.
	 */
	TripDao cacheDb;
	
	@Override
	protected Class<MyCacheScreen> getPageClass() {
		return MyCacheScreen.class;
	}
	
	@Override
	protected void onInitPage(Bundle state) {
		page.setClickListeners(this, R.id.ll_title_right);
		page.getAdapter().setListeners(this, this);
		
		refreshList();
	}
	
	public static void start(Activity activity) {
		activity.startActivity(new Intent(activity, MyCacheActivity.class));
	}
	
	private void refreshList(){
		if(cacheDb == null){
			cacheDb = new TripDao(activityContext);
		}
		
		// Needs a signed-in user, because app.getUserInfo() is dereferenced without a check.
		List<StrategyItem> items = cacheDb.queryStrategyHomes(app.getUserInfo().getName());
		// A null or empty result shows the empty view and leaves the adapter's current items in
		// place.
		if(null != items && items.size() > 0){
			page.setEmptyVisible(false);
			page.getAdapter().setItems(cacheDb.queryStrategyHomes(app.getUserInfo().getName()));
		}else{
			page.setEmptyVisible(true);
		}
	}
	
	@Override
	public void onClick(View v) {
		super.onClick(v);
		
		if(R.id.ll_title_right == v.getId()) {
			TextView right = (TextView) page.getTitleRightLayout().getChildAt(0);
			String rightTitle = right.getText().toString();
			
			// The title text picks the direction: the edit label turns editing on, and any other
			// text turns it off.
			if(getString(R.string.edit).equals(rightTitle)) {
				page.setEditing(true);
			} else {
				page.setEditing(false);
			}
		}
	}
	
	@Override
	public void onItemLocation(int[] location, int width, int height,
			List<StrategyItem> items, int index) {
		
		// Passes the tapped view's screen location and size along with the title-bar height, and
		// the tag "strategy_cache" marks which list the items came from.
		PracticalStrategyDetailsActivity.startActivity(MyCacheActivity.this, location, width, height, 	
					page.getTitleRightLayout().getHeight(), items, index, "strategy_cache");
		
		// Registered after launching, so the list can follow position broadcasts while the detail
		// screen is in front.
		registerCacheReceiver();
	}
	
	
	class CacheRefreshReceiver extends BroadcastReceiver{
		final MyCacheActivity activity = MyCacheActivity.this;
		@Override
		public void onReceive(Context context, Intent intent) {
			
			if(LOCATION_BROADCAST_ACTION.equals(intent.getAction())){
				// A missing extra gives -1, which is ignored. Any other value selects that same
				// row index, with no offset.
				int index = intent.getIntExtra("position", -1);
				if(-1 != index){
					page.getListView().setSelection(index);
					
					page.getListView().post(new CacheScrollRunnable(this, index));
				}
			}
		}
	}
	
	private void registerCacheReceiver(){
		if(null == cacheReceiver){
			cacheReceiver = new CacheRefreshReceiver();
			IntentFilter filter = new IntentFilter(LOCATION_BROADCAST_ACTION);
			registerReceiver(cacheReceiver, filter);
		}
	}
	
	@Override
	protected void onBeforeDestroy() {
		super.onBeforeDestroy();
		
		// The check avoids unregistering a receiver that was never registered, which happens when
		// no item was opened.
		if(null != cacheReceiver){
			unregisterReceiver(cacheReceiver);
			cacheReceiver = null;
		}
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// onPageStart and onPageEnd are paired, so both use the same page name.
		MobclickAgent.onPageStart("实用攻略");
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("实用攻略");
	}
	
	@Override
	public void onDelete(List<StrategyItem> items, int position) {
		// Nothing is removed here. The list and position go to CacheDeleteCallback, which the
		// popup is given.
		HintPopup.getInstance(this).show(page.getView(), "清除缓存后，可以在实用攻略重新进行缓存!", false, 
				new CacheDeleteCallback(this, items, position));
	}
}
