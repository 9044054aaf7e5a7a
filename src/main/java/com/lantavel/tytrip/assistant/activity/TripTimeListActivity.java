/*
 * Shows a trip's days as a pull-to-refresh expandable list. The days are paged from the server ten
 * at a time by request 27, and the trip's confirm and total counts come from request 26.
 * currentPage is the next page to fetch: pull-down and a save result from TripPlanActivity reset
 * it to the first page, pull-up reuses it, and each non-empty page advances it. After a load, the
 * list expands a requested day or else the server's current day.
 */
package com.lantavel.tytrip.assistant.activity;

import okhttp3.Request;
import okhttp3.Response;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ExpandableListView;

import com.handmark.pulltorefresh.library.AnimatedExpandableListView;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.lantavel.tytrip.R;
import com.lantavel.tytrip.app.BaseActivity;
import com.lantavel.tytrip.assistant.itinerary.TripTimeListFragment;
import com.lantavel.tytrip.config.JsonHandler;
import com.lantavel.tytrip.config.RequestFactory;
import com.lantavel.tytrip.config.TypedMap;
import com.lantavel.tytrip.error.RequestException;
import com.lantavel.tytrip.model.Order;
import com.lantavel.tytrip.model.ResponseError;
import com.lantavel.tytrip.model.TravelNote;
import com.lantavel.tytrip.util.ItemListener;
import com.lantavel.tytrip.widget.LoadingDialog;
import com.umeng.analytics.MobclickAgent;

import java.net.HttpURLConnection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TripTimeListActivity extends BaseActivity<TripTimeListFragment>
		implements AbsListView.OnScrollListener, ExpandableListView.OnGroupClickListener, PullToRefreshBase.OnRefreshListener2<AnimatedExpandableListView>, ItemListener<Object> {

	private static final int PAGE_SIZE = 10;

	private static final int FIRST_PAGE = 1;

	/**
	 * The latest totalItemCount reported by onScroll, used to keep the scroll place when a page is
	 * appended.
	 */
	private int totalItems;

	/**
	 * A 1-based number for the next page to request.
	 */
	private int currentPage;

	private String jaid;

	private static String TRIP_BEAN_EXTRA = "AssistantTripBean";

	public TripTimeListActivity() {
		super();
		currentPage = FIRST_PAGE;
	}

	@Override
	protected Class<TripTimeListFragment> getPageClass() {
		return TripTimeListFragment.class;
	}

	@Override
	protected void onInitPage(Bundle savedInstanceState) {
		page.hideTitleBar();
		// The counts read "0" of "0" until request 26 answers.
		page.showProgress("0", "0");
		TravelNote tb = (TravelNote) getIntent().getSerializableExtra(
				TRIP_BEAN_EXTRA);
		page.loadBackground(tb.getCityName());
		// Taken from getEndDate() of the TravelNote, it is sent with both requests and passed to
		// both child screens.
		jaid = tb.getEndDate();
		// An index of -1 means no day was asked for, so the server's current day is expanded.
		loadPage(-1, currentPage);
		fetchMenuCount();
		page.setTripHeader(tb);
		page.setClickListeners(this, R.id.ll_tripTimeList_back,
				R.id.ll_triptimelist_right);
		page.getAdapter().setItemListener(this);
		page.getPullToRefreshList().setOnRefreshListener(this);
		page.getExpandableList().setOnScrollListener(this);
		page.getExpandableList().setOnGroupClickListener(this);
	}

	public static void launch(Context context, TravelNote bean) {
		MobclickAgent.onEvent(context, context.getString(R.string.event_trip_time_list));
		Intent intent = new Intent(context, TripTimeListActivity.class);
		intent.putExtra(TRIP_BEAN_EXTRA, bean);
		context.startActivity(intent);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (TripPlanActivity.REQUEST_CODE_TRIP_PLAN == requestCode
				&& TripPlanActivity.REQUEST_CODE_TRIP_PLAN == resultCode) {
			currentPage = FIRST_PAGE;
			// The result's index is the day just edited. The list reloads from the first page and
			// expands that day.
			loadPage(data.getIntExtra("Index", -1), currentPage);
		}
		// A TripListActivity result refreshes only the counts.
		if (TripListActivity.requestCode == requestCode
				&& TripListActivity.requestCode == resultCode) {
			fetchMenuCount();
		}
	}

	private void fetchMenuCount() {
		Map<String, String> params = new HashMap<String, String>();
		params.put("jaid", jaid);
		// Requests the counts without the loading dialog.
		RequestFactory.newPlainGetRequest(26, "/assistant/v1/getMenuCount", params).setCallback(this).setShowLoading(false).execute();
	}

	private void loadPage(int index, int start) {
		Bundle args = new Bundle();
		// The index travels in the request extras and comes back as arguments in onResultChanged.
		args.putInt("Index", index);
		Map<String, String> params = new HashMap<String, String>();
		params.put("jaid", jaid);
		// start carries the page number, not an item offset. For example, the second page sends
		// start=2 and length=10.
		params.put("start", String.valueOf(start));
		params.put("length", String.valueOf(PAGE_SIZE));
		RequestFactory.newPlainGetRequest(27, "/assistant/v1/getAssistantInfo", params).setCallback(this).setExtras(args).execute();
	}

	@Override
	public void onLoadingChanged(boolean loading, int requestCode) {
		// Only the start of loading shows the dialog; the end is handled in onRequestDone.
		if (loading) {
			LoadingDialog.getInstance().show(self, "");
		}
	}

	@Override
	public void onRequestDone(int requestCode) {
		// Only the page request ends the refresh and dismisses the dialog, since request 26 never
		// shows it.
		if (requestCode == 27) {
			if (page != null) {
				page.getPullToRefreshList().onRefreshComplete();
			}
			LoadingDialog.getInstance().dismiss();
		}
	}

	@Override
	public void onResultChanged(int requestCode, int code, String json,Bundle arguments) {
		if (requestCode == 27) {
			if (HttpURLConnection.HTTP_OK == code) {
				page.getPullToRefreshList().onRefreshComplete();
				String userId = app.getUserInfo().getName();
				// The item offset of this page, passed to the parser. For example, page 3 gives
				// (3-1)*10 = 20.
				int offset = (currentPage - 1) * PAGE_SIZE;
				TypedMap<String, Object> response = JsonHandler.parseAssistantInfo(appContext, offset, userId,
						json);
				
				List<Order> trips = response.getList("list", Order.class);
				// The first page clears the groups before its size is checked, so an empty first
				// page leaves the list empty.
				if (currentPage == FIRST_PAGE) {
					page.getAdapter().clearGroups();
				}
				if (trips.size() > 0) {
					if (currentPage == FIRST_PAGE) {
						AnimatedExpandableListView rv = page.getPullToRefreshList().getRefreshableView();
						page.getAdapter().replaceGroups(trips);
						rv.setSelection(0);
					} else {
						AnimatedExpandableListView rv = page.getPullToRefreshList().getRefreshableView();
						// For example, after two pages currentPage is 3 and (3-1)*10 is 20. With
						// totalItems at 25 and the first visible position at 22, the group passed
						// on is 22-(25-20) = 17.
						int lastVisible = rv.getFirstVisiblePosition()
								- (totalItems - (currentPage - 1) * PAGE_SIZE);
						page.getAdapter().appendGroups(trips);
						// Posted so that the selection runs after the list has taken in the
						// appended groups.
						rv.post(new ScrollToGroupRunnable(this, lastVisible));
					}
					int day = response.getInt("CurDayPosition");
					int index = arguments.getInt("Index", -1);
					// An explicit index wins over CurDayPosition; when both are -1, nothing is
					// expanded.
					if (-1 != index) {
						page.loadOrExpandGroup(index);
					} else if (-1 != day) {
						page.loadOrExpandGroup(day);
					}
					// Only a non-empty page advances, so the next pull-up requests the same page
					// again.
					currentPage++;
				}
			} else {
				ResponseError error = JsonHandler.parseError(json);
				// A 404 on a later page shows a "no more data" toast; every other error shows the
				// server's message.
				if (FIRST_PAGE != currentPage
						&& "404".equals(error.buildFieldString())) {
					showToast("没有更多数据了");
				} else {
					showToast(error.getMessage());
				}
			}
		} else if (requestCode == 26) {
			if (HttpURLConnection.HTTP_OK == code) {
				TypedMap<String, Object> map = JsonHandler.parseMenuCount(json);
				String total = map.getString("total");
				String unfinished = map.getString("confirm");
				page.showProgress(unfinished, total);
			} else {
				ResponseError error = JsonHandler.parseError(json);
				showToast(error.getMessage());
				// On failure the counts fall back to "0" of "0".
				page.showProgress("0", "0");
			}
		}
	}

	@Override
	public void onErrorChanged(Request request, Response info,
			Exception exception) {
		super.onErrorChanged(request, info, exception);
		// A RequestException after at least one page has loaded is shown as "no more data".
		if (exception instanceof RequestException) {
			if (currentPage >= 2) {
				showToast("没有更多数据了");
			}
		}
	}

	@Override
	public boolean onGroupClick(ExpandableListView parent, View groupView,
			int groupPosition, long id) {
		// 当前分组是否被展开
		if (page.isGroupExpanded(groupPosition)) {
			page.collapseGroup(groupPosition);
		} else {
			page.loadOrExpandGroup(groupPosition);
		}
		// Returning true consumes the click, so only the page's own collapse or expand runs.
		return true;
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		logger.verbose("当前位置：：：" + firstVisibleItem + "===" + visibleItemCount + "===" + totalItemCount);
		totalItems = totalItemCount;
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<AnimatedExpandableListView> refreshView) {
		// A refresh restarts from page one; the first page then replaces all groups.
		currentPage = FIRST_PAGE;
		loadPage(-1, currentPage);
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<AnimatedExpandableListView> refreshView) {
		// currentPage already points past the last page loaded.
		loadPage(-1, currentPage);
	}

	@Override
	public void onItemAction(int actionId, int pos, View v, Object data) {
		switch (actionId) {
		case R.id.iv_triptime_edit:
			Order bean = page.getAdapter().getGroupItem(pos);
			// The title is "D" plus the 1-based day, for example pos 0 gives "D1", which
			// TripPlanActivity turns back into index 0 after a save.
			TripPlanActivity.launch(self, "D" + (pos + 1), jaid, bean);
			break;
		}		
	}

	@Override
	public void onClick(View view) {
		super.onClick(view);
		switch (view.getId()) {
		case R.id.ll_tripTimeList_back:
			back(view);
			break;
		case R.id.ll_triptimelist_right:
			// Opens the trip list for this trip; its result refreshes only the counts.
			TripListActivity.start(self, jaid);
			break;
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

}
