package com.prolificinteractive.materialcalendarview;

/**
 * Stand-in for the MaterialCalendarView library (com.prolificinteractive.materialcalendarview),
 * written from the app's calls: what a {@link DayViewDecorator} may change on a day.
 */
public class DayViewFacade {

    boolean daysDisabled;

    DayViewFacade() {
    }

    /** A disabled day is shown greyed and cannot be picked. */
    public void setDaysDisabled(boolean daysDisabled) {
        this.daysDisabled = daysDisabled;
    }
}
