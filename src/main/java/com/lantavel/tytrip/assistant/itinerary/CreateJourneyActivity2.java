/*
 * Sets up the create-journey screen: it sets the titles and fills a ListView through a
 * CreateJourneyAdapter. The adapter gets two Passenger entries whose fields hold dates formatted
 * from the current time.
 */
package com.lantavel.tytrip.assistant.itinerary;

import android.widget.ListView;

import com.lantavel.tytrip.R;
import com.lantavel.tytrip.assistant.adapter.CreateJourneyAdapter;
import com.lantavel.tytrip.model.Passenger;
import com.lantavel.tytrip.util.TimeUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 描述：创建行程Activity
 */
public class CreateJourneyActivity2 extends com.lantavel.tytrip.app.BaseBodyView {

    private ListView listView;
    private CreateJourneyAdapter adapter;

    @Override
    public int getLayoutId() {
        return R.layout.ac_create_journey;
    }

    @Override
    public void initViews() {
        setTitleRes(R.string.title_activity_create_journey);
        setRightTitleRes(R.string.complete);
        listView = (ListView) findView(R.id.lv_ac_create_journey);
        List<Passenger> list = new ArrayList<>();
        {
            Passenger passenger = new Passenger();
            // The passport field holds today's date in the YYYY_MM_DD_EN pattern.
            passenger.setPassport(TimeUtils.formatMillisAs(TimeUtils.DateFormatPattern.YYYY_MM_DD_EN, System.currentTimeMillis()));
            list.add(passenger);
        }
        {
            Passenger passenger = new Passenger();
            // The offsets are computed in int: 1000*60*60*24 is 86,400,000 ms, one day. The
            // 48-hour value, 172,800,000, still fits in int before it is added to the long
            // timestamp.
            passenger.setPassport(TimeUtils.formatMillisAs(TimeUtils.DateFormatPattern.YYYY_MM_DD_EN, System.currentTimeMillis() + 1000*60*60*24));
            passenger.setNationality(TimeUtils.formatMillisAs(TimeUtils.DateFormatPattern.YYYY_MM_DD_EN, System.currentTimeMillis() + 1000*60*60*48));
            list.add(passenger);
        }
        adapter = new CreateJourneyAdapter(activityContext, list);
        listView.setAdapter(adapter);
    }

    /**
     * Returns the CreateJourneyAdapter made in initViews; it is null before initViews runs.
     */
    public CreateJourneyAdapter getCityAdapter() {
        return adapter;
    }

    public ListView getListView() {
        return listView;
    }

}
