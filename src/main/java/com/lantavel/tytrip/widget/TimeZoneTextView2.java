/*
 * Shows a date and time as "MM-dd HH:mm". While the view is attached, it keeps a broadcast
 * receiver registered for the system minute tick and for an app-defined action named by
 * R.string.action_second_update. Every constructor path runs init, which creates the Calendar and
 * the two-digit formatter, so setTimeZone and updateTime can be called as soon as the view exists.
 * updateTime either formats the held calendar as it is, or rebuilds it for a given instant in
 * timeZoneId, falling back to Asia/Shanghai.
 */
package com.lantavel.tytrip.widget;

import android.annotation.TargetApi;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Handler;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.TextView;

import com.lantavel.tytrip.R;
import com.lantavel.tytrip.util.ResourceUtil;

import java.text.DecimalFormat;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.TimeZone;

public class TimeZoneTextView2 extends TextView {
   
    /**
     * This Handler is passed to registerReceiver, so onReceive runs on the looper of the thread
     * that built the view.
     */
    private final Handler handler = new Handler();
    private Calendar calendar;
    String updateAction ;
   
    private DecimalFormat twoDigitFormat;
   
    private String timeZoneId;
   
    /**
     * Guards against registering twice across repeated attaches. It also prevents unregistering a
     * receiver that was never registered, which Context.unregisterReceiver rejects with an
     * exception.
     */
    private boolean registered;
   
    private final BroadcastReceiver receiver = new TimeChangedReceiver(this);
   
    public TimeZoneTextView2(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public TimeZoneTextView2(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context);
    }

    public TimeZoneTextView2(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }
   
    public TimeZoneTextView2(Context context) {
        this(context, null);
    }
   
    public void init(Context context) {
        calendar = new GregorianCalendar();
        twoDigitFormat = new DecimalFormat("00");
    }
   
    @Override protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // The action string is resolved on each attach because the filter below needs it.
        updateAction = ResourceUtil.getString(getContext(), R.string.action_second_update);
        if (!registered) {
            registered = true;
            IntentFilter filter = new IntentFilter();
            filter.addAction(Intent.ACTION_TIME_TICK);
            filter.addAction(updateAction);
            getContext().registerReceiver(receiver, filter, null, handler);
        }
        // With customTime false, updateTime ignores the millis passed here and formats the
        // calendar already held.
        Calendar c = Calendar.getInstance();
        c.setTimeZone(TimeZone.getTimeZone("Asia/Shanghai"));
        updateTime(false,c.getTimeInMillis());
    }
   
    @Override protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (registered) {
            getContext().unregisterReceiver(receiver);
            registered = false;
        }
    }
   
    /**
     * When customTime is true, the calendar is rebuilt at millis (or at now when millis is -1),
     * then moved to timeZoneId if one is set. MONTH is 0-based, so 7 March 09:05 shows as "03-07
     * 09:05".
     */
    final void updateTime(boolean customTime,long millis) {
        if (customTime) {
            // A fresh calendar replaces the held one, so a zone applied earlier through
            // setTimeZone carries over only by way of timeZoneId.
            calendar = Calendar.getInstance(TimeZone.getTimeZone("Asia/Shanghai"));
            if(-1!=millis){
                calendar.setTimeInMillis(millis);
            }
            if (!TextUtils.isEmpty(timeZoneId)) {
                calendar.setTimeZone(TimeZone.getTimeZone(timeZoneId));
            }
        }
        int month = calendar.get(Calendar.MONTH)+1;
        int day = calendar.get(Calendar.DAY_OF_MONTH);
        int hour = calendar.get(Calendar.HOUR_OF_DAY);
        int minute= calendar.get(Calendar.MINUTE);
        setText(twoDigitFormat.format(month)+"-"+twoDigitFormat.format(day)+" "+twoDigitFormat.format(hour)+":"+twoDigitFormat.format(minute));
    }
   
    @Override
    public void setText(CharSequence text, BufferType type) {
        super.setText(text, type);
    }
   
    public String getTimeZone() {
        return timeZoneId;
    }
   
    public void setTimeZone(String timeZoneId) {
        // A null id sets the calendar to Asia/Shanghai but stores null, so a later
        // updateTime(true, …) also stays in Asia/Shanghai.
        calendar.setTimeZone(TimeZone.getTimeZone(timeZoneId == null ? "Asia/Shanghai" : timeZoneId));
        this.timeZoneId = timeZoneId;
    }
   
}
