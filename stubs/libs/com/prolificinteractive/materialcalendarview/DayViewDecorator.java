package com.prolificinteractive.materialcalendarview;

/**
 * Stand-in for the MaterialCalendarView library (com.prolificinteractive.materialcalendarview),
 * written from the app's calls: changes how the days it picks are shown.
 */
public interface DayViewDecorator {

    /** Whether this decorator applies to the day. */
    boolean shouldDecorate(CalendarDay day);

    /** Applies the decoration to a day it applies to. */
    void decorate(DayViewFacade view);
}
