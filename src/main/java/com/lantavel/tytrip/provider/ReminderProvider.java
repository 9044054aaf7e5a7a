package com.lantavel.tytrip.provider;

import com.lantavel.tytrip.model.CountedLabel;

import java.util.ArrayList;
import java.util.List;

/**
 * The reminder lead times offered for a day's departure (TripPlanPage's pop_list): each option's
 * count is the number of hours before the departure time at which the alarm goes off.
 */
public class ReminderProvider {

    private static final int[] HOURS_BEFORE = {1, 2, 3, 6, 12, 24};

    public static List<CountedLabel> getReminderOptions() {
        List<CountedLabel> options = new ArrayList<CountedLabel>();
        for (int hours : HOURS_BEFORE) {
            CountedLabel option = new CountedLabel();
            option.setCount(hours);
            option.setLabel("提前" + hours + "小时");
            options.add(option);
        }
        return options;
    }
}
