/*
 * Shows a full-screen popup with an hour wheel and a minute wheel for choosing a time on the day
 * of baseTime. The mode limits the choices: MODE_BEFORE offers times before the base minute,
 * MODE_AFTER offers the base minute and later, and MODE_ANY offers all 24 hours and 60 minutes.
 * setBaseTimeAndMode must be called before show, because both fill methods read baseTime and mode.
 * Otherwise both fields stay 0, which means MODE_BEFORE and time 0. Turning the hour wheel refills
 * the minute wheel, because only the base hour has a limited minute range. Confirming sends the
 * chosen time to the listener as epoch milliseconds.
 */
package com.lantavel.tytrip.util;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.lantavel.tytrip.R;

import java.util.Calendar;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import kankan.wheel.widget.OnWheelChangedListener;
import kankan.wheel.widget.WheelView;
import kankan.wheel.widget.adapters.ArrayWheelAdapter;

public class TimeSelectPopup implements OnClickListener, OnWheelChangedListener {
	
	public static final int MODE_BEFORE = 0;
	public static final int MODE_AFTER  = 1;
	public static final int MODE_ANY  = 2;
	
    private Context context;
    private PopupWindow popupWindow;
    private WheelView hourWheel;
    private WheelView minuteWheel;

    // wheels value cache
    private Map<String, String[]> wheelValues = new HashMap<>();
    
    public OnTimeSelectedListener listener;
    
    /**
     * The base time in epoch milliseconds; its hour and minute set the limits, and its date,
     * seconds and milliseconds are kept in the confirmed result.
     */
    private long baseTime;
    private int mode;
    
    public TimeSelectPopup(Context context) {
        this.context = context;
    }

    public void setBaseTimeAndMode(long baseTime, int mode) {
    	this.baseTime = baseTime;
    	this.mode = mode;
    }
    
    public void setListener(OnTimeSelectedListener listener) {
        this.listener = listener;
    }
    
    /**
     * Each call inflates a new layout and a new PopupWindow, so the wheels and the popup field
     * always refer to the latest popup shown.
     */
    public void show(View anchor) {
        LayoutInflater inflater = LayoutInflater.from(context);
        View view = inflater.inflate(R.layout.pop_time_select, null);
        popupWindow = new PopupWindow(view, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        popupWindow.setFocusable(true);
        // A transparent background drawable lets a focusable PopupWindow close on outside touches
        // and the back key.
        popupWindow.setBackgroundDrawable(new ColorDrawable(0x00000000));
        popupWindow.setAnimationStyle(R.style.HeadPopupAnimation);
        popupWindow.showAtLocation(anchor, Gravity.CENTER, 0, 0);
    	
        // init
        hourWheel = (WheelView) view.findViewById(R.id.wv_pop_time_select_11);
        minuteWheel = (WheelView) view.findViewById(R.id.wv_pop_time_select_21);
        TextView cancel = (TextView) view.findViewById(R.id.tv_pop_time_select_cancel1);
        TextView query = (TextView) view.findViewById(R.id.tv_pop_time_select_query1);
        hourWheel.setVisibleItems(3);
        minuteWheel.setVisibleItems(3);
        hourWheel.setWheelForeground(R.drawable.time_select);
        hourWheel.setWheelBackground(R.color.white);
        minuteWheel.setWheelForeground(R.drawable.time_select);
        minuteWheel.setWheelBackground(R.color.white);
        hourWheel.setCyclic(true);
        minuteWheel.setCyclic(true);
        
        // Only the hour wheel is listened to, because changing the minute never changes the valid
        // hour range.
        hourWheel.addChangingListener(this);
        cancel.setOnClickListener(this);
        query.setOnClickListener(this);
        
        String baseHourMinute = TimeUtils.formatMillisAs(TimeUtils.DateFormatPattern.HH_MM, baseTime);
        String[] baseHM = baseHourMinute.split(":");
        if (2 == baseHM.length) {
        	// The minute wheel is filled for the base hour first, because that is where the hour
        	// wheel starts in MODE_BEFORE (last item) and MODE_AFTER (first item).
        	fillHourWheel(baseTime);
        	fillMinuteWheel(baseHM[0]);
        	 // In MODE_ANY the arrays are "00".."23" and "00".."59", so each index equals its
        	 // value and the base time 09:45 selects items 9 and 45 directly.
        	 if (MODE_ANY == this.mode && 0 != this.baseTime) {
        		 String currTime = TimeUtils.formatMillisAs(TimeUtils.DateFormatPattern.HH_MM, baseTime);
        		 if (!TextUtils.isEmpty(currTime)) {
        			 String[] caHM = currTime.split(":");
        			 if (2 == caHM.length) {
        				 hourWheel.setCurrentItem(Integer.parseInt(caHM[0]));
        				 minuteWheel.setCurrentItem(Integer.parseInt(caHM[1]));
        			 }
        		 }
        	 }
        }
    }

	@Override
	public void onChanged(WheelView wheel, int oldValue, int newValue) {
		// Looks up the newly selected hour string, rebuilds the minute wheel for that hour, then
		// clamps the minute index. For example, moving from hour 13 to base hour 14 at base 14:20
		// in MODE_BEFORE shrinks the list to 20 entries, so a selected index of 40 becomes 19.
		if (null != wheelValues.get("hh")) {
			int index = wheel.getCurrentItem();
			if (-1 == index || index >= wheelValues.get("hh").length) return;
			String hour = wheelValues.get("hh")[wheel.getCurrentItem()];
			fillMinuteWheel(hour);
			String[] mm = wheelValues.get("mm");
			if (null != mm && minuteWheel.getCurrentItem() >= mm.length) minuteWheel.setCurrentItem(mm.length - 1);
		}
	}
    
	/**
	 * Builds the hour list from the hour of baseFocusTime. In MODE_BEFORE base 14:30 gives
	 * "00".."14" (15 entries) with the last one selected. In MODE_AFTER it gives "14".."23" (10
	 * entries) with the first one selected. Any other mode lists all 24 hours and leaves the
	 * current selection as it is.
	 */
	private void fillHourWheel(long baseFocusTime) {
        // Get the base hour minute
        String baseHourMinute = TimeUtils.formatMillisAs(TimeUtils.DateFormatPattern.HH_MM, baseFocusTime);
        String[] baseHM = baseHourMinute.split(":");
        if (2 == baseHM.length) {
        	if (MODE_BEFORE == mode) {
        		String[] hh = new String[Integer.parseInt(baseHM[0]) + 1];
                for (int i = 0; i < hh.length; ++i) {
                	hh[i] = "" + i;
                	// Pads single-digit numbers with a leading zero so every value has two digits,
                	// matching the HH_MM format the base hour is compared with in fillMinuteWheel.
                	if (1 == hh[i].length()) {
                		hh[i] = "0"+hh[i];
                	}
                }
                ArrayWheelAdapter<String> hourAdapter = new ArrayWheelAdapter<String>(context, hh);
                hourAdapter.setItemResource(R.layout.item_time_select_popup);
                hourAdapter.setItemTextResource(R.id.tv_item_time_select_popup);
                hourWheel.setViewAdapter(hourAdapter);
                // set current item
                hourWheel.setCurrentItem(hh.length - 1);
                wheelValues.put("hh", hh);
        	} else if (MODE_AFTER == mode) {
        		String[] hh = new String[24-Integer.parseInt(baseHM[0])];
                for (int i = 0; i < hh.length; ++i) {
                	hh[i] = "" + (Integer.parseInt(baseHM[0]) + i);
                	if (1 == hh[i].length()) {
                		hh[i] = "0"+hh[i];
                	}
                }
                ArrayWheelAdapter<String> hourAdapter = new ArrayWheelAdapter<String>(context, hh);
                hourAdapter.setItemResource(R.layout.item_time_select_popup);
                hourAdapter.setItemTextResource(R.id.tv_item_time_select_popup);
                hourWheel.setViewAdapter(hourAdapter);
                // set current item
                hourWheel.setCurrentItem(0);
                wheelValues.put("hh", hh);
        	} else {
        		String[] hh = new String[24];
                for (int i = 0; i < hh.length; ++i) {
                	hh[i] = "" + i;
                	if (1 == hh[i].length()) {
                		hh[i] = "0"+hh[i];
                	}
                }
                ArrayWheelAdapter<String> hourAdapter = new ArrayWheelAdapter<String>(context, hh);
                hourAdapter.setItemResource(R.layout.item_time_select_popup);
                hourAdapter.setItemTextResource(R.id.tv_item_time_select_popup);
                hourWheel.setViewAdapter(hourAdapter);
                wheelValues.put("hh", hh);
        	}
        }
	}

	/**
	 * The minute range is limited only when the hour string equals the base hour exactly, which is
	 * why both use two-digit strings; every other hour gets all 60 minutes. With base 14:30,
	 * MODE_BEFORE gives "00".."29" for hour 14 and MODE_AFTER gives "30".."59".
	 */
	private void fillMinuteWheel(String hour) {
        String baseHourMinute = TimeUtils.formatMillisAs(TimeUtils.DateFormatPattern.HH_MM, this.baseTime);
        String[] baseHM = baseHourMinute.split(":");
        if (2 != baseHM.length || Utils.isEmptyText(hour)) return;
        if (hour.equals(baseHM[0])) {
        	if (MODE_BEFORE == mode) {
        		// The base minute itself is excluded here: base minute 30 gives 30 entries, the
        		// last being "29". At a base minute of 0 the array is empty, and onClick then
        		// refuses to confirm.
        		String[] values = new String[Integer.parseInt(baseHM[1])];
                for (int i = 0; i < values.length; ++i) {
                	values[i] = "" + i;
                	if (1 == values[i].length()) {
                		values[i] = "0"+values[i];
                	}
                }
                ArrayWheelAdapter<String> minuteAdapter = new ArrayWheelAdapter<String>(context, values);
                minuteAdapter.setItemResource(R.layout.item_time_select_popup);
                minuteAdapter.setItemTextResource(R.id.tv_item_time_select_popup);
                minuteWheel.setViewAdapter(minuteAdapter);
                wheelValues.put("mm", values);
        	} else if (MODE_AFTER == mode) {
        		// The base minute is included: base minute 30 gives 60 - 30 = 30 entries, "30" to
        		// "59".
        		String[] values = new String[60-Integer.parseInt(baseHM[1])];
                for (int i = 0; i < values.length; ++i) {
                	values[i] = "" + (Integer.parseInt(baseHM[1]) + i);
                	if (1 == values[i].length()) {
                		values[i] = "0"+values[i];
                	}
                }
                ArrayWheelAdapter<String> minuteAdapter = new ArrayWheelAdapter<String>(context, values);
                minuteAdapter.setItemResource(R.layout.item_time_select_popup);
                minuteAdapter.setItemTextResource(R.id.tv_item_time_select_popup);
                minuteWheel.setViewAdapter(minuteAdapter);
                wheelValues.put("mm", values);
        	} else {
        		String[] values = new String[60];
                for (int i = 0; i < values.length; ++i) {
                	values[i] = "" + i;
                	if (1 == values[i].length()) {
                		values[i] = "0"+values[i];
                	}
                }
                ArrayWheelAdapter<String> minuteAdapter = new ArrayWheelAdapter<String>(context, values);
                minuteAdapter.setItemResource(R.layout.item_time_select_popup);
                minuteAdapter.setItemTextResource(R.id.tv_item_time_select_popup);
                minuteWheel.setViewAdapter(minuteAdapter);
                wheelValues.put("mm", values);
        	}
        } else {
        	String[] values = new String[60];
            for (int i = 0; i < values.length; ++i) {
            	values[i] = "" + i;
            	if (1 == values[i].length()) {
            		values[i] = "0"+values[i];
            	}
            }
            ArrayWheelAdapter<String> minuteAdapter = new ArrayWheelAdapter<String>(context, values);
            minuteAdapter.setItemResource(R.layout.item_time_select_popup);
            minuteAdapter.setItemTextResource(R.id.tv_item_time_select_popup);
            minuteWheel.setViewAdapter(minuteAdapter);
            wheelValues.put("mm", values);
        }
	}

    /**
     * Cancel only closes the popup. Confirm needs a listener and non-empty hour and minute lists
     * before it builds a result, and it closes the popup either way.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (R.id.tv_pop_time_select_cancel1 == id) {
        	popupWindow.dismiss();
        } else if (R.id.tv_pop_time_select_query1 == id) {
            if (null != listener && null != wheelValues.get("hh") && null != wheelValues.get("mm") && wheelValues.get("mm").length > 0) {
                // Starts from baseTime and replaces only the hour and minute, so the date, seconds
                // and milliseconds of baseTime are kept. Choosing 16:05 on a base of 14:30:12
                // gives 16:05:12 on the same day.
                Calendar calendar = Calendar.getInstance(Locale.CHINESE);
                calendar.setTimeInMillis(this.baseTime);
                calendar.set(Calendar.HOUR_OF_DAY, Integer.parseInt(wheelValues.get("hh")[hourWheel.getCurrentItem()]));
                calendar.set(Calendar.MINUTE, Integer.parseInt(wheelValues.get("mm")[minuteWheel.getCurrentItem()]));
                listener.onTimeSelected(calendar.getTimeInMillis());
            }
            popupWindow.dismiss();
        }
    }
    
    /**
     * Receives the confirmed time in epoch milliseconds; it is only called from the confirm
     * button.
     */
    public interface OnTimeSelectedListener {
    	void onTimeSelected(long time);
    }

}
