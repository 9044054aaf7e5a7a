/*
 * Draws a month as 42 plain TextViews, redrawn in full by refresh after every change of month,
 * selection or decorators; decorators can only disable a day here. Months change only through the
 * two arrow buttons, with no swiping, unlike the library's paged view.
 */
package com.prolificinteractive.materialcalendarview;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * Stand-in for the MaterialCalendarView library (com.prolificinteractive.materialcalendarview),
 * written from the app's calls. A month grid (Sunday first) under a title with buttons for the
 * previous and next month. Tapping an enabled day selects it and tells the
 * {@link OnDateSelectedListener}; decorators may disable days.
 */
public class MaterialCalendarView extends LinearLayout {

    private static final String[] WEEK_DAYS = {"日", "一", "二", "三", "四", "五", "六"};
    private static final int SELECTED_COLOR = 0xFF3F9FE0;
    private static final int DISABLED_COLOR = 0xFFBBBBBB;

    private final TextView titleView;
    private final TextView[] dayViews = new TextView[42];
    private final List<DayViewDecorator> decorators = new ArrayList<DayViewDecorator>();
    /** First day of the month shown. */
    private final Calendar shownMonth = Calendar.getInstance();
    private CalendarDay selectedDay;
    private OnDateSelectedListener listener;

    public MaterialCalendarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        int cellHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 40,
                getResources().getDisplayMetrics());

        LinearLayout header = new LinearLayout(context);
        TextView previous = cell(context, "‹");
        titleView = cell(context, "");
        TextView next = cell(context, "›");
        previous.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                shownMonth.add(Calendar.MONTH, -1);
                refresh();
            }
        });
        next.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                shownMonth.add(Calendar.MONTH, 1);
                refresh();
            }
        });
        header.addView(previous, new LayoutParams(0, cellHeight, 1f));
        header.addView(titleView, new LayoutParams(0, cellHeight, 5f));
        header.addView(next, new LayoutParams(0, cellHeight, 1f));
        addView(header, new LayoutParams(LayoutParams.MATCH_PARENT, cellHeight));

        LinearLayout weekRow = new LinearLayout(context);
        for (String name : WEEK_DAYS) {
            weekRow.addView(cell(context, name), new LayoutParams(0, cellHeight, 1f));
        }
        addView(weekRow, new LayoutParams(LayoutParams.MATCH_PARENT, cellHeight));

        for (int row = 0; row < 6; row++) {
            LinearLayout line = new LinearLayout(context);
            for (int col = 0; col < 7; col++) {
                final TextView dayView = cell(context, "");
                dayView.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        onDayClicked((CalendarDay) v.getTag());
                    }
                });
                dayViews[row * 7 + col] = dayView;
                line.addView(dayView, new LayoutParams(0, cellHeight, 1f));
            }
            addView(line, new LayoutParams(LayoutParams.MATCH_PARENT, cellHeight));
        }
        setCurrentDate(Calendar.getInstance());
    }

    private static TextView cell(Context context, String text) {
        TextView view = new TextView(context);
        view.setGravity(Gravity.CENTER);
        view.setText(text);
        return view;
    }

    /** Selects the day of that calendar, or clears the selection of that day. */
    public void setDateSelected(Calendar calendar, boolean selected) {
        CalendarDay day = CalendarDay.from(calendar);
        if (selected) {
            selectedDay = day;
        } else if (day.equals(selectedDay)) {
            selectedDay = null;
        }
        refresh();
    }

    /** Shows the month of that calendar. */
    public void setCurrentDate(Calendar calendar) {
        shownMonth.clear();
        shownMonth.set(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), 1);
        refresh();
    }

    public void setOnDateChangedListener(OnDateSelectedListener listener) {
        this.listener = listener;
    }

    public void addDecorator(DayViewDecorator decorator) {
        decorators.add(decorator);
        refresh();
    }

    private void onDayClicked(CalendarDay day) {
        if (day == null) return;
        selectedDay = day;
        refresh();
        if (listener != null) listener.onDateSelected(this, day, true);
    }

    private void refresh() {
        // The title is always year and month with Chinese characters, whatever the locale, whereas
        // the library formats it through its title formatter.
        titleView.setText(shownMonth.get(Calendar.YEAR) + "年" + (shownMonth.get(Calendar.MONTH) + 1) + "月");
        CalendarDay today = CalendarDay.from(Calendar.getInstance());
        int offset = shownMonth.get(Calendar.DAY_OF_WEEK) - Calendar.SUNDAY;
        int daysInMonth = shownMonth.getActualMaximum(Calendar.DAY_OF_MONTH);
        Calendar c = (Calendar) shownMonth.clone();
        for (int i = 0; i < dayViews.length; i++) {
            TextView view = dayViews[i];
            int dayOfMonth = i - offset + 1;
            if (dayOfMonth < 1 || dayOfMonth > daysInMonth) {
                view.setTag(null);
                view.setText("");
                view.setEnabled(false);
                view.setBackgroundColor(Color.TRANSPARENT);
                continue;
            }
            c.set(Calendar.DAY_OF_MONTH, dayOfMonth);
            CalendarDay day = CalendarDay.from(c);
            DayViewFacade facade = new DayViewFacade();
            for (DayViewDecorator decorator : decorators) {
                if (decorator.shouldDecorate(day)) decorator.decorate(facade);
            }
            boolean selected = day.equals(selectedDay);
            view.setTag(day);
            view.setText(String.valueOf(dayOfMonth));
            view.setEnabled(!facade.daysDisabled);
            view.setTypeface(null, day.equals(today) ? Typeface.BOLD : Typeface.NORMAL);
            view.setTextColor(facade.daysDisabled ? DISABLED_COLOR : selected ? Color.WHITE : Color.BLACK);
            view.setBackgroundColor(selected ? SELECTED_COLOR : Color.TRANSPARENT);
        }
    }
}
