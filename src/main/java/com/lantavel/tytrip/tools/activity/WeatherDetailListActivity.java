/*
 * Shows a swipeable pager of weather details opened from the weather list. It plays an expand
 * animation from the tapped row on entry and a collapse animation back to it on Back. The caller
 * passes the full list plus the tapped row's y, its height and the title height; entries with
 * status "1" are left out, and the start index is shifted to match. On each swipe it broadcasts
 * the new page's list index, and the list screen replies with that row's y and height, which
 * become the collapse target.
 */
package com.lantavel.tytrip.tools.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;

import com.lantavel.tytrip.R;
import com.lantavel.tytrip.app.FragmentBaseActivity;
import com.lantavel.tytrip.model.PointOfInterest;
import com.lantavel.tytrip.model.Traveler;
import com.lantavel.tytrip.tools.accountbook.TabFragment;
import com.lantavel.tytrip.tools.screens.WeatherDetailActivity;
import com.lantavel.tytrip.util.DisplayUtils;
import com.lantavel.tytrip.util.StreamHandler;

import java.util.ArrayList;
import java.util.List;

public class WeatherDetailListActivity extends FragmentBaseActivity<WeatherDetailActivity> implements ViewPager.OnPageChangeListener {
    private static final String EXTRA_WEATHER_LIST = "TripWeatherList";
    private static final String EXTRA_TITLE_HEIGHT = "titleHeight";
    public static final String EXTRA_ITEM_Y = "item_y";
    public static final String EXTRA_ITEM_HEIGHT = "item_height";
    public static final String EXTRA_CURRENT_ITEM = "extra_currentItem";

    private static final String ACTION_LOCATION_RECEIVER = "location_broadcast_receiver";

    private int itemY, itemHeight;
    private int titleHeight;
    private int currentItem;
    /**
     * Maps each pager page to its index in the list that was passed in, since pages skip entries
     * with status "1"; filled once by bindWeatherList.
     */
    private List<Integer> itemIndexes = new ArrayList<>();

    /**
     * Packs the list and the tapped row's geometry into the extras that onInitPage reads back, and
     * replaces the default transition with the popup animations.
     */
    public static void start(Activity activity, ArrayList<Traveler> weatherList, int current, int itemY, int itemHeight, int titleHeight) {
        Intent intent = new Intent(activity, WeatherDetailListActivity.class);
        intent.putExtra(EXTRA_WEATHER_LIST, weatherList);
        intent.putExtra(EXTRA_CURRENT_ITEM, current);
        intent.putExtra(EXTRA_ITEM_Y, itemY);
        intent.putExtra(EXTRA_ITEM_HEIGHT, itemHeight);
        intent.putExtra(EXTRA_TITLE_HEIGHT, titleHeight);

        activity.startActivity(intent);
        activity.overridePendingTransition(R.anim.popup_show, R.anim.activity_exit);
    }

    private UiThreadPoster uiUpdater;
    private WeatherUpdater weatherUpdater;
    private Handler handler = new Handler();

    @Override
    protected Class<WeatherDetailActivity> getPageClass() {
        return WeatherDetailActivity.class;
    }

    @Override
    protected void onInitPage(Bundle savedInstanceState) {
        page.initViews();
        final Intent intent = getIntent();
        currentItem = intent.getIntExtra(EXTRA_CURRENT_ITEM, 0);
        itemY = intent.getIntExtra(EXTRA_ITEM_Y, 0);
        itemHeight = intent.getIntExtra(EXTRA_ITEM_HEIGHT, 0);
        titleHeight = intent.getIntExtra(EXTRA_TITLE_HEIGHT, 0);
        List<Traveler> weatherList = (ArrayList<Traveler>) intent.getSerializableExtra(EXTRA_WEATHER_LIST);
        bindWeatherList(weatherList);

        page.setClickListeners(this, R.id.ll_weatherDetail_back);
        page.getViewPager().addOnPageChangeListener(this);

        uiUpdater = new UiThreadPoster();
        weatherUpdater = new WeatherUpdater();
        // The expand animation is delayed 300 ms; uiUpdater then hands weatherUpdater to the UI
        // thread.
        handler.postDelayed(uiUpdater, 300);
    }

    /**
     * 获取statusBar的高度
     */
    private static int getStatusBarHeight() {
        // Reads the platform dimension through the system resources; if the lookup fails,
        // getIdentifier returns 0 and getDimensionPixelSize throws Resources.NotFoundException.
        Resources resources = Resources.getSystem();
        int resourceId = resources.getIdentifier("status_bar_height", "dimen", "android");
        return resources.getDimensionPixelSize(resourceId);
    }

    /**
     * Builds one TabFragment and one indicator icon per entry with status "0", using the location
     * icon when the entry's contact name equals the saved city's title. Each entry with status "1"
     * before the tapped index moves the start page back by one. For example, statuses 0,1,0,1,0
     * with tapped index 4 keep entries 0, 2 and 4, give itemIndexes [0,2,4] and start page 2.
     * Entries with any other status are skipped without changing the index.
     */
    private void bindWeatherList(List<Traveler> weatherList) {
        List<TabFragment> list = new ArrayList<>();
        List<Integer> tags = new ArrayList<>();
        PointOfInterest poi = StreamHandler.loadCityLocation(appContext);

        int current = currentItem;
        for (int i = 0; i < weatherList.size(); i++) {
            Traveler weather = weatherList.get(i);
            if ("0".equals(weather.getStatus())) {
                String title = weather.getContactName();
                list.add(TabFragment.newInstance(weather));

                if (poi != null
                        && TextUtils.equals(title, poi.getTitle())) {
                    tags.add(R.drawable.location_weatherdetail);
                } else {
                    tags.add(R.drawable.dot_weatherdetail);
                }
                itemIndexes.add(i);
            } else if ("1".equals(weather.getStatus())) {
                if (i < currentItem) {
                    current--;
                }
            }
        }
        currentItem = current;

        page.setWeatherData(list, tags, currentItem);
    }

    @Override
    public void finish() {
        super.finish();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);

        switch (v.getId()) {
            case R.id.ll_weatherDetail_back:
                // The collapse uses the same geometry as the expand, except that LocationReceiver
                // may have updated itemY and itemHeight after a swipe.
                page.playCollapseAnimation(itemY, getStatusBarHeight(),
                        DisplayUtils.getScreenHeight(appContext), itemHeight, titleHeight);
                break;
            default:
                break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean result = false;

        // Back is consumed and turned into the collapse animation, so this method does not finish
        // the activity itself; every other key goes to the superclass.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            result = true;
            page.playCollapseAnimation(itemY, getStatusBarHeight(),
                    DisplayUtils.getScreenHeight(appContext), itemHeight, titleHeight);
        } else {
            result = super.onKeyDown(keyCode, event);
        }
        return result;
    }

    /**
     * 监听page的change方法
     */
    @Override
    public void onPageScrollStateChanged(int state) {
    }

    @Override
    public void onPageScrolled(int position, float offset, int offsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        // position is a pager index; itemIndexes turns it into the index in the list screen's
        // data, so page 1 of [0,2,4] sends 2.
        this.currentItem = position;
        // Registered before sending so the receiver is listening when the list screen replies.
        registerLocationReceiver();

        Intent intent = new Intent(WeatherListActivity.ACTION_LOCATION_SEND);
        intent.putExtra(EXTRA_CURRENT_ITEM, itemIndexes.get(currentItem));
        activityContext.sendBroadcast(intent);
    }

    private void registerLocationReceiver() {
        if (locationReceiver == null) {
            locationReceiver = new LocationReceiver();
            IntentFilter filter = new IntentFilter(
                    ACTION_LOCATION_RECEIVER);
            this.registerReceiver(locationReceiver, filter);
        }
    }

    /**
     * Runs from the handler; the null check means clearing weatherUpdater in onBeforeDestroy stops
     * it from reaching the UI thread.
     */
    private class UiThreadPoster implements Runnable {
        @Override
        public void run() {
            if (weatherUpdater != null) {
                runOnUiThread(weatherUpdater);
            }
        }
    }

    private class WeatherUpdater implements Runnable {

        @Override
        public void run() {
            if (null != page) {
                page.playExpandAnimation(itemY, getStatusBarHeight(),
                        DisplayUtils.getScreenHeight(appContext), itemHeight, titleHeight);
            }
        }
    }

    private LocationReceiver locationReceiver;

    /**
     * Unregisters the swipe receiver only if a swipe registered it, and drops queued runnables so
     * the delayed expand cannot run after destroy.
     */
    @Override
    protected void onBeforeDestroy() {
        super.onBeforeDestroy();

        if (locationReceiver != null) {
            unregisterReceiver(locationReceiver);
            locationReceiver = null;
        }

        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }

        uiUpdater = null;
        weatherUpdater = null;
    }

    /**
     * Replies are matched by action only; missing extras reset the stored geometry to 0.
     */
    private class LocationReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (ACTION_LOCATION_RECEIVER.equals(action)) {
                itemY = intent.getIntExtra(EXTRA_ITEM_Y, 0);
                itemHeight = intent.getIntExtra(EXTRA_ITEM_HEIGHT, 0);
            }
        }
    }
}
