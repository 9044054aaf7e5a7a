/*
 * Lets the user build a trip from a start city and destination cities, then saves it to the
 * server. A user at level "1" has the saved journey fetched (request 5); anyone else gets a blank
 * trip whose start city comes from the cached location or from a later location broadcast. City
 * picks come back through onActivityResult into the adapter. The start buttons send the adapter's
 * city ids as a new journey (request 9) or as a change to journeyId (request 10). onResultChanged
 * handles each response by request type and updates the stored user's level and journey id.
 */
package com.lantavel.tytrip.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.lantavel.tytrip.R;
import com.lantavel.tytrip.adapter.SetTripAdapter;
import com.lantavel.tytrip.app.BaseActivity;
import com.lantavel.tytrip.config.JsonHandler;
import com.lantavel.tytrip.config.RequestFactory;
import com.lantavel.tytrip.config.TypedMap;
import com.lantavel.tytrip.database.TripDao;
import com.lantavel.tytrip.misc.SetTripPage;
import com.lantavel.tytrip.model.AddressInfo;
import com.lantavel.tytrip.model.ContactInfo;
import com.lantavel.tytrip.model.ExpenseRecord;
import com.lantavel.tytrip.model.FlightTicket;
import com.lantavel.tytrip.model.PointOfInterest;
import com.lantavel.tytrip.util.CollectionUtils;
import com.lantavel.tytrip.util.ItemListener;
import com.lantavel.tytrip.util.ResourceUtil;
import com.lantavel.tytrip.util.StreamHandler;
import com.lantavel.tytrip.util.Utils;
import com.lantavel.tytrip.widget.LoadingDialog;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class SetTripActivity extends BaseActivity<SetTripPage> implements ItemListener<Object> {

	/**
	 * Request code that marks results from CityListActivity; onActivityResult ignores any other
	 * code.
	 */
	private static final int REQUEST_CODE_CITY = 400;

	/**
	 * Extra key put as true on the add-journey broadcast that follows a successful reset (request
	 * 17).
	 */
	public static final String RESET_TRIP_EXTRA = "IsResetTrip";

	private TripDao journeyStore;

	/**
	 * Journey id taken from the request-5 response and sent as "jid" when modifying (request 10)
	 * or resetting (request 17); it stays null until that response arrives.
	 */
	private String journeyId;

	private SetTripAdapter adapter;

	@Override
	protected Class<SetTripPage> getPageClass() {
		return SetTripPage.class;
	}

	@Override
	protected void onInitPage(Bundle savedInstance) {

		adapter = page.getAdapter();
		adapter.setItemListener(this);

		// Users at level "1" get their saved journey fetched, plus the reset and modify buttons;
		// others get a blank trip and only the create button.
		AddressInfo localUser = app.getUserInfo();

		if ("1".equals(localUser.getLevel())) {

			HashMap<String, String> request = new HashMap<>();
			request.put("userId", localUser.getName());

			RequestFactory.newPlainGetRequest(5, "/userInfo/v1/getUserJourney", request).setCallback(this).execute();

			page.setClickListeners(this, R.id.tv_settrip_reset, R.id.tv_settrip_start2);

		} else {

			page.showNewTrip();

			loadStartCity();

			page.setClickListeners(this, R.id.tv_settrip_start1);

		}

		journeyStore = new TripDao(appContext);

		page.setAddClickListener(this);

	}

	/**
	 * Fills adapter row 1 from the cached location, using its address as the name and its title as
	 * the id. With no cached location, it registers a LocationReceiver that calls back here once a
	 * location broadcast reports success.
	 */
	private void loadStartCity() {

		PointOfInterest myLocation = StreamHandler.loadCityLocation(appContext);

		if (myLocation != null) {

			ContactInfo city = adapter.getItem(1);

			city.setName(myLocation.getAddress());

			city.setId(myLocation.getTitle());

			adapter.setItem(1, city);

		} else {

			locationReceiver = new LocationReceiver();

			IntentFilter filter = new IntentFilter(getText(R.string.action_location).toString());

			registerReceiver(locationReceiver, filter);

		}

	}

	public static void launch(Context from) {
		from.startActivity(new Intent(from, SetTripActivity.class));
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		if ((requestCode == REQUEST_CODE_CITY) && (resultCode == CityListActivity.RESULT_CITY) && (data != null)) {

			String cityName = data.getStringExtra("City_Name");
			String cityId = data.getStringExtra("City_Id");
			boolean isFromItem = data.getBooleanExtra("IsFromItem", false);
			int position = data.getIntExtra("ChoosePosition", -1);

			// Cuts a bracketed suffix from the name, so "Suzhou(Jiangsu)" becomes "Suzhou";
			// everything from the first "(" onward is dropped.
			if (!(TextUtils.isEmpty(cityName)) && cityName.contains("(") && cityName.contains(")")) {
				cityName = TextUtils.substring(cityName, 0, cityName.indexOf("("));
			}

			// A pick started from an existing row replaces that row's name and id. A pick from the
			// add button (position -1) appends a new city row with remark "1".
			if (isFromItem && (position > -1)) {

				ContactInfo city = adapter.getItem(position);

				city.setName(cityName);
				city.setId(cityId);

				adapter.setItem(position, city);

			} else {

				ContactInfo city = new ContactInfo();

				city.setName(cityName);
				city.setId(cityId);
				city.setRemark("1");
				city.setType(SetTripAdapter.TYPE_CITY);


				adapter.addItem(city);

			}

		}

	}

	@Override
	public void onLoadingChanged(boolean loading, int requestType) {
		// Shows the dialog on every loading change, whatever the flag; onRequestDone is what
		// dismisses it.
		LoadingDialog.getInstance().show(self, "");
	}

	@Override
	public void onRequestDone(int requestType) {
		LoadingDialog.getInstance().dismiss();
	}

	@Override
	public void onResultChanged(int requestType, int resultCode, String resultMsg, Bundle args) {

		if (requestType == 5) { // 获取用户旅程

			if (200 == resultCode) {

				TypedMap<String, Object> body = JsonHandler.parseUserJourneyList(resultMsg);

				journeyId = body.getString("jid");
				ArrayList<ContactInfo> cities = (ArrayList<ContactInfo>) body.get("list");

				if (!CollectionUtils.isEmpty(cities)) {

					// Headers go in at index 1 before index 0 so they land around the start city:
					// [A, B, C] becomes [A, H-dest, B, C], then [H-start, A, H-dest, B, C], which
					// leaves the start city at row 1.
					ContactInfo t = new ContactInfo();
					t.setType(SetTripAdapter.TYPE_HEADER);
					t.setName("选择目的地");
					cities.add(1, t);

					t = new ContactInfo();
					t.setType(SetTripAdapter.TYPE_HEADER);
					t.setName("选择出发地");
					cities.add(0, t);

					page.showSavedTrip();
					adapter.setCities(cities);

				} else {

					showToast("获取旅程失败, 请重试");

				}

			} else {

				showToast(JsonHandler.parseError(resultMsg).getMessage());
			}

		} else if (requestType == 9) { // 提交设置旅程

			if (200 == resultCode) {

				showToast("设置旅程成功");

				sendBroadcast(new Intent(ResourceUtil.getString(appContext, R.string.action_add_Journey)));

				sendBroadcast(new Intent(ResourceUtil.getString(appContext, R.string.action_refresh_assistant)));

				// The user is marked level "1" with the returned jid. The language and
				// account-book objects, when present, are saved under the user's name before the
				// screen closes.
				TypedMap<String, Object> body = JsonHandler.parseJourneyAdd(resultMsg);

				AddressInfo localUser = app.getUserInfo();

				localUser.setLevel("1");
				localUser.setJourneyId(body.getString("jid"));

				app.setUserInfo(localUser);

				String userId = localUser.getName();

				FlightTicket nearby = body.getObject("language", FlightTicket.class);

				if (nearby != null) {

					StreamHandler.saveLanguage(appContext, false, userId, nearby);

				}

				ExpenseRecord accountbook = body.getObject("AccountBook", ExpenseRecord.class);

				if (accountbook != null) {

					StreamHandler.saveAccountBook(appContext, userId, accountbook);

				}

				finish();

			} else {

				showToast(JsonHandler.parseError(resultMsg).getMessage());
			}

		} else if (requestType == 10) { // 修改设置旅程

			if (200 == resultCode) {

				// Handled like request 9, except that no account book is read or saved.
				showToast("设置旅程成功");

				sendBroadcast(new Intent(ResourceUtil.getString(appContext, R.string.action_add_Journey)));

				sendBroadcast(new Intent(ResourceUtil.getString(appContext, R.string.action_refresh_assistant)));

				TypedMap<String, Object> body = JsonHandler.parseJourneyAdd(resultMsg);

				AddressInfo localUser = app.getUserInfo();

				localUser.setLevel("1");
				localUser.setJourneyId(body.getString("jid"));

				app.setUserInfo(localUser);

				FlightTicket nearby = body.getObject("language", FlightTicket.class);

				if (nearby != null) {

					StreamHandler.saveLanguage(appContext, false, localUser.getName(), nearby);

				}

				finish();

			} else {

				showToast(JsonHandler.parseError(resultMsg).getMessage());
			}

		} else if (requestType == 17) { // 重置行程

			if (200 == resultCode) {

				showToast("重置旅程成功， 请重新设置");

				// After a reset, the screen switches to a blank trip, refills the start city and
				// wires the create button. The stored user drops to level "0" with an empty
				// journey id, and the user's trip-city weather rows are deleted.
				page.showNewTrip();

				loadStartCity();

				page.setClickListeners(this, R.id.tv_settrip_start1);

				Intent intent = new Intent(ResourceUtil.getString(appContext, R.string.action_add_Journey));
				intent.putExtra(RESET_TRIP_EXTRA, true);
				sendBroadcast(intent);

				sendBroadcast(new Intent(ResourceUtil.getString(appContext, R.string.action_refresh_assistant)));

				AddressInfo localUser = app.getUserInfo();

				localUser.setJourneyId("");
				localUser.setLevel("0");

				app.setUserInfo(localUser);

				journeyStore.deleteTripCityWeathers(localUser.getName());

			} else {

				showToast(JsonHandler.parseError(resultMsg).getMessage());
			}

		}

	}

	@Override
	public void onItemAction(int action, int position, View target, Object data) {

		// Action 1 toggles edit mode, 0 reopens the picker for the tapped row with that row's
		// remark, and 2 removes the row.
		if (action == 1) {

			adapter.setEditMode(!adapter.isEditMode());

		} else if (action == 0) {

			CityListActivity.start(this, REQUEST_CODE_CITY, true, position, adapter.getItem(position).getRemark());

			// These ids are collected before the pick returns, so they describe the trip as it was
			// when the picker opened; only city rows with a non-empty name are included.
			ArrayList<String> cityIds = new ArrayList<String>();

			ArrayList<ContactInfo> cities = adapter.getItems();

			for (int i = 0; i < cities.size(); i++) {

				ContactInfo city = cities.get(i);

				int type = city.getType();
				String name = city.getName();

				if ((SetTripAdapter.TYPE_CITY == type) && !TextUtils.isEmpty(name)) {

					cityIds.add(city.getId());

				}

			}

			String userId = app.getUserInfo().getName();

			StreamHandler.saveTripCityIds(appContext, userId, cityIds);

		} else if (action == 2) {

			adapter.removeItem(position);

		}

	}

	@Override
	public void onBackPressed() {

		// Back first leaves edit mode; only a second press closes the screen.
		if (adapter.isEditMode()) {

			adapter.setEditMode(false);

		} else {

			super.onBackPressed();

		}

	}


	@Override
	public void onClick(View v) {
		super.onClick(v);

		switch (v.getId()) {

			case R.id.tv_settrip_add:

				// Position -1 with isFromItem false makes onActivityResult append a new city row.
				CityListActivity.start(this, REQUEST_CODE_CITY, false, -1, "1");

				ArrayList<String> cityIds = new ArrayList<String>();

				ArrayList<ContactInfo> cities = adapter.getItems();

				for (int i = 0; i < cities.size(); i++) {

					ContactInfo city = cities.get(i);

					int type = city.getType();
					String name = city.getName();

					if ((SetTripAdapter.TYPE_CITY == type) && !TextUtils.isEmpty(name)) {

						cityIds.add(city.getId());

					}

				}

				String userId = app.getUserInfo().getName();

				StreamHandler.saveTripCityIds(appContext, userId, cityIds);

				break;
			case R.id.tv_settrip_start1:

				List<ContactInfo> contacts1 = adapter.getItems();

				// Given the first test, 4 > size is false inside the second, so this needs at
				// least four rows and a non-empty id at row 1, the start city.
				if ((4 <= contacts1.size()) && ((4 > contacts1.size()) || (!Utils.isEmptyText(contacts1.get(1).getId())))) {

					StringBuilder sb1 = new StringBuilder();

					for (int i = 0; i < contacts1.size(); i++) {

						ContactInfo city = contacts1.get(i);

						int type = city.getType();
						String name = city.getName();

						if ((SetTripAdapter.TYPE_CITY == type) && !TextUtils.isEmpty(name)) {

							sb1.append(city.getId()).append(",");

						}

					}

					// Drops the trailing comma: ids 101 and 205 give "101,205", and with no ids
					// the string stays empty.
					if (sb1.length() > 0) {
						sb1.deleteCharAt(sb1.length() - 1);
					}

					AddressInfo localUser = app.getUserInfo();

					HashMap<String, String> request1 = new HashMap<>();
					request1.put("userId", localUser.getName());
					request1.put("cityIds", sb1.toString());

					RequestFactory.newFormPostRequest(9, "/userInfo/v1/addUserJourney", request1).setCallback(this).execute();

				} else {

					showToast("请选择出发城市");

				}

				break;
			case R.id.tv_settrip_start2:

				List<ContactInfo> contacts2 = adapter.getItems();

				// Same row check as the create button; here the ids go out with journeyId as a
				// PUT.
				if ((4 <= contacts2.size()) && ((4 > contacts2.size()) || (!Utils.isEmptyText(contacts2.get(1).getId())))) {

					StringBuilder sb2 = new StringBuilder();

					for (int i = 0; i < contacts2.size(); i++) {

						ContactInfo city = contacts2.get(i);

						int type = city.getType();
						String name = city.getName();

						if ((SetTripAdapter.TYPE_CITY == type) && !TextUtils.isEmpty(name)) {

							sb2.append(city.getId()).append(",");

						}

					}

					if (sb2.length() > 0) {
						sb2.deleteCharAt(sb2.length() - 1);
					}

					HashMap<String, String> request2 = new HashMap<>();
					request2.put("jid", journeyId);
					request2.put("cityIds", sb2.toString());

					RequestFactory.newFormPutRequest(10, "/userInfo/v1/ModifyUserJourney", request2).setCallback(this).execute();

				} else {

					showToast("请选择目的城市");

				}

				break;
			case R.id.tv_settrip_reset: //重置行程

				HashMap<String, String> request = new HashMap<>();
				request.put("jid", journeyId);

				// Resets by journeyId through a query GET; the outcome is handled as request 17.
				RequestFactory.newQueryGetRequest(17, "/userInfo/v1/clearUserJourney", request).setCallback(this).execute();

				break;
		}

	}

	@Override
	protected void onResume() {
		super.onResume();
		// The page start and end calls are paired across onResume and onPause for this screen.
		MobclickAgent.onPageStart("shezhilvcheng"); //统计页面
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("shezhilvcheng");
		MobclickAgent.onPause(this);
	}


	/**
	 * Set only when loadStartCity found no cached location; onBeforeDestroy unregisters it and
	 * sets it back to null.
	 */
	private LocationReceiver locationReceiver;

	@Override
	protected void onBeforeDestroy() {
		super.onBeforeDestroy();

		if (locationReceiver != null) {
			unregisterReceiver(locationReceiver);
			locationReceiver = null;
		}

	}

	private class LocationReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Only a broadcast with IsSuccess true retries loading the start city; any other
			// broadcast is ignored.
			if (intent.getBooleanExtra("IsSuccess", false)) {
				loadStartCity();
			}
		}
	}

}
