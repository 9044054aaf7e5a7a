/*
 * Shows the time as HH:mm text in a chosen time zone, falling back to Shanghai time. While
 * attached, it registers a receiver built around this view for the system minute tick and a custom
 * action. Each attach refreshes the text through updateTime, which rebuilds the calendar only when
 * its first argument is true.
 */
package com.lantavel.tytrip.widget;

import android.annotation.TargetApi;
import android.content.BroadcastReceiver;
import android.content.Context;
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

/**
 * 适应时区的时钟，默认按照北京时间
 * 
 */
public class TimeZoneTextView extends TextView {

	private Calendar calendar; // 当前控件的日历（默认地区）
	private String timeZoneId; // 时区id
	private DecimalFormat twoDigitFormat;
	private boolean registered;

	String secondUpdateAction; // 时间通知广播标示
	private final Handler handler = new Handler();
	private final BroadcastReceiver timeTickReceiver = new TextTimeTickReceiver(this);

	public TimeZoneTextView(Context context) {
		this(context, null);
	}

	public TimeZoneTextView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public TimeZoneTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	@TargetApi(Build.VERSION_CODES.LOLLIPOP)
	public TimeZoneTextView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
		super(context, attrs, defStyleAttr, defStyleRes);
		init(context);
	}

	public void init(Context context) {
		calendar = new GregorianCalendar();
		twoDigitFormat = new DecimalFormat("00");
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		// Read on every attach before the filter is built, so the action is set whenever
		// registration happens.
		secondUpdateAction = ResourceUtil.getString(getContext(), R.string.action_second_update);
		if (!registered) {
			registered = true;
			IntentFilter filter = new IntentFilter();
			filter.addAction("android.intent.action.TIME_TICK");
			filter.addAction(secondUpdateAction); // 自定义时间更新广播
			getContext().registerReceiver(timeTickReceiver, filter, null, handler);
		}
		// updateTime(true, ...) builds its own Shanghai calendar and takes only the instant from
		// this one.
		Calendar calendar = Calendar.getInstance();
		calendar.setTimeZone(TimeZone.getTimeZone("Asia/Shanghai")); // 中国时间（统一时区）
		updateTime(true, calendar.getTimeInMillis());
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		if (registered) {
			getContext().unregisterReceiver(timeTickReceiver);
			registered = false;
		}
	}

	/**
	 * 更新显示
	 * */
	final void updateTime(boolean customTime, long millis) {
		// millis of -1 keeps the moment the new calendar was created; with customTime false, the
		// stored calendar is read as it is.
		if (customTime) {
			calendar = Calendar.getInstance(TimeZone.getTimeZone("Asia/Shanghai")); // 中国时间
			if (millis != -1) {
				calendar.setTimeInMillis(millis); // 中国时区时间基础设置
			}
			// An empty id, like a null one, leaves Shanghai time in place.
			if (!TextUtils.isEmpty(timeZoneId)) {
				calendar.setTimeZone(TimeZone.getTimeZone(timeZoneId)); // 按照国家时区进行调整时间
			}
		}
		int hourOfDay = calendar.get(Calendar.HOUR_OF_DAY);
		int minute = calendar.get(Calendar.MINUTE);
		// 24-hour text with two digits each; 9:05 shows as "09:05".
		setText(twoDigitFormat.format(hourOfDay) + ":"
				+ twoDigitFormat.format(minute));
	}

	public String getTimeZone() {
		return timeZoneId;
	}

	/**
	 * Only stores the id; the text follows it on the next updateTime(true, ...), such as the next
	 * attach.
	 */
	public void setTimeZone(String timeZoneId) {
		this.timeZoneId = timeZoneId;
	}
}
