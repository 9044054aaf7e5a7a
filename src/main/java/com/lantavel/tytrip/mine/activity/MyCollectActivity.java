/*
 * Shows the signed-in user's collected strategies as a paged, pull-to-refresh list fetched from
 * the server, with an edit mode for deleting entries. pageIndex is the shared cursor. Pull-down
 * resets it to 1, pull-up reuses its current value, and each successful list reply adds the page
 * and moves it forward. Replies are told apart by request type: 52 for the list and 53 for a
 * delete, whose success removes the row at deletePosition. Opening an entry launches the detail
 * screen and registers a receiver that scrolls the list to a position sent by broadcast.
 */
package com.lantavel.tytrip.mine.activity;

import okhttp3.Request;
import okhttp3.Response;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2;
import com.lantavel.tytrip.R;
import com.lantavel.tytrip.app.BaseActivity;
import com.lantavel.tytrip.config.JsonHandler;
import com.lantavel.tytrip.config.RequestFactory;
import com.lantavel.tytrip.config.TypedMap;
import com.lantavel.tytrip.mine.account.MyCollectScreen;
import com.lantavel.tytrip.mine.adapter.MyCollectAdapter.OnGridItemLocationListener;
import com.lantavel.tytrip.model.ResponseError;
import com.lantavel.tytrip.model.StrategyItem;
import com.lantavel.tytrip.tools.activity.PracticalStrategyDetailsActivity;
import com.lantavel.tytrip.util.HintPopup;
import com.lantavel.tytrip.widget.LoadingDialog;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MyCollectActivity extends BaseActivity<MyCollectScreen> implements OnRefreshListener2<ListView>, OnGridItemLocationListener {

	/**
	 * Registered on the first opened entry and released in onBeforeDestroy.
	 */
	private CollectRefreshReceiver collectReceiver;
	/**
	 * Same action string as in MyCacheActivity, so a registered receiver on either screen reacts
	 * to the same broadcasts.
	 */
	public static final String LOCATION_BROADCAST_ACTION = "location_broadcast_send";
	
	@Override
	protected Class<MyCollectScreen> getPageClass() {
		return MyCollectScreen.class;
	}
	
	@Override
	protected void onInitPage(Bundle state) {
		// Mode.BOTH turns on pulling in both directions. onPullDownToRefresh reloads from page 1,
		// and onPullUpToRefresh fetches the next page.
		page.refreshListView.setMode(Mode.BOTH);
		page.setRefreshLabels();
		page.refreshListView.setOnRefreshListener(this);
		
		page.getAdapter().setItemClickListener(this);
		
		loadCollections();
		
	}
	
	public static void start(Activity activity) {
		activity.startActivity(new Intent(activity, MyCollectActivity.class));
	}
	
	/**
	 * A page cursor starting at 1 and sent as "start". After the first success it holds 2, so the
	 * next pull-up asks for start=2 with length=10.
	 */
	private int pageIndex = 1;
	private void loadCollections() {
		Map<String, String> params = new HashMap<String, String>();
        // Needs a signed-in user, because app.getUserInfo() is dereferenced without a check.
        params.put("userId", app.getUserInfo().getName());
        params.put("start", ""+pageIndex);
        params.put("length", "10");

        // Type 52 identifies this list request in onResultChanged.
        RequestFactory.newPlainGetRequest(52, "/userInfo/v1/getUserCollection", params).setCallback(this).execute();
	}
	
	@Override
	public void onLoadingChanged(boolean show, int requestType) {
		LoadingDialog.getInstance().show(this, "");
	}
	
	@Override
	public void onRequestDone(int requestType) {
		
		// Ends the pull spinner on every finished request, not only on type 52.
		if(page != null) {
			page.refreshListView.onRefreshComplete();
		}
		
        LoadingDialog.getInstance().dismiss();
        
	}
	
	@Override
	public void onErrorChanged(Request request, Response response, Exception e) {
		super.onErrorChanged(request, response, e);
		
		if(page != null) {
			page.refreshListView.onRefreshComplete();
			// Only a failure on the first page shows the empty view. A failure on a later page
			// keeps the rows already loaded.
			if(1 == pageIndex) {
				page.setEmptyVisible(true);
			}
		}
	}
	
	@Override
	public void onResultChanged(int requestType, int statusCode, String json, Bundle state) {
		
		if(52 == requestType) {
			page.refreshListView.onRefreshComplete();
			
			if(200 == statusCode) {
				TypedMap<String, Object> data = JsonHandler.parseSpotList(json);
				List<StrategyItem> list = data.getList("list", StrategyItem.class);
				
				// Clearing only on page 1 makes a pull-down replace the list, while later pages
				// are added to it.
				if(1 == pageIndex) {
					page.clearCollects();
				}
				page.onDataLoaded(list, requestType);
                // Advanced only on status 200, so a failed page is asked for again with the same
                // start.
                pageIndex++;
				page.setEmptyVisible(false);
				
            } else {
            	ResponseError error = JsonHandler.parseError(json);
            	// On a later page, error field "404" only shows a no-more-data toast. On page 1,
            	// any error shows the empty view and then the server message.
            	if(1 != pageIndex && "404".equals(error.buildFieldString())) {
            		showToast("没有更多数据了");
            	} else {
            		if(1 == pageIndex) {
            			page.setEmptyVisible(true);
            		}
            		showToast(error.getMessage());
            	}
            }
			
		} else if(53 == requestType) {
			if(200 == statusCode) {
				// Relies on deletePosition holding the row index of the delete that produced this
				// reply.
				page.removeItem(deletePosition);
				showToast("删除成功");
				
				// Removing the last row shows the empty view and switches edit mode off.
				if(page.getAdapter().getItems().size() == 0) {
					page.setEmptyVisible(true);
					page.setEditing(false, this);
				}
                
            } else {
            	ResponseError error = JsonHandler.parseError(json);
                showToast(error.getMessage());
            }
		}
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		// Reset before loading, so the reply clears the old rows.
		pageIndex = 1;
		loadCollections();
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		// Keeps pageIndex, which already points past the last loaded page.
		loadCollections();
	}
	
	@Override
	public void onClick(View v) {
		super.onClick(v);

		if(R.id.ll_title_right == v.getId()) {
			TextView right = (TextView) page.getTitleRightLayout().getChildAt(0);
			String rightTitle = right.getText().toString();
			if(getString(R.string.edit).equals(rightTitle)) {
				page.setEditing(true, this);
			} else {
				page.setEditing(false, this);
			}
		}
		
	}
	
	/**
	 * -1 until set, and read only by the type-53 branch of onResultChanged.
	 */
	int deletePosition = -1;
	public void confirmDelete(int position, String uid) {
		// Nothing is deleted here. The position and uid go to CollectDeleteCallback, which the
		// popup is given.
		HintPopup.getInstance(this).show(page.getView(), "是否需要删除此收藏!", false, 
				new CollectDeleteCallback(this, position, uid));
	}
	
	@Override
	public void onItemLocation(int[] location, int width, int height,
			List<StrategyItem> items, int index) {
		
		PracticalStrategyDetailsActivity.startActivity(MyCollectActivity.this, location, width, height, 	
					page.getTitleRightLayout().getHeight(), items, index, "strategy_collect");
		
		registerCollectReceiver();
	}
	
	class CollectRefreshReceiver extends BroadcastReceiver{
		final MyCollectActivity activity = MyCollectActivity.this;
		
		@Override
		public void onReceive(Context context, Intent intent) {
			if(LOCATION_BROADCAST_ACTION.equals(intent.getAction())){
				int index = intent.getIntExtra("position", -1);
				if(-1 != index){
					// Unlike the cache screen, the broadcast position is shifted by one. For
					// example, position 3 selects list row 4, for both the selection and the
					// posted CollectScrollRunnable.
					page.getListView().setSelection(index+1);
					page.getListView().post(new CollectScrollRunnable(this, index+1));
				}
			}
		}
	}
	
	private void registerCollectReceiver(){
		if(null == collectReceiver){
			collectReceiver = new CollectRefreshReceiver();
			IntentFilter filter = new IntentFilter();
			filter.addAction(LOCATION_BROADCAST_ACTION);
			registerReceiver(collectReceiver, filter);
		}
	}
	
	@Override
	protected void onBeforeDestroy() {
		super.onBeforeDestroy();
		
		// Cleared after unregistering, so the receiver is never unregistered twice.
		if(null != collectReceiver){
			unregisterReceiver(collectReceiver);
			collectReceiver = null;
		}
	}
}
