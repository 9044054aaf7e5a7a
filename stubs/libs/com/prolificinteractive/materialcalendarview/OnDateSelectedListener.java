package com.prolificinteractive.materialcalendarview;

/**
 * Stand-in for the MaterialCalendarView library (com.prolificinteractive.materialcalendarview),
 * written from the app's calls: told when the user picks a day.
 */
public interface OnDateSelectedListener {
    void onDateSelected(MaterialCalendarView widget, CalendarDay date, boolean selected);
}
