/*
 * Shows the signed-in user's journeys in a paged pull-to-refresh list, and lets a long-pressed row
 * have its trip dates cleared or be deleted. loadJourneys sends request 21 and the two confirm
 * callbacks send 37 and 38; every reply comes back through onResultChanged, which branches on that
 * id. pageIndex is the shared paging state: it names the next page to fetch and grows after each
 * non-empty page. It goes back to PAGE_START on pull-down, on the refresh broadcast, after a
 * successful delete and on logout. selectedPosition marks the row in edit mode, and while it is
 * set, normal item clicks do nothing.
 */
package com.lantavel.tytrip.assistant.journey;

import okhttp3.Request;
import okhttp3.Response;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.lantavel.tytrip.R;
import com.lantavel.tytrip.activity.LoginRegistrationActivity;
import com.lantavel.tytrip.app.BaseFragment;
import com.lantavel.tytrip.assistant.activity.CreateJourneyActivity;
import com.lantavel.tytrip.assistant.activity.SetTripTimeActivity;
import com.lantavel.tytrip.assistant.activity.TripListActivity;
import com.lantavel.tytrip.assistant.activity.TripTimeListActivity;
import com.lantavel.tytrip.assistant.itinerary.AssistantFragment;
import com.lantavel.tytrip.config.JsonHandler;
import com.lantavel.tytrip.config.RequestFactory;
import com.lantavel.tytrip.database.TripDao;
import com.lantavel.tytrip.error.RequestException;
import com.lantavel.tytrip.model.AddressInfo;
import com.lantavel.tytrip.model.ResponseError;
import com.lantavel.tytrip.model.TravelNote;
import com.lantavel.tytrip.ui.alarm.AlarmHelper;
import com.lantavel.tytrip.util.HintPopup;
import com.lantavel.tytrip.util.ItemListener;
import com.lantavel.tytrip.widget.LoadingDialog;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 行程计划列表fragment
 */
public class TripListFragment extends BaseFragment<AssistantFragment>
	implements View.OnClickListener, AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener,
	PullToRefreshBase.OnRefreshListener2<ListView>, ItemListener<Object>{
	
	/** 每页条目初始页 */
	private static final int PAGE_START = 1;

	/** 页面大小 */
	private static final int PAGE_SIZE = 10;
	
	/** 当前页码 */
	private int pageIndex = PAGE_START;
	
	/** 广播接收器 */
	private RefreshReceiver refreshReceiver;
	
	/** 上次获焦时间 */
	private long lastResumeTime = 0L;
	
	/**
	 * 选中列表条目索引
	 */
	private int selectedPosition = -1;

	/**
	 * 广播接收器
	 */
	private class RefreshReceiver extends BroadcastReceiver{

		/**
		 * This only resets paging; the list reloads from page one the next time onResume or
		 * onHiddenChanged(false) finds pageIndex equal to PAGE_START.
		 */
		@Override
		public void onReceive(Context context, Intent intent) {
			pageIndex = PAGE_START;
		}
	}

	@Override
	protected Class<AssistantFragment> getPageClass() {
		return AssistantFragment.class;
	}

	@SuppressWarnings("unchecked")
	@Override
	protected void onInitPage() {
		// Starts on the empty page until a load returns rows.
		view.setEmptyState(false);
		IntentFilter filter = new IntentFilter(getText(R.string.action_refresh_assistant).toString());
		refreshReceiver = new RefreshReceiver();
		// This is registered on the host and paired with unregisterReceiver in
		// onBeforeDestroyView.
		host.registerReceiver(refreshReceiver, filter);
		view.setClickListeners(this, R.id.rl_assistant_empty);
		view.setClickListeners(this, R.id.tv_title_right);
		view.getListView().setOnItemClickListener(this);
		view.getListView().getRefreshableView().setOnItemLongClickListener(this);
		view.getAdapter().setItemListener(this);
		view.getListView().setOnRefreshListener(this);
		// Pauses Universal Image Loader work while the list scrolls and while it flings.
		view.setOnScrollListener(new PauseOnScrollListener(ImageLoader.getInstance(), true, true));
	}
	
	/**
	 * 加载行程列表数据
	 * @param isShowLoading 是否显示加载框
	 * @param pageIndex 页码
	 */
	private void loadJourneys(boolean isShowLoading, int pageIndex){
		AddressInfo user = app.getUserInfo();
		// With no signed-in user the request is skipped and the login screen opens instead.
		if(user == null){
			LoginRegistrationActivity.start(getActivity(), true);
		}else{
			// 获取行程计划列表
			Map<String, String> params = new HashMap<String, String>();
			params.put("userId", user.getName()); // 用户账号
			// start carries the page number itself, so the second page sends start=2 with
			// length=10.
			params.put("start", String.valueOf(pageIndex));
			params.put("length", String.valueOf(PAGE_SIZE));
			// The 21 comes back as requestId in onResultChanged to pick the list branch.
			RequestFactory.newPlainGetRequest(21, "/assistant/v1/getUserJourenys", params)
					.setCallback(this)
					.setShowLoading(isShowLoading)
					.execute();
		}
	}
	
	public static TripListFragment newInstance(){
		return new TripListFragment();
	}

	@Override
	protected void onBeforeDestroyView() {
		super.onBeforeDestroyView();
		// The null check and reset keep a second call from unregistering the same receiver again.
		if(refreshReceiver != null){
			host.unregisterReceiver(refreshReceiver);
			refreshReceiver = null;
		}
	}
	
	@Override
	public void onLoadingChanged(boolean isLoading, int requestCode) {
		// Only shows the dialog here; onRequestDone dismisses it.
		if(isLoading){
			LoadingDialog.getInstance().show(host, "");
		}
	}
	
	@Override
	public void onRequestDone(int requestCode) {
		// The view may already be gone when a reply arrives late, so the pull spinner is stopped
		// only if the view still exists.
		if(view != null){
			view.getListView().onRefreshComplete();
		}
		// Dismissed after every finished request, whichever call showed it.
		LoadingDialog.getInstance().dismiss();
	}
	
	@Override
	public void onResultChanged(int requestId, int statusCode, String result,
			Bundle bundle) {
		// Stops the pull spinner before branching, so no request id leaves it running.
		view.getListView().onRefreshComplete();
		if(requestId == 37){ // 清空旅期
			if(200 == statusCode){ // 请求成功
				selectedPosition = -1; // 清空未选中状态
				view.getAdapter().setSelectedPosition(-1);
				showToast("清空成功");
				view.setPullDisabled(false);
				int position = -1;
				// The position that onItemAction put in the bundle lets only that row be updated;
				// without it the whole list is fetched again from page one.
				if(bundle != null && -1 != (position = bundle.getInt("position", -1))){
					TravelNote journey = view.getAdapter().getJourney(position);
					// The value from getEndDate is what the confirm callbacks send as jaid, and it
					// also keys the stored alarm.
					String jaid = journey.getEndDate();
					TripDao dao = new TripDao(appContext);
					String userId = app.getUserInfo().getName();
					dao.deleteTripAlarm(userId, jaid);
					// With "0" here, onItemClick sends this row to SetTripTimeActivity again.
					journey.setImageUrl("0"); // 0 表示未设置旅期
					journey.setSummary("未可设置旅期"); // 设置旅期默认值
					view.getAdapter().replaceJourney(position, journey);
					// Alarms are rebuilt from the DAO after this journey's alarm has been deleted.
					AlarmHelper.reset(appContext, dao, userId);
				}else{
					pageIndex = PAGE_START;
					loadJourneys(true, pageIndex);
				}
				selectedPosition = -1; // 清空未选中状态
				view.getAdapter().setSelectedPosition(-1);
			}else{
				showToast(JsonHandler.parseError(result).getMessage());
			}
		}else if(requestId == 21){ // 行程列表
			if(200 == statusCode){ // 请求成功
				List<TravelNote> journeys = JsonHandler.parseUserJourneyAssistants(result).getList("list", TravelNote.class);
				// A first-page reply replaces everything, so the adapter is emptied even when the
				// reply has no rows.
				if(PAGE_START == pageIndex){
					view.getAdapter().clear(); // 清空现有数据
				}
				if(journeys.size() > 0){ // 如果返回的集合有值
					if(PAGE_START == pageIndex){
						view.getAdapter().setJourneys(journeys);
						// Scrolls back to the top after a fresh first page.
						view.getListView().getRefreshableView().setSelection(0);
					}else{
						view.getAdapter().addJourneys(journeys);
					}
					view.setEmptyState(true);
					// Only a non-empty page moves paging on. After page 1 arrives pageIndex is 2
					// and the next pull-up sends start=2; an empty page 2 leaves pageIndex at 2.
					pageIndex ++; // 页码递增
				}else{
					// pageIndex never drops below PAGE_START, so this test means the first page;
					// an empty later page leaves the rows already shown as they are.
					if(pageIndex < PAGE_START +1){ // 没有数据时，显示空页面
						view.setEmptyState(false);
					}
				}
			}else{
				ResponseError responseError = JsonHandler.parseError(result);
				// On a later page, a 404 from buildFieldString is taken as the end of the data and
				// shown as a toast instead of the server message.
				if((PAGE_START != pageIndex) && "404".equals(responseError.buildFieldString())){
					showToast("没有更多数据了");
				}else{
					if(pageIndex < PAGE_START+1){
						view.setEmptyState(false);
					}
					showToast(responseError.getMessage());
				}
			}
		}else if(requestId == 38){ // 删除行程
			if(200 == statusCode){ // 请求成功
				showToast("删除成功");
				view.setPullDisabled(false);
				int position = -1;
				// The row and its alarm are removed locally first; the list is then fetched again
				// from page one regardless.
				if(bundle != null && -1 != (position = bundle.getInt("position", -1))){
					String jaid = view.getAdapter().getJourney(position).getEndDate();
					TripDao dao = new TripDao(appContext);
					String userId = app.getUserInfo().getName();
					dao.deleteTripAlarm(userId, jaid);
					view.getAdapter().removeJourney(position);
					AlarmHelper.reset(appContext, dao, userId);
				}
				// Reset before reloading so the reply to request 21 replaces rows instead of
				// appending them.
				pageIndex = PAGE_START;
				loadJourneys(true, pageIndex);
				selectedPosition = -1; // 清空未选中状态
				view.getAdapter().setSelectedPosition(-1);
				// Checks the rows left in the adapter after the local removal.
				if(view.getAdapter().getJourneys().size() == 0){ // 已经无数据了
					view.setEmptyState(false);
				}
			}else{
				showToast(JsonHandler.parseError(result).getMessage());
			}
		}
	}
	
	@Override
	public void onErrorChanged(Request request, Response response,
			Exception e) {
		super.onErrorChanged(request, response, e);
		if(view != null){
			// A RequestException past the first page is taken as the end of the data; on the first
			// page, any error shows the empty page.
			if(e instanceof RequestException){
				if(pageIndex < PAGE_START + 1){ // 如果是第一页数据
					view.setEmptyState(false);
				}else{
					showToast("没有更多数据了");
				}
			}else{
				if(pageIndex < PAGE_START + 1){ // 如果是第一页数据
					view.setEmptyState(false);
				}
			}
		}
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		// Pull-down restarts at page one without the loading dialog, because the pull spinner
		// shows progress.
		pageIndex = PAGE_START;
		loadJourneys(false, pageIndex);
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		// Pull-up fetches pageIndex as it stands, which already points past the last loaded page.
		loadJourneys(false, pageIndex);
	}

	@Override
	public void onItemAction(int actionId, final int position, View contentView,
			Object item) {
		switch(actionId){
		case R.id.tv_assistantTrip_clear:
			// The position travels in this bundle through the confirm callback and the request
			// extras back to onResultChanged.
			Bundle bundleClear = new Bundle();
			bundleClear.putInt("position", position);
			final String jaid = (view.getAdapter().getJourney(position)).getEndDate();
			// Nothing is sent until the popup is confirmed; ClearJourneyConfirm then issues
			// request 37.
			HintPopup.getInstance(getActivity()).show(view.getView(), "是否需要清空？", false,
					new ClearJourneyConfirm(this, jaid, bundleClear));
			break;
		case R.id.tv_assistantTrip_del:
			Bundle bundleDel = new Bundle();
			bundleDel.putInt("position", position);
			final String deljaid = (view.getAdapter().getJourney(position)).getEndDate();
			// Nothing is sent until the popup is confirmed; DeleteJourneyConfirm then issues
			// request 38.
			HintPopup.getInstance(getActivity()).show(view.getView(), "是否要删除?", false,
					new DeleteJourneyConfirm(this, deljaid, bundleDel));
			break;
		case R.id.tv_assistantTrip_cancel:
			// Cancel leaves edit mode and turns pulling back on, which the long press had turned
			// off.
			selectedPosition = -1; // 清空未选中状态
			view.getAdapter().setSelectedPosition(-1);
			view.setPullDisabled(false);
			break;
		case R.id.tv_assistantTrip_triplist:
			// Like onItemClick, this acts only outside edit mode.
			if(-1 == selectedPosition){
				TravelNote journey = view.getAdapter().getJourney(position);
				String jaid1 = journey.getEndDate();
				TripListActivity.start(host, jaid1);
			}
			break;
		}
	}

	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view,
			int position, long id) {
		// Subtracts one to turn the ListView position into an adapter index, the same offset
		// onItemClick uses.
		int tp = position-1;
		this.view.getAdapter().setSelectedPosition(tp);
		selectedPosition = tp;
		// Pulling stays off until cancel, a successful clear or a successful delete turns it back
		// on.
		this.view.setPullDisabled(true);
		// Returning true consumes the long press.
		return true;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		if(-1 == selectedPosition){ // 未选中状态
			TravelNote journey = this.view.getAdapter().getJourneys().get(position-1);
			String url = journey.getImageUrl();
			// An empty or "0" image url means the journey has no trip dates yet, so the date
			// setter opens; otherwise the trip time list opens.
			if(TextUtils.isEmpty(url) || "0".equals(url)){
				String beginTime = journey.getStartDate();
				String endTime = journey.getEndDate();
				SetTripTimeActivity.start(activityContext, endTime, beginTime, journey.buildFieldString());
			}else{
				TripTimeListActivity.launch(activityContext, journey);
			}
		}
	}
	
	@Override
	public void onClick(View v) {
		// The empty-page area and the title's right button both create a journey, sending a
		// signed-out user to login first.
		switch(v.getId()){
		case R.id.rl_assistant_empty:
			if(app.getUserInfo() == null){ // 未登录
				LoginRegistrationActivity.start(getActivity(), true);
			}else{
				CreateJourneyActivity.start(host);
			}
			break;
		case R.id.tv_title_right:
			if(app.getUserInfo() == null){ // 未登录
				LoginRegistrationActivity.start(getActivity(), true);
			}else{
				CreateJourneyActivity.start(host);
			}
			break;
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// Marks the start of the visible period whose length onHiddenChanged reports when the page
		// is hidden.
		lastResumeTime = System.currentTimeMillis();
		MobclickAgent.onEvent(activityContext, getString(R.string.event_assistant_home));
		if(app.getUserInfo() != null){ // 已登录
			// pageIndex equal to PAGE_START means nothing has loaded yet or paging was reset, so
			// page one is fetched; otherwise the rows already held are shown.
			if(PAGE_START == pageIndex){ // 未开始时
				loadJourneys(true, pageIndex);
			}else{
				view.setEmptyState(true);
			}
		}else{ // 未登录
			// Signing out drops all rows and resets paging, so a later sign-in loads from page
			// one.
			pageIndex = PAGE_START;
			view.getAdapter().setJourneys(new ArrayList<TravelNote>());
			view.setEmptyState(false);
		}
	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		// Becoming visible repeats the onResume logic.
		if(!hidden){
			lastResumeTime = System.currentTimeMillis();
			MobclickAgent.onEvent(activityContext, getString(R.string.event_assistant_home));
			if(app.getUserInfo() != null){ // 已登录
				if(PAGE_START == pageIndex){ // 未开始时
					loadJourneys(true, pageIndex);
				}else{
					view.setEmptyState(true);
				}
			}else{ // 未登录
				pageIndex = PAGE_START;
				view.getAdapter().setJourneys(new ArrayList<TravelNote>());
				view.setEmptyState(false);
			}
		}else if(0 != lastResumeTime){
			Map<String, String> map = new HashMap<String, String>();
			// Reports the visible time in milliseconds, cast to int, as the event value with an
			// empty attribute map.
			MobclickAgent.onEventValue(activityContext, getString(R.string.event_assistant_time), 
					map, (int)(System.currentTimeMillis() - lastResumeTime));
			lastResumeTime = 0L;
		}
	}
	
}
