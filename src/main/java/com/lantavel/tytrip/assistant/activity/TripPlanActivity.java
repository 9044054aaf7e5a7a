/*
 * Edits one day of a trip plan. The day arrives as a serialized Order with a title and a trip id,
 * and the screen returns to its caller with REQUEST_CODE_TRIP_PLAN as the result code. Place and
 * hotel search screens share one request code, and their results add or rename route rows or set
 * the hotel name. Traffic tools are fetched once by request 32 and kept in a field. The title-bar
 * button posts every collected row as JSON in request 36, and for each type-0 row it saves or
 * deletes a local alarm in the background and then reschedules the next one.
 */
package com.lantavel.tytrip.assistant.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.lantavel.tytrip.R;
import com.lantavel.tytrip.app.BaseActivity;
import com.lantavel.tytrip.assistant.itinerary.TripPlanPage;
import com.lantavel.tytrip.config.JsonBodies;
import com.lantavel.tytrip.config.JsonHandler;
import com.lantavel.tytrip.config.RequestFactory;
import com.lantavel.tytrip.config.TypedMap;
import com.lantavel.tytrip.database.TripDao;
import com.lantavel.tytrip.model.Alarm;
import com.lantavel.tytrip.model.DualLabel;
import com.lantavel.tytrip.model.Order;
import com.lantavel.tytrip.model.OrderDetail;
import com.lantavel.tytrip.model.ResponseError;
import com.lantavel.tytrip.model.ToolDetail;
import com.lantavel.tytrip.util.TimeUtils;
import com.lantavel.tytrip.util.Utils;
import com.lantavel.tytrip.ui.alarm.AlarmHelper;
import com.lantavel.tytrip.widget.LoadingDialog;
import com.umeng.analytics.MobclickAgent;

import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TripPlanActivity extends BaseActivity<TripPlanPage> implements
		CompoundButton.OnCheckedChangeListener, TripPlanPage.RouteRenameListener {

	/**
	 * Serves as the request code in launch and as the result code after a successful save;
	 * TripTimeListActivity checks both before reloading.
	 */
	public static final int REQUEST_CODE_TRIP_PLAN = 0xA8;

	private static final String TRIP_TIME_BEAN_EXTRA = "TripTimeBean";

	public static final String INDEX_EXTRA = "Index";

	public static final String JAID_EXTRA = "Jaid";

	/**
	 * The Order being edited. Its getPhone() value is shown in the title and forms the leading
	 * part of each alarm's departure string.
	 */
	private Order tripTime;

	/**
	 * Built once from the Order and passed to every place and hotel search.
	 */
	private String cityIds;

	private boolean hasChanges;

	/**
	 * Place and hotel searches share this request code. Their results are told apart by result
	 * code: PlacesSearchActivity.placeSearchRequestCode for places,
	 * HotelSearchActivity.RESULT_HOTEL_SEARCH for the hotel.
	 */
	private final int placesRequestCode = 0x199;

	private TripDao clockDao;

	/**
	 * Stays null until request 32 succeeds. After that, clicks on the traffic row show the popup
	 * without another request.
	 */
	private List<DualLabel> trafficTools;
	
	private String userId;

	private String assistantId;

	@Override
	protected Class<TripPlanPage> getPageClass() {
		return TripPlanPage.class;
	}

	@Override
	protected void onInitPage(Bundle savedInstanceState) {
		Intent intent = getIntent();
		String title = intent.getStringExtra(INDEX_EXTRA);
		// Required extra: launch always sets it, and every later step reads tripTime.
		tripTime = (Order) intent.getSerializableExtra(TRIP_TIME_BEAN_EXTRA);
		page.setTitle(title + "  " + tripTime.getPhone());
		cityIds = tripTime.buildFieldString();
		assistantId = tripTime.getId();
		page.fillPlan(tripTime, this);
		// The user name keys the alarm rows written and looked up by the clock task.
		userId = app.getUserInfo().getName();
		clockDao = new TripDao(appContext);
		page.setClickListeners(this, R.id.ll_tripplan_traffic,
				R.id.ll_tripplan_time, R.id.tv_tripplan_addplace,
				R.id.ll_tripplan_addplace, R.id.tv_tripplan_editroute,
				R.id.ll_tripplan_hotel);
		page.setCheckedListener(this, R.id.cb_tripplan_clock);
	}

	public static void launch(Activity startingActivity, String title,
			String tripId, Order tripTime) {
		// Records an analytics event, then starts for a result so the caller learns when a save
		// has finished.
		MobclickAgent.onEvent(startingActivity,	startingActivity.getString(R.string.event_trip_plan));
		Intent intent = new Intent(startingActivity, TripPlanActivity.class);
		intent.putExtra(INDEX_EXTRA, title);
		intent.putExtra(JAID_EXTRA, tripId);
		intent.putExtra(TRIP_TIME_BEAN_EXTRA, tripTime);
		startingActivity.startActivityForResult(intent, REQUEST_CODE_TRIP_PLAN);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
		// typeList returns one place name and typeCustom a list of custom places. A missing type
		// defaults to 2 and is ignored. Index -1 means append new routes; any other index renames
		// that route.
		if (placesRequestCode == requestCode
				&& PlacesSearchActivity.placeSearchRequestCode == resultCode) {
			if (intent != null) {
				int type = intent.getIntExtra("type", 2);
				if (PlacesSearchActivity.typeList == type) {
					String placeName = intent
							.getStringExtra("PlaceName");
					int index = intent
							.getIntExtra("Index", -1);
					if (-1 != index) {
						page.renameRoute(index, placeName);
					} else {
						page.addRouteView(this, placeName, null);
					}
				} else if (PlacesSearchActivity.typeCustom == type) {
					ArrayList<String> data = intent
							.getStringArrayListExtra("CustomPlaceList");
					int index = intent.getIntExtra("Index", -1);
					if (-1 != index) {
						// When renaming, a missing or empty list renames the route to an empty
						// string.
						if (data == null || data.size() == 0) {
							data = new ArrayList<String>();
							data.add("");
						}
						page.renameRoute(index, data.get(0));
					} else {
						// In append mode each returned name adds one route view, in list order.
						int size = data.size();
						for (int i = 0; i < size; i++) {
							String name = data.get(i);
							page.addRouteView(this, name, null);
						}
					}
				}
			}
		}
		// 酒店
		else if (placesRequestCode == requestCode
				&& HotelSearchActivity.RESULT_HOTEL_SEARCH == resultCode) {
			if (intent != null) {
				String hotel = intent.getStringExtra("HotelName");
				page.setHotelName(hotel);
			}
		}
		super.onActivityResult(requestCode, resultCode, intent);
	}

	@Override
	public void onLoadingChanged(boolean loading, int requestCode) {
		// It is called with loading true or false and shows the dialog in both cases;
		// onRequestDone dismisses it.
		LoadingDialog.getInstance().show(self, "");
	}

	@Override
	public void onRequestDone(int requestCode) {
		LoadingDialog.getInstance().dismiss();
	}

	@Override
	public void onResultChanged(int requestCode, int code, String json,
			Bundle arguments) {
		if (32 == requestCode) {
			if (HttpURLConnection.HTTP_OK == code) {
				TypedMap<String, Object> map = JsonHandler
						.parseTrafficTools(json);
				// The tools are cached before clickTraffic runs, so onClick on the traffic row
				// takes the popup branch from then on.
				trafficTools = map.getList("list", DualLabel.class);
				page.clickTraffic();
			} else {
				ResponseError error = JsonHandler.parseError(json);
				showToast(error.getMessage());
			}
		} else if (36 == requestCode) {
			if (HttpURLConnection.HTTP_OK == code) {
				int index = -1;
				// Turns the title back into a zero-based day. For example, "D3" becomes "3", which
				// gives index 2; a title that is only "D" leaves index at -1. The caller reloads
				// and expands that day.
				String position = getIntent().getStringExtra(INDEX_EXTRA);
				if (!Utils.isEmptyText(position.replace("D", "")))
					index = Integer.parseInt(position.replace("D", "")) - 1;
				Intent intent = new Intent();
				intent.putExtra("Index", index);
				setResult(REQUEST_CODE_TRIP_PLAN, intent);
				finish();
			} else {
				ResponseError error = JsonHandler.parseError(json);
				showToast(error.getMessage());
			}
		}
	}

	@Override
	public void renameRoute(int index, String currentName) {
		// Opens the place search with this route's index and current name, so the result renames
		// the route in place rather than appending.
		PlacesSearchActivity.start(self, placesRequestCode, cityIds, index,
				currentName);
	}

	@Override
	public void onCheckedChanged(CompoundButton b, boolean checked) {
		// Only checking the box shows the options. The box's checked state and its tag are read
		// later, at save time.
		if (checked) {
			page.showClockOptions();
		}
	}

	@Override
	public void onClick(View view) {
		super.onClick(view);
		switch (view.getId()) {
		case R.id.ll_tripplan_hotel:
			// Passes the current hotel name, or "" when there is none, so the search can start
			// from it.
			HotelSearchActivity.start(self, placesRequestCode, cityIds,
					TextUtils.isEmpty(page.getHotelName()) ? "" : page
							.getHotelName());
			break;
		case R.id.ll_tripplan_traffic:
			// The first click only starts the fetch and breaks. The popup appears once the result
			// has filled the cache.
			if (trafficTools == null) {
				Utils.hideSoftInput(activityContext, page.getDepartingEdit());
				HashMap<String, String> params = new HashMap<String, String>();
				RequestFactory.newPlainGetRequest(32, "/assistant/v1/getTrafficTool", params).setCallback(this).execute();
				break;
			}
			page.showTrafficPopup(trafficTools);
			break;
		case R.id.ll_tripplan_time:
			Utils.hideSoftInput(activityContext, page.getDepartingEdit());
			TextView timeLabel = (TextView) view
					.findViewById(R.id.tv_tripplan_time);
			page.showDeparturePicker(timeLabel, null);
			break;
		case R.id.tv_tripplan_addplace:
		case R.id.ll_tripplan_addplace:
			// Adding places is ignored while the route list is in edit mode.
			if (!page.isEditing()) {
				PlacesSearchActivity.start(self, placesRequestCode, cityIds, -1,
						"");
			}
			break;
		case R.id.tv_tripplan_editroute:
			Utils.hideSoftInput(activityContext, page.getDepartingEdit());
			page.setEditing(!page.isEditing());
			break;
		case R.id.ll_title_right: {
			// A null list means nothing is saved and the screen stays open.
			List<OrderDetail> details = page.collectItems();
			if (details != null) {
				int size = details.size();
				// With no rows now and none in the original Order, there is nothing to save, so
				// the screen finishes without a request or a result.
				if (size < 1 && tripTime.getItems().size() == 0) {
					finish();
					return;
				}
				Map<String, Object> params = new HashMap<String, Object>();
				params.put("asid", assistantId);
				List<Object> tempList = new ArrayList<Object>();
				OrderDetail od;
				for (int i = 0; i < size; i++) {
					od = details.get(i);
					// Type-0 rows are cast to ToolDetail. Their enabled flag mirrors the clock
					// checkbox, and each one starts its own alarm task alongside the save request.
					if (od.getType() == 0) {
						ToolDetail td = (ToolDetail) od;
						if (page.getClockCheck().isChecked()) {
							td.setEnabled(true);
						} else {
							td.setEnabled(false);
						}
						new OperationClockTask().execute(td);

					}
					// Every row, whatever its type, goes into the body through toMap.
					tempList.add(od.toMap());
				}
				// The rows and the asid are serialized together as one JSON object and sent as the
				// single form field "dtails".
				params.put("assistantDtail", tempList);
				String json = JsonBodies.toJsonObject(params);
				Map<String, String> map = new HashMap<String, String>();
				map.put("dtails", json);
				RequestFactory.newFormPostRequest(36, "/assistant/v1/addAssistantDtail", map).setCallback(this).execute();
			}
			break;
		}
		}
	}
	
	@Override
	protected void onResume() {
		super.onResume();
	}

	/**
	 * The database work runs in doInBackground; onPostExecute then schedules or cancels the system
	 * alarm on the main thread.
	 */
	private class OperationClockTask extends AsyncTask<ToolDetail, Void, Alarm> {

		@Override
		protected void onPreExecute() {

		}

		@Override
		protected Alarm doInBackground(ToolDetail... details) {
			return saveClock(details);
		}

		@Override
		protected void onPostExecute(Alarm alarm) {
			showClockResult(alarm);
		}

		protected Alarm saveClock(ToolDetail... details) {
			// Only the first argument is used; execute is always called with one detail.
			ToolDetail detail = details[0];
			try {
				if (detail.isEnabled()) {
					// The checkbox tag holds an hour offset, and the alarm fires that many hours
					// before departure. For example, a start time of 08:30 with tag 2 gives 06:30,
					// and tag 9 gives 23:30 on the previous day, because Calendar.add rolls the
					// date.
					int index = (Integer) page.getClockCheck().getTag();
					String departing = tripTime.getPhone() + " "
							+ detail.getStartTime();
					long millis = TimeUtils.parseMillis(
							TimeUtils.DateFormatPattern.YYYY_MM_DD_HH_MM_EN,
							departing);
					Calendar c = Calendar.getInstance();
					c.setTimeInMillis(millis);
					c.add(Calendar.HOUR_OF_DAY, -index);
					String jaid = getIntent().getStringExtra(JAID_EXTRA);
					// The row also stores the trip id from the intent, the tool, the departure
					// place and the offset.
					clockDao.insertClock(userId, jaid, assistantId, c.getTimeInMillis(), detail.getTool(), detail.getDeparting(), index, detail.isEnabled());
				} else {
					// A disabled row removes the stored alarm for this user and plan.
					clockDao.deleteAlarm(userId, assistantId);
				}
				// After either change, looks up the user's alarm again. Any exception is logged
				// and yields null, which cancels the system alarm.
				return AlarmHelper.findAlarm(clockDao, userId);
			} catch (Exception e) {
				logger.info("OperationClockTask doInBackground", e);
				return null;
			}
		}
		
		protected void showClockResult(Alarm alarm) {
			// A found alarm is scheduled; null cancels any scheduled alarm.
			if (alarm != null) {
				AlarmHelper.schedule(activityContext, alarm);
			} else {
				AlarmHelper.cancel(appContext);
			}
		}

	}

}
