/*
 * Lets the user build a journey as a list of city rows, with the departure city first and
 * destinations after it, and sends the whole list to the server. Each row is a Passenger: the city
 * id goes in last name, the city name is set as first name and read back through buildFieldString,
 * the start date goes in passport and the end date in nationality. Tapping a row opens the city
 * list for a result, which either replaces that row or appends a new one. Date buttons open a
 * popup seeded from the row or its neighbour. The title-right button posts every row as request
 * 68; on success it broadcasts a refresh action and finishes.
 */
package com.lantavel.tytrip.assistant.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.lantavel.tytrip.R;
import com.lantavel.tytrip.activity.CityListActivity;
import com.lantavel.tytrip.app.BaseActivity;
import com.lantavel.tytrip.assistant.adapter.CreateJourneyAdapter;
import com.lantavel.tytrip.assistant.itinerary.CreateJourneyActivity2;
import com.lantavel.tytrip.config.JsonHandler;
import com.lantavel.tytrip.config.RequestFactory;
import com.lantavel.tytrip.model.ContactInfo;
import com.lantavel.tytrip.model.Passenger;
import com.lantavel.tytrip.model.PointOfInterest;
import com.lantavel.tytrip.util.DatePickerPopup;
import com.lantavel.tytrip.util.ResourceUtil;
import com.lantavel.tytrip.util.StreamHandler;
import com.lantavel.tytrip.util.TimeUtils;
import com.lantavel.tytrip.util.Utils;
import com.lantavel.tytrip.widget.LoadingDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CreateJourneyActivity extends
	BaseActivity<CreateJourneyActivity2> implements CreateJourneyAdapter.JourneyActionListener,
		CreateJourneyAdapter.DateSelectListener {

	/**
	 * Non-null only while registered: it is created in requestLocation when no cached city exists
	 * and cleared in onBeforeDestroy.
	 */
	private LocationReceiver locationReceiver;

	/**
	 * Passed to CityListActivity.start and matched in onActivityResult to recognise the city
	 * picker's answer.
	 */
	private final int cityRequestCode = 400;

	@Override
	protected Class<CreateJourneyActivity2> getPageClass() {
		return CreateJourneyActivity2.class;
	}

	@Override
	protected void onInitPage(Bundle extras) {
		// This activity serves as both the row-action listener and the date listener of the
		// adapter.
		page.getCityAdapter().setListeners(this,this);
		page.setClickListeners(this, R.id.ll_title_right);
		requestLocation();
	}

	/**
	 * A cached location fills row 0 right away, passing title and address in the two slots that
	 * onActivityResult fills with id and name. Without a cache it waits for the location
	 * broadcast, whose receiver calls this method again.
	 */
	private void requestLocation() {
		PointOfInterest city = StreamHandler.loadCityLocation(appContext);
		if (city != null) {
			page.getCityAdapter().updateItemText(0, city.getTitle(),
					city.getAddress());
		} else {
			locationReceiver = new LocationReceiver();
			IntentFilter filter = new IntentFilter(getText(
					R.string.action_location).toString());
			registerReceiver(locationReceiver, filter);
		}
	}

	public static void start(Activity activity) {
		activity.startActivity(new Intent(activity,
				CreateJourneyActivity.class));
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// 来自城市搜索结果的回调
		if ((requestCode == cityRequestCode)) {
			if (resultCode == CityListActivity.RESULT_CITY) {
				if (data != null) {
					String cityName = data
							.getStringExtra("City_Name");
					String cityId = data
							.getStringExtra("City_Id");
					boolean isFromItem = data.getBooleanExtra("IsFromItem", false);
					int position = data
							.getIntExtra("ChoosePosition", -1);

					// 去掉括号及其后的内容
					if (!TextUtils.isEmpty(cityName) && cityName.contains("(")
							&& cityName.contains(")")) {
						cityName = TextUtils.substring(cityName, 0,
								cityName.indexOf("("));
					}
					// A row tap sends back its own position, so that row is overwritten; any other
					// source appends a new row.
					if(isFromItem && position > -1) {
                        page.getCityAdapter().updateItemText(position, cityId, cityName);
                    } else {
                        // Needs at least one row, since get(size - 1) throws on an empty list.
                        Passenger lastItem = page.getCityAdapter().getItems()
                                .get(page.getCityAdapter().getItems().size() - 1);
                        Passenger item = new Passenger();
                        item.setLastName(cityId);
                        item.setFirstName(cityName);
                        // The new row starts one day (86400000 ms) and ends two days (172800000
                        // ms) after the last row's end date. If the last row ends on day D, the
                        // new one runs from D+1 to D+2.
                        item.setPassport(TimeUtils.formatMillisAs(TimeUtils.DateFormatPattern.YYYY_MM_DD_EN,
                                TimeUtils.parseMillis(TimeUtils.DateFormatPattern.YYYY_MM_DD_EN,
                                        lastItem.getNationality()) + 86400000L));
                        item.setNationality(TimeUtils.formatMillisAs(TimeUtils.DateFormatPattern.YYYY_MM_DD_EN,
                                TimeUtils.parseMillis(TimeUtils.DateFormatPattern.YYYY_MM_DD_EN,
                                        lastItem.getNationality()) + 172800000L));

                        page.getCityAdapter().addItem(item);
                        // Scrolls to the row that was just appended.
                        page.getListView().setSelection(page.getListView().getCount() - 1);
                    }
				}
			}
		}
	}

	@Override
	protected void onBeforeDestroy() {
		super.onBeforeDestroy();

		// Skipped when the cached location was used and no receiver was ever registered.
		if (locationReceiver != null) {
			unregisterReceiver(locationReceiver);
			locationReceiver = null;
		}
	}

	/**
	 * Ignores failed fixes and only re-runs requestLocation when IsSuccess is true, which then
	 * reads the freshly cached city.
	 */
	private class LocationReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			boolean isLocated = intent.getBooleanExtra("IsSuccess", false);
			if (isLocated) {
				requestLocation();
			}
		}

	}

    /**
     * Saves, per user, the ids of rows that have both a name and an id, then opens the city list.
     * The remark "0" marks the departure row and "1" any other row, including position -1, which
     * also leaves id and name unset.
     */
    @Override
    public void onItemAction(int position) {
        ArrayList<String> list = new ArrayList<String>();
        List<Passenger> cities = page.getCityAdapter().getItems();
        for(int i=0; i < cities.size(); i++){
            Passenger passenger = cities.get(i);
            if (!TextUtils.isEmpty(passenger.buildFieldString()) && !TextUtils.isEmpty(passenger.getLastName())) {
                list.add(passenger.getLastName());
            }
        }

        String userId = app.getUserInfo().getName();
        StreamHandler.saveTripCityIds(appContext, userId, list);

        ContactInfo contactInfo = new ContactInfo();
        if(-1 != position){
            contactInfo.setId(cities.get(position).getLastName());
            contactInfo.setName(cities.get(position).buildFieldString());
        }
        // 出发城市
        if(position == 0){
            contactInfo.setRemark("0");
        } else {// 目的地
            contactInfo.setRemark("1");
        }

		// Of the ContactInfo, only the remark is passed on; its id and name are not used further
		// here.
		CityListActivity.start(this,cityRequestCode, true, position, contactInfo.getRemark());
    }

    @Override
    public void onDateSet(int position, int type) {
        DatePickerPopup datePickerPopup = new DatePickerPopup(self);
        if(position == 0){// 出发城市
            Passenger passenger = page.getCityAdapter().getItems().get(position);
            if(Utils.isEmptyText(passenger.getPassport())){
				return;
			}
			long startTime = TimeUtils.parseMillis(TimeUtils.DateFormatPattern.YYYY_MM_DD_EN, passenger.getPassport());

            datePickerPopup.setTimeAndType(startTime, DatePickerPopup.TYPE_BOTH);
        } else if(1 == position){// 第一处
            if(1 == type){
                Passenger passenger = page.getCityAdapter().getItems().get(position);
                long startTime = TimeUtils.parseMillis(TimeUtils.DateFormatPattern.YYYY_MM_DD_EN,
                        passenger.getPassport());
                datePickerPopup.setTimeAndType(startTime , DatePickerPopup.TYPE_FUTURE);
            } else {
                Passenger passenger = page.getCityAdapter().getItems().get(position - 1);
                long startTime = TimeUtils.parseMillis(TimeUtils.DateFormatPattern.YYYY_MM_DD_EN,
                        passenger.getPassport());
                datePickerPopup.setTimeAndType(startTime , DatePickerPopup.TYPE_FUTURE);
            }
        } else {
            if(1 == type){
                Passenger passenger = page.getCityAdapter().getItems().get(position);
                long startTime = TimeUtils.parseMillis(TimeUtils.DateFormatPattern.YYYY_MM_DD_EN,
                        passenger.getPassport());
                datePickerPopup.setTimeAndType(startTime , DatePickerPopup.TYPE_FUTURE);
            } else {
                Passenger passenger = page.getCityAdapter().getItems().get(position - 1);
                long startTime = TimeUtils.parseMillis(TimeUtils.DateFormatPattern.YYYY_MM_DD_EN,
                        passenger.getNationality());
                datePickerPopup.setTimeAndType(startTime , DatePickerPopup.TYPE_FUTURE);
            }
        }

        datePickerPopup.setOnDateSelectListener(new CreateJourneyDateCallback(this, position, type));
        datePickerPopup.show(page.getBodyRoot());
    }

    @Override
    public void onClick(View v) {
		super.onClick(v);

		if (R.id.ll_title_right == v.getId()){
			submitJourney();
		}
    }

	/**
	 * Shows the dialog whatever the loading flag is; onRequestDone dismisses it.
	 */
	@Override
	public void onLoadingChanged(boolean loading, int requestId) {
		LoadingDialog.getInstance().show(self,"");
	}

	@Override
	public void onRequestDone(int requestId) {
		LoadingDialog.getInstance().dismiss();
	}

	@Override
	public void onResultChanged(int requestId, int resultCode,
			String content, Bundle extras) {

		// 68 is the id that submitJourney uses.
		if (68 == requestId) {
			if (200 == resultCode) {
				sendBroadcast(new Intent(ResourceUtil.getString(appContext, R.string.action_refresh_assistant)));
				finish();
			} else {
				showToast(JsonHandler.parseError(content).getMessage());
			}
		}

	}

	/**
	 * Stops at the first row missing its name or id, showing a toast and sending nothing. Each
	 * valid row becomes {cityName, cityWoeid, startTime, endTime}. userId and the same citys array
	 * are put again on every pass, which is harmless. With no rows, the "dates" field is sent as
	 * "{}".
	 */
	private void submitJourney() {
		JSONObject params = new JSONObject();
		JSONArray citysArr = new JSONArray();
		List<Passenger> citiys = page.getCityAdapter().getItems();
		for (int i = 0; i < citiys.size(); i++) {
			JSONObject cityObj = new JSONObject();

			Passenger passenger = citiys.get(i);
			if(i == 0){
				if(TextUtils.isEmpty(passenger.getLastName()) || TextUtils.isEmpty(passenger.buildFieldString())){
					showToast("请选择出发城市");
					return;
				}
			} else {
				if(TextUtils.isEmpty(passenger.getLastName()) || TextUtils.isEmpty(passenger.buildFieldString())){
					showToast("请选择目的地");
					return;
				}
			}

			try {
				cityObj.put("cityName", passenger.buildFieldString());
				cityObj.put("cityWoeid", passenger.getLastName());
				cityObj.put("startTime", passenger.getPassport());
				cityObj.put("endTime", passenger.getNationality());

				citysArr.put(cityObj);

				params.put("userId", app.getUserInfo().getName());
				params.put("citys", citysArr);
			} catch (JSONException e) {
				// The row whose JSON failed is left out, and the loop goes on with the next one.
				logger.error("assistant_addNewJourneyDate", e);
			}

		}
		Map<String, String> paramsMap = new HashMap<String, String>();
		paramsMap.put("dates", params.toString());
		RequestFactory.newFormPostRequest(68,
				"/assistant/v1/addNewJourneyDate", paramsMap).setCallback(this).execute();
	}

}
