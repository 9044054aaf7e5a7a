/*
 * Sets up the trip-time screen: titles plus a ListView backed by a TripTimeAdapter created in
 * initViews. getAdapter exposes that adapter to callers and returns null until initViews runs.
 */
package com.lantavel.tytrip.assistant.itinerary;

import android.widget.ListView;

import com.lantavel.tytrip.R;
import com.lantavel.tytrip.assistant.adapter.TripTimeAdapter;

/**
 * 描述：设置行程时间Activity
 */
public class SetTripTimeActivity2 extends com.lantavel.tytrip.app.BaseBodyView {

    private TripTimeAdapter adapter;

    @Override
    public int getLayoutId() {
        return R.layout.ac_set_triptime;
    }

    @Override
    public void initViews() {
        setTitleRes(R.string.title_activity_set_trip_time);
        setRightTitleRes(R.string.complete);
        ListView listView = (ListView) findView(R.id.lv_set_triptime);
        adapter = new TripTimeAdapter(appContext);
        listView.setAdapter(adapter);
    }

    public TripTimeAdapter getAdapter() {
        return adapter;
    }

}
