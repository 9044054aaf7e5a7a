/*
 * Lists the user's trip cities with their weather, first from the local store and then from the
 * server, and links each row to the detail pager. In onInitPage a TravelerTask is started; its
 * message 0 on refreshHandler shows any stored entries and then triggers server request 6. The
 * reply replaces the list, is handed to a new TravelerTask with the repository, and marks the
 * result as updated. Tapping a status "1" entry sends status request 7, while other entries open
 * WeatherDetailListActivity and register a receiver that scrolls the list and replies with the
 * row's geometry.
 */
package com.lantavel.tytrip.tools.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.lantavel.tytrip.R;
import com.lantavel.tytrip.activity.SetTripActivity;
import com.lantavel.tytrip.app.BaseActivity;
import com.lantavel.tytrip.config.JsonHandler;
import com.lantavel.tytrip.config.RequestFactory;
import com.lantavel.tytrip.database.TripDao;
import com.lantavel.tytrip.model.AddressInfo;
import com.lantavel.tytrip.model.PointOfInterest;
import com.lantavel.tytrip.model.Traveler;
import com.lantavel.tytrip.task.TravelerTask;
import com.lantavel.tytrip.tools.adapter.WeatherListAdapter;
import com.lantavel.tytrip.tools.screens.WeatherListActivity2;
import com.lantavel.tytrip.util.CollectionUtils;
import com.lantavel.tytrip.util.ResourceUtil;
import com.lantavel.tytrip.util.StreamHandler;
import com.lantavel.tytrip.widget.LoadingDialog;
import com.umeng.analytics.MobclickAgent;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class WeatherListActivity extends BaseActivity<WeatherListActivity2> implements android.support.v4.app.ActivityCompat.OnRequestPermissionsResultCallback,
        WeatherListAdapter.WeatherItemClickListener {
    /**
     * Result code set after either request succeeds, telling the caller that the list changed.
     */
    public static final int RESULT_UPDATED = 601;
    public static final String EXTRA_WEATHER_LIST = "weatherList";
    public static final String ACTION_LOCATION_SEND = "location_broadcast_send";
    /**
     * Holds the activity only weakly, so queued task messages do not keep a destroyed screen
     * alive.
     */
    private RefreshHandler refreshHandler;

    public static void startForResult(android.support.v4.app.Fragment fragment, int requestCode) {
        Intent intent = new Intent(fragment.getContext(), WeatherListActivity.class);
        fragment.startActivityForResult(intent, requestCode);
    }

    @Override
    protected Class<WeatherListActivity2> getPageClass() {
        return WeatherListActivity2.class;
    }

    private TripDao weatherRepository;
    private TravelerTask weatherTask;

    @Override
    protected void onInitPage(Bundle savedInstanceState) {
        weatherRepository = new TripDao(appContext);
        refreshHandler = new RefreshHandler(this);

        startWeatherTask();
        registerLocationReceiver();

        page.getAdapter().setClickListener(this);
        page.setClickListeners(this, R.id.ll_weatherlist_back, R.id.ll_weatherlist_right);
    }

    /**
     * Does nothing when app.getUserInfo() is null. A running task is cancelled and interrupted before
     * a new one starts, so only one task posts to refreshHandler.
     */
    private void startWeatherTask() {
        AddressInfo user = app.getUserInfo();
        if (null != user) {
            if (weatherTask != null) {
                weatherTask.cancel();
                weatherTask.interrupt();
                weatherTask = null;
            }
            weatherTask = new TravelerTask(weatherRepository, refreshHandler);
            weatherTask.begin(user.getName(), 0);
        }
    }

    /**
     * Asks the server for the full weather list with an empty updateTime. showDialog is true when
     * the stored list was empty or reading it failed, so a loading dialog covers an otherwise
     * empty screen.
     */
    private void requestWeather(boolean showDialog) {
        AddressInfo user = app.getUserInfo();
        Map<String, String> params = new HashMap<>();
        params.put("userId", user.getName());
        params.put("updateTime", "");
        RequestFactory.newPlainGetRequest(6, "/userInfo/v1/getWeather", params)
                .setCallback(this).setShowLoading(showDialog).execute();
    }

    private SuccessReceiver locationReceiver;

    private void registerLocationReceiver() {
        // Waits for a location broadcast only when no city location is saved yet; SuccessReceiver
        // then loads the location into the adapter.
        if (null == StreamHandler.loadCityLocation(appContext)) {
            locationReceiver = new SuccessReceiver();
            IntentFilter filter = new IntentFilter(getText(R.string.action_location)
                    .toString());
            this.registerReceiver(locationReceiver, filter);
        }
    }

    private LocationSendReceiver locationSendReceiver;

    /**
     * Registered lazily on the first detail launch and kept until destroy, so repeated taps do not
     * register it twice.
     */
    private void registerSendReceiver() {
        if (locationSendReceiver == null) {
            locationSendReceiver = new LocationSendReceiver();
            IntentFilter filter = new IntentFilter(ACTION_LOCATION_SEND);
            this.registerReceiver(locationSendReceiver, filter);
        }
    }

    class LocationSendReceiver extends BroadcastReceiver {
        /**
         * Exposes the outer activity to ItemPositionBroadcaster, which reads its page and context.
         */
        final WeatherListActivity activity = WeatherListActivity.this;

        private LocationSendReceiver() {
        }

        /**
         * Scrolls the list to the item selected on the detail screen.
         */
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (ACTION_LOCATION_SEND.equals(action)) {
                // -1 marks a missing index and is ignored.
                int currentItem = intent.getIntExtra(WeatherDetailListActivity.EXTRA_CURRENT_ITEM, -1);
                if (-1 != currentItem) {
                    page.getListView().setSelection(currentItem);
                    // Posted to the list view rather than run inline, so the row lookup happens on
                    // a later pass of the UI queue, after setSelection returns.
                    page.getListView().post(new ItemPositionBroadcaster(this, currentItem));
                }
            }
        }
    }

    private FinishReceiver finishReceiver;

    /**
     * Registered only after the add-journey screen is launched; FinishReceiver then closes this
     * screen.
     */
    private void registerFinishReceiver() {
        if (finishReceiver == null) {
            finishReceiver = new FinishReceiver();
            IntentFilter filter = new IntentFilter(ResourceUtil.getString(appContext,
                    R.string.action_add_Journey));
            self.registerReceiver(finishReceiver, filter);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The page start and end calls pair up across onResume and onPause for analytics.
        MobclickAgent.onPageStart("tianqiyubao");
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("tianqiyubao");
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onBeforeDestroy() {
        // Each receiver field is non-null only while it is registered, so each check avoids
        // unregistering twice; the task and any queued refresh messages are also stopped.
        super.onBeforeDestroy();

        if (locationReceiver != null) {
            unregisterReceiver(locationReceiver);
            locationReceiver = null;
        }

        if (locationSendReceiver != null) {
            unregisterReceiver(locationSendReceiver);
            locationSendReceiver = null;
        }

        if (finishReceiver != null) {
            unregisterReceiver(finishReceiver);
            finishReceiver = null;
        }

        if (weatherTask != null) {
            weatherTask.cancel();
            weatherTask.interrupt();
            weatherTask = null;
        }

        if (refreshHandler != null) {
            refreshHandler.removeCallbacksAndMessages(null);
        }
    }

    @Override
    public void onLoadingChanged(boolean loadingState, int requestCode) {
        // Request 6 shows the dialog only when loadingState is true; request 7 shows it whenever
        // this is called.
        if (6 == requestCode && loadingState) {
            LoadingDialog.getInstance().show(self, "");
        } else if (7 == requestCode) {
            LoadingDialog.getInstance().show(self, "");
        }
    }

    @Override
    public void onRequestDone(int requestCode) {
        // Dismissed after any request, whichever code finished.
        LoadingDialog.getInstance().dismiss();
    }

    @Override
    public void onResultChanged(int requestCode, int resultCode, String returnJson, Bundle attachData) {
        if (6 == requestCode) {
            if (200 == resultCode) {
                // The parsed map holds the entries under the key list.
                Map<String, Object> params = JsonHandler.parseWeatherList(returnJson);
                ArrayList<Traveler> weatherList = (ArrayList<Traveler>) params.get("list");
                if (null != page) {
                    page.getAdapter().replaceItems(weatherList);
                }
                // Replaces any running task, as startWeatherTask does, then passes the fresh list
                // with mode 1.
                if (weatherTask != null) {
                    weatherTask.cancel();
                    weatherTask.interrupt();
                    weatherTask = null;
                }
                weatherTask = new TravelerTask(weatherRepository, refreshHandler);
                weatherTask.beginWithTravelers(app.getUserInfo().getName(), 1, weatherList);
                // 将结果设置回父Activity
                setResult(RESULT_UPDATED);
            } else {
                // Any code other than 200 shows the server's error message.
                String msg = JsonHandler.parseError(returnJson).getMessage();
                showToast(msg);
            }
        } else if (7 == requestCode) {
            if (200 == resultCode) {
                if (null != attachData) {
                    // The row position comes back through the extras set in onItemClick, so the
                    // right entry is updated even though the reply arrives later.
                    int position = attachData.getInt("position");
                    if (null != page) {
                        Traveler traveler = page.getAdapter().getEntry(position);
                        // The status changes to "0" locally and is saved, so the row now opens the
                        // detail pager when tapped.
                        traveler.setStatus("0");
                        page.getAdapter().setItem(position, traveler);

                        weatherRepository.updateTripCityWeather(app.getUserInfo().getName(), traveler);
                    }
                    // 将结果设置回父Activity
                    setResult(RESULT_UPDATED);
                }

            } else {
                String msg = JsonHandler.parseError(returnJson).getMessage();
                showToast(msg);
            }
        }
    }

    /**
     * Rows with status "1" are not opened; instead the entry's status and remark are sent to the
     * server, and on success onResultChanged sets the status to "0". Other rows open the detail
     * pager with the tapped row's top, its height and the title bar height.
     */
    @Override
    public void onItemClick(int position, int top, int height) {
        Traveler w = page.getAdapter().getEntry(position);
        String status = w.getStatus();
        if ("1".equals(status)) {
            Bundle attachData = new Bundle();
            attachData.putInt("position", position);
            // 请求数据，完成后重装载当前列表
            Map<String, String> params = new HashMap<>();
            params.put("status", w.getStatus());
            params.put("statusId", w.getRemark());
            RequestFactory.newFormPutRequest(7, "/userInfo/v1/ModifyWeatherStatus", params)
                    .setExtras(attachData).setCallback(this).execute();
        } else {
            WeatherDetailListActivity.start(self, page.getAdapter().getItems(), position, top,
                    height, page.getTitleRightLayout().getHeight());
            // Registered after launch so the detail pager's swipe broadcasts scroll this list.
            registerSendReceiver();
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);

        switch (v.getId()) {
            case R.id.ll_weatherlist_back:
                finish();
                break;
            case R.id.ll_weatherlist_right:
                SetTripActivity.launch(activityContext);
                registerFinishReceiver();
                break;
            default:
                break;
        }
    }

    private static class RefreshHandler extends Handler {
        private final WeakReference<WeatherListActivity> activityRef;

        public RefreshHandler(WeatherListActivity activity) {
            this.activityRef = new WeakReference<WeatherListActivity>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            // If the activity has been collected, the message is dropped.
            WeatherListActivity activity = activityRef.get();
            if (activity != null) {
                switch (msg.what) {
                    case 0:
                        Object obj = msg.obj;
                        // Messages whose object is not a List are ignored.
                        if (obj instanceof List) {
                            try {
                                List<Traveler> weatherList = (List<Traveler>) obj;
                                // Stored entries, when present, are shown at once; the server
                                // request always follows, with the loading dialog only when
                                // nothing was stored.
                                boolean atabaseWeatherIsEmpty = CollectionUtils.isEmpty(weatherList);
                                if (!atabaseWeatherIsEmpty) {
                                    // 先刷新界面
                                    if (activity.page != null) {
                                        activity.page.getAdapter().replaceItems(weatherList);
                                    }
                                }
                                // 再去请求最新的数据
                                activity.requestWeather(atabaseWeatherIsEmpty);
                            } catch (Exception e) {
                                // Any failure while handling the stored list still requests the
                                // server data, with the dialog shown.
                                activity.requestWeather(true);
                                e.printStackTrace();
                            }
                        }
                        break;
                    default:
                        break;
                }
            }
        }
    }

    private class SuccessReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Only a broadcast with IsSuccess true reloads the saved city location into the
            // adapter; the receiver stays registered afterwards.
            boolean b = intent.getBooleanExtra("IsSuccess", false);
            if (b) {
                PointOfInterest poi = StreamHandler
                        .loadCityLocation(appContext);
                page.getAdapter().setCurrentLocation(poi);
            }
        }
    }

    /**
     * Closes this screen once a journey has been added.
     */
    private class FinishReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            finish();
        }
    }

}
