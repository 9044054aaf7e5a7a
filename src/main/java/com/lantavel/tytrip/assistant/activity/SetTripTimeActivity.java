/*
 * Lets the user set the dates for each city of a trip, with one row per city, and saves them to
 * the server. Rows are SortOptions built from the intent: the label holds the city name, the code
 * its id, the value the start date and the extra the end date, all in the YYYY_MM_DD_EN format.
 * Tapping a start or end date opens a DatePickerPopup seeded with a date from that row or the row
 * before it. updateDates re-spaces the following rows one day apart from a given calendar. The
 * title's right button posts all rows (request 35); on success a refresh broadcast is sent and the
 * saved trip opens in TripTimeListActivity.
 */
package com.lantavel.tytrip.assistant.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.lantavel.tytrip.R;
import com.lantavel.tytrip.app.BaseActivity;
import com.lantavel.tytrip.assistant.itinerary.SetTripTimeActivity2;
import com.lantavel.tytrip.config.JsonBodies;
import com.lantavel.tytrip.config.JsonHandler;
import com.lantavel.tytrip.config.RequestFactory;
import com.lantavel.tytrip.model.SortOption;
import com.lantavel.tytrip.model.TravelNote;
import com.lantavel.tytrip.util.DatePickerPopup;
import com.lantavel.tytrip.util.ItemListener;
import com.lantavel.tytrip.util.TimeUtils;
import com.lantavel.tytrip.util.Utils;
import com.lantavel.tytrip.widget.LoadingDialog;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 设置停留时间
 */
public class SetTripTimeActivity extends BaseActivity<SetTripTimeActivity2> implements ItemListener<Object> {

    private static final String citysExtra = "Citys";
    private static final String jaidExtra = "jaid";
    private static final String cityWoeidsExtra = "citywoeids";
    /**
     * Trip id from the intent, sent with the dates when saving.
     */
    private String jaid;

    @Override
    protected Class<SetTripTimeActivity2> getPageClass() {
        return SetTripTimeActivity2.class;
    }

    @Override
    protected void onInitPage(Bundle savedInstance) {
        Intent intent = getIntent();
        jaid = intent.getStringExtra(jaidExtra);
        String cityText = intent.getStringExtra(citysExtra);
        String cityCodeText = intent.getStringExtra(cityWoeidsExtra);
        // City names arrive joined by "-" and their codes by ",", paired by index, so there must
        // be at least as many codes as names.
        String[] cities = cityText.split("-");
        String[] cityCodes = cityCodeText.split(",");
        List<SortOption> citys = buildTripDays(cities, cityCodes);
        page.getAdapter().setItems(citys);
        page.getAdapter().setListener(this);
    }

    /**
     * Lays the dates out from today, one day apart. With today as D, the first row (departure,
     * type 0) gets only start D, the second gets start D+1 and end D+2, the third start D+3 and
     * end D+4, and so on.
     */
    private List<SortOption> buildTripDays(String[] cityArray, String[] cityCodeArray) {
        Calendar calendar = Calendar.getInstance();
        long startTime = calendar.getTimeInMillis();
        List<SortOption> cityList = new ArrayList<SortOption>();
        SortOption day;
        for (int i = 0; i < cityArray.length; i++) {
            day = new SortOption();
            if (i == 0) {
                day.setSortType(0);// 启程
                day.setValue(TimeUtils.formatMillisAs(TimeUtils.DateFormatPattern.YYYY_MM_DD_EN, startTime));
            } else {
                day.setSortType(1);// 默认停留一天
                calendar.add(Calendar.DATE, 1);
                day.setValue(TimeUtils.formatMillisAs(TimeUtils.DateFormatPattern.YYYY_MM_DD_EN, calendar.getTimeInMillis()));
                calendar.add(Calendar.DATE, 1);
                day.setExtra(TimeUtils.formatMillisAs(TimeUtils.DateFormatPattern.YYYY_MM_DD_EN, calendar.getTimeInMillis()));
            }
            day.setCode(cityCodeArray[i]);// code
            day.setLabel(cityArray[i]);// 城市名称
            cityList.add(day);
        }
        return cityList;
    }

    public static void start(Context context, String jaid, String placename, String cityWoeids) {
        // Logs an analytics event before opening the screen.
        MobclickAgent.onEvent(context, context.getString(R.string.event_set_tript_ime));
        Intent intent = new Intent(context, SetTripTimeActivity.class);
        intent.putExtra(citysExtra, placename);
        intent.putExtra(jaidExtra, jaid);
        intent.putExtra(cityWoeidsExtra, cityWoeids);
        context.startActivity(intent);
    }

    @Override
    public void onLoadingChanged(boolean isLoading, int requestCode) {
        // Every request, here only the save, shows the blocking dialog until onRequestDone
        // dismisses it.
        LoadingDialog.getInstance().show(self, "");
    }

    @Override
    public void onRequestDone(int requestCode) {
        LoadingDialog.getInstance().dismiss();
    }

    @Override
    public void onResultChanged(int requestCode, int statusCode, String body, Bundle arguments) {
        if (requestCode == 35) {
            if (200 == statusCode) {
                TravelNote tripTimeSettings = JsonHandler.parseAssistantTrip(body).getObject("assistantTripBean", TravelNote.class);
                // Sends the refresh-assistant broadcast, then opens the saved trip's date list and
                // closes this screen.
                sendBroadcast(new Intent(getText(R.string.action_refresh_assistant).toString()));
                TripTimeListActivity.launch(this, tripTimeSettings);
                finish();
            } else {
                showToast(JsonHandler.parseError(body).getMessage());
            }
        }
    }

    @Override
    public void onItemAction(int action, int index, View view, Object data) {
        if (action == R.id.tv_settriptime_start) {// 出发时间
            DatePickerPopup dateDialog = new DatePickerPopup(self);
            // The first row's picker is seeded with its own start date and TYPE_BOTH; if that date
            // is empty, nothing opens.
            if (index == 0) {
                SortOption sortOption = page.getAdapter().getItemAt(index);
                if (Utils.isEmptyText(sortOption.getValue())) {
                    return;
                }
                long firstLong = TimeUtils.parseMillis(TimeUtils.DateFormatPattern.YYYY_MM_DD_EN, sortOption.getValue());
                dateDialog.setTimeAndType(firstLong, DatePickerPopup.TYPE_BOTH);
            } else {
                SortOption prevOption = page.getAdapter().getItemAt(index - 1);// 上一次的选择的时间
                // Later rows are seeded from the previous row with TYPE_FUTURE. Row 1 uses the
                // first row's start, because that row has no end date; rows 2 and up use the
                // previous row's end.
                if (1 == index) {
                    long firstLong = TimeUtils.parseMillis(TimeUtils.DateFormatPattern.YYYY_MM_DD_EN, prevOption.getValue());
                    dateDialog.setTimeAndType(firstLong, DatePickerPopup.TYPE_FUTURE);
                } else {
                    long firstLong = TimeUtils.parseMillis(TimeUtils.DateFormatPattern.YYYY_MM_DD_EN, prevOption.getExtra());
                    dateDialog.setTimeAndType(firstLong, DatePickerPopup.TYPE_FUTURE);
                }
            }
            dateDialog.setOnDateSelectListener(new StartDateCallback(this, index));
            dateDialog.show(page.getBodyRoot());
        } else if (action == R.id.tv_settriptime_arrival) {// 结束时间
            // The end picker is seeded with the row's own start date; if that date is empty,
            // nothing opens.
            DatePickerPopup dateDialog = new DatePickerPopup(self);
            SortOption sortOption = page.getAdapter().getItemAt(index);
            if (Utils.isEmptyText(sortOption.getValue())) {
                return;
            }
            long firstLong = TimeUtils.parseMillis(TimeUtils.DateFormatPattern.YYYY_MM_DD_EN, sortOption.getValue());
            dateDialog.setTimeAndType(firstLong, DatePickerPopup.TYPE_FUTURE);
            dateDialog.setOnDateSelectListener(new EndDateCallback(this, index));
            dateDialog.show(page.getBodyRoot());
        }
    }

    /**
     * Advances the given calendar one day before each date it writes, changing that calendar in
     * place. With isArrivalChange, row index keeps its start and gets end C+1 from calendar C,
     * then row index+1 gets C+2 to C+3. Otherwise the loop begins at index+1, which gets start C+1
     * and end C+2. A type 0 row gets no end date.
     */
    void updateDates(int index, Calendar calendar, boolean isArrivalChange) {
        int cityCz = page.getAdapter().getCount();
        // 从选择项（或其下一项）开始依次顺延后面的日期
        for (int i = isArrivalChange ? index : index + 1; i < cityCz; i++) {
            SortOption option2 = page.getAdapter().getItemAt(i);

            if (i != index) {// 重设起点时间
                calendar.add(Calendar.DATE, 1);
                option2.setValue(TimeUtils.formatMillisAs(TimeUtils.DateFormatPattern.YYYY_MM_DD_EN, calendar.getTimeInMillis()));
            }
            if (0 != option2.getSortType()) {// 重设终点时间
                calendar.add(Calendar.DATE, 1);
                option2.setExtra(TimeUtils.formatMillisAs(TimeUtils.DateFormatPattern.YYYY_MM_DD_EN, calendar.getTimeInMillis()));
            }
        }
        // Redraws the list once, after all rows are updated.
        page.getAdapter().notifyDataSetChanged();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.ll_title_right:
                List<SortOption> options = page.getAdapter().getItems();
                // Every row, with the trip id, is serialised into the dates form field for request
                // 35.
                String dates = JsonBodies.citysJson(jaid, options);
                Map<String, String> params = new HashMap<String, String>();
                params.put("dates", dates);
                RequestFactory.newFormPostRequest(35, "/assistant/v1/addJourneyDate", params).setCallback(this).execute();
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }
}
