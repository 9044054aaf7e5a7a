/*
 * Lets the user pick a domestic city from an alphabetical list, a row of hot cities or the located
 * city, then returns it as the host activity's result and finishes the activity. Cached data is
 * read through ItemSyncTask, whose results arrive as messages on DomesticCityHandler. A cached
 * full list fills the adapter at once, and each full-list message then sends request 94 with the
 * stored updateTime. A successful response replaces the adapter data, saves the list through a new
 * loader and stores the new updateTime. Two broadcast receivers refresh the location and the hot
 * cities, and onBeforeDestroyView unregisters them and clears pending handler messages.
 */
package com.lantavel.tytrip.citylist;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;

import com.lantavel.tytrip.R;
import com.lantavel.tytrip.activity.CityListActivity;
import com.lantavel.tytrip.adapter.CityListAdapter;
import com.lantavel.tytrip.app.BaseFragment;
import com.lantavel.tytrip.config.JsonHandler;
import com.lantavel.tytrip.config.RequestFactory;
import com.lantavel.tytrip.config.TypedMap;
import com.lantavel.tytrip.database.TripDao;
import com.lantavel.tytrip.misc.CityChooseListPage;
import com.lantavel.tytrip.model.Contact;
import com.lantavel.tytrip.model.PointOfInterest;
import com.lantavel.tytrip.task.ItemSyncTask;
import com.lantavel.tytrip.util.CollectionUtils;
import com.lantavel.tytrip.util.PreferenceUtil;
import com.lantavel.tytrip.util.StreamHandler;
import com.lantavel.tytrip.widget.LoadingDialog;
import com.lantavel.tytrip.widget.flowlayout.FlowLayout;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DomesticCityFragment extends BaseFragment<CityChooseListPage> implements android.support.v4.app.ActivityCompat.OnRequestPermissionsResultCallback,
        View.OnClickListener, AdapterView.OnItemClickListener, FlowLayout.OnItemClickListener {

    /**
     * Hot cities shown in the flow layout; each arg1 0 message replaces the whole list, and
     * onFlowItemClick indexes it by position, so it must keep the order passed to showHotCities.
     */
    private List<Contact> cities = new ArrayList<Contact>();
    /**
     * The task for the full city list, either loading it (refreshCities) or saving it
     * (onResultChanged); onResultChanged and onBeforeDestroyView cancel and interrupt it before
     * dropping the reference.
     */
    private ItemSyncTask loader;
    /**
     * The adapter returned by view.setCityAdapter; onItemClick reads rows through this reference,
     * while the other methods go through view.getCityAdapter().
     */
    private CityListAdapter adapter;
    /**
     * Every ItemSyncTask is given this handler, so it must be created before the first task.
     */
    private DomesticCityHandler cityHandler;
    /**
     * The located city from StreamHandler; null disables the located-city row and makes onClick
     * show a toast instead of returning a result.
     */
    private PointOfInterest selectedCity;
    /**
     * City ids stored for the current user's name; they are passed to the adapter and matched
     * against the located city's title.
     */
    private ArrayList<String> chosenCityIds;

    /**
     * Registered only when no location was cached; it is kept so that onBeforeDestroyView can
     * unregister it.
     */
    private DomesticLocationReceiver locationReceiver;
    private DomesticHotCityReceiver hotCityReceiver;
    /**
     * One store shared by every ItemSyncTask this fragment creates.
     */
    private TripDao cityDataStore;

    public static DomesticCityFragment newInstance() {
        return new DomesticCityFragment();
    }

    @Override protected Class<CityChooseListPage> getPageClass() {
        return CityChooseListPage.class;
    }

    /**
     * Order matters here. cityHandler must exist before the first loader is created, and
     * chosenCityIds must be loaded before setupLocation, which checks the located city's title
     * against it.
     */
    @Override protected void onInitPage() {
        cityDataStore = new TripDao(appContext);
        cityHandler = new DomesticCityHandler(this);
        loadCachedCities();

        // 热门城市广播
        hotCityReceiver = new DomesticHotCityReceiver();
        IntentFilter filter2 = new IntentFilter(getText(R.string.action_hotCitySuccess).toString());
        host.registerReceiver(hotCityReceiver, filter2);

        // 热门城市
        String userId = app.getUserInfo().getName();
        chosenCityIds = StreamHandler.loadTripCityIds(appContext, userId);

        // 城市列表
        adapter = view.setCityAdapter(chosenCityIds);
        setupLocation();

        // Starts the cached full-list load, whose handler message in turn calls requestCityList.
        refreshCities();
        view.setOnCityClickListener(this);
        view.setOnHotCityClickListener(this);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // This refreshes only when the fragment is shown and only if the adapter holds no rows, so
        // a populated list is not reloaded.
        if (!hidden) {
            if (view.getCityAdapter().getCount() < 1) {
                refreshCities();
            }
        }
    }

    @Override
    protected void onBeforeDestroyView() {
        super.onBeforeDestroyView();
        // Each receiver is set to null after unregistering, so a second pass does not unregister
        // it again.
        if (locationReceiver != null) {
            host.unregisterReceiver(locationReceiver);
            locationReceiver = null;
        }
        if (hotCityReceiver != null) {
            host.unregisterReceiver(hotCityReceiver);
            hotCityReceiver = null;
        }
        view.getCityAdapter().clearData();
        if (loader != null) {
            loader.cancel();
            loader.interrupt();
            loader = null;
        }
        if (cityHandler != null) {
            // A null token removes every pending message and callback, so no queued result reaches
            // the handler after the view is gone; the untracked hot-city task is not cancelled
            // here.
            cityHandler.removeCallbacksAndMessages(null);
        }
    }

    private void setupLocation() {
        // 定位城市
        selectedCity = StreamHandler.loadCityLocation(appContext);
        // With a cached location, the row shows it and becomes clickable, and it is checked only
        // when its non-empty title is in chosenCityIds, e.g. title "12" with chosenCityIds ["12"].
        if (selectedCity != null) {
            view.showLocation(selectedCity);
            String title = selectedCity.getTitle();
            if (!TextUtils.isEmpty(title) && chosenCityIds != null) {
                if (chosenCityIds.contains(title)) {
                    view.setChecked(true);
                }
            }
            view.setItemEnabled(true);
            view.setClickListeners(this, new int[] { R.id.ll_citylist_item });
        } else {
            // Without one, the row stays disabled until DomesticLocationReceiver gets a successful
            // broadcast and calls this method again.
            view.setItemEnabled(false);
            // 注册定位广播
            locationReceiver = new DomesticLocationReceiver();
            IntentFilter filter = new IntentFilter(getText(R.string.action_location).toString());
            host.registerReceiver(locationReceiver, filter);
        }
    }

    private void loadCachedCities() {
        // Not kept in loader: the city list's answer cancels that one, and the hot cities must still arrive.
        ItemSyncTask hotCities = new ItemSyncTask(cityDataStore, cityHandler);
        // The second argument is 0 here and 1 in InternationalCityFragment, as is the type sent by
        // requestCityList.
        hotCities.loadItems(0, 0);
    }

    private void refreshCities() {
        loader = new ItemSyncTask(cityDataStore, cityHandler);
        // The map message this load produces fills the adapter from the cache and then calls
        // requestCityList.
        loader.loadItems(1, 0);
    }

    private void requestCityList(boolean showLoading) {
        // A missing timestamp defaults to "0", so a first request sends updateTime=0.
        String updateTime = PreferenceUtil.getString(appContext, "CityDomestic_updateTime", "0");
        Map<String, String> params = new HashMap<>();
        // Type "0" is sent here and "1" in InternationalCityFragment, each with its own updateTime
        // key.
        params.put("type", "0");
        params.put("updateTime", updateTime);
        // Request code 94 is the value that onLoadingChanged, onRequestDone and onResultChanged match
        // on.
        RequestFactory.newPlainGetRequest(94, "/userInfo/v2/geAllCityName", params).setCallback(this).setShowLoading(showLoading).execute();
    }

    @Override
    public void onLoadingChanged(boolean isLoading, int requestCode) {
        switch (requestCode) {
        case 94:
            if (isLoading) {
                // The dialog is shown only when loading starts, and onRequestDone dismisses it for the
                // same request code.
                LoadingDialog.getInstance().show(host, "");
            }
            break;
        default:
            break;
        }
    }

    @Override
    public void onRequestDone(int requestCode) {
        switch (requestCode) {
        case 94:
            LoadingDialog.getInstance().dismiss();
            break;
        default:
            break;
        }
    }

    @Override public void onResultChanged(int requestCode, int resultCode, String result, Bundle args) {
        switch (requestCode) {
        case 94:
            // Any other result code shows the message that JsonHandler parses from the error body.
            if (200 == resultCode) {
                TypedMap<String, Object> response = JsonHandler.parseAllCityList(result);
                // Example: stored "0" and response "12" differ, so the adapter takes the new list,
                // a save starts and "12" is stored; a later "12" response, while rows are shown,
                // changes nothing.
                String oldUpdateTime = PreferenceUtil.getString(appContext, "CityDomestic_updateTime", "0");
                String newUpdateTime = response.getString("updateTime");
                // An unchanged updateTime leaves the current adapter data and the cache as they
                // are, unless the list is still empty: the timestamp is stored before the save
                // thread has written the cities.
                if (!TextUtils.equals(oldUpdateTime, newUpdateTime) || view.getCityAdapter().getCount() < 1) {
                    List<Contact> list = response.getList("list", Contact.class);
                    List<Integer> index = response.getList("index", Integer.class);
                    List<Character> letter = response.getList("letter", Character.class);

                    // The letter and index lists go to the adapter along with the cities, as in
                    // the handler's cache path.
                    view.getCityAdapter().setData(list, letter, index);
                    // The running loader is cancelled and interrupted before the save task
                    // replaces it, so loader refers only to the newest task.
                    if (loader != null) {
                        loader.cancel();
                        loader.interrupt();
                        loader = null;
                    }
                    loader = new ItemSyncTask(cityDataStore, cityHandler);
                    // Saves with the same first two arguments that refreshCities loads with.
                    loader.saveItemList(1, 0, list);

                    PreferenceUtil.putString(appContext, "CityDomestic_updateTime", newUpdateTime);
                }
            } else {
                showToast(JsonHandler.parseError(result).getMessage());
            }
            break;
        default:
            break;
        }
    }

    @Override public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Position 0 is ignored, and later positions map to the adapter item one lower, e.g.
        // position 3 reads item 2.
        if (0 == position) {
            return;
        }
        int index = position - 1;
        Contact contact = adapter.getItems().get(index);
        // The verified flag is toggled and the list is redrawn before the activity finishes.
        contact.setVerified(!contact.isVerified());

        adapter.notifyDataSetChanged();

        returnResult(contact);
    }

    @Override public void onFlowItemClick(FlowLayout parent, View view, int position, long id) {
        // Unlike onItemClick, the position indexes cities directly, with no offset.
        Contact contact = cities.get(position);
        returnResult(contact);
    }

    /**
     * Puts getPhone into City_Name and buildFieldString, via String.valueOf, into City_Id. It
     * copies IsFromItem and ChoosePosition from the launch intent, defaulting to false and -1,
     * then sets RESULT_CITY and finishes.
     */
    private void returnResult(Contact contact) {
        Intent intent = host.getIntent();
        boolean flag = intent.getBooleanExtra("IsFromItem", false);
        int choosePosition = intent.getIntExtra("ChoosePosition", -1);

        Intent intentdata = new Intent();
        intentdata.putExtra("City_Name", contact.getPhone());
        intentdata.putExtra("City_Id", String.valueOf(contact.buildFieldString()));
        intentdata.putExtra("IsFromItem", flag);
        intentdata.putExtra("ChoosePosition", choosePosition);

        host.setResult(CityListActivity.RESULT_CITY, intentdata);
        host.finish();
    }

    /**
     * Holds the fragment through a WeakReference, so queued messages do not keep it alive; once it
     * has been collected, messages are dropped.
     */
    private static class DomesticCityHandler extends Handler {
        private final WeakReference<DomesticCityFragment> outerRef;

        public DomesticCityHandler(DomesticCityFragment outer) {
            outerRef = new WeakReference<DomesticCityFragment>(outer);
        }

        @Override
        @SuppressWarnings("unchecked") public void handleMessage(Message msg) {
            DomesticCityFragment fragment = outerRef.get();
            if (fragment != null) {
                switch (msg.what) {
                case ItemSyncTask.ITEM_LOAD:
                    // arg1 0 carries the hot-city List; any other obj type is ignored, and an
                    // exception is only printed.
                    if (msg.arg1 == 0) {
                        if (msg.obj instanceof List) {
                            try {
                                List<Contact> list = (List<Contact>) msg.obj;
                                if (list != null) {
                                    fragment.cities.clear();
                                    fragment.cities.addAll(list);
                                    fragment.view.showHotCities(list);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    } else if (1 == msg.arg1) {
                        if (msg.obj instanceof Map) {
                            try {
                                boolean load;
                                TypedMap<String, Object> data = (TypedMap<String, Object>) msg.obj;
                                if (CollectionUtils.isEmpty(data)) {
                                    load = true;
                                } else {
                                    List<Contact> list = data.getList("list", Contact.class);
                                    List<Integer> index = data.getList("index", Integer.class);
                                    List<Character> letter = data.getList("letter", Character.class);
                                    if (CollectionUtils.isEmpty(list)) {
                                        load = true;
                                    } else {
                                        fragment.view.getCityAdapter().setData(list, letter, index);
                                        load = false;
                                    }
                                }
                                // Show the loading dialog only when no cached cities are available
                                fragment.requestCityList(load);
                            } catch (Exception e) {
                                fragment.requestCityList(true);
                                e.printStackTrace();
                            }
                        }
                    }
                    break;
                default:
                    break;
                }
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.ll_citylist_item: {
            // 定位城市
            if (selectedCity != null) {
                view.setChecked(true);
                Intent intent = host.getIntent();
                boolean flag = intent.getBooleanExtra("IsFromItem", false);
                int choosePosition = intent.getIntExtra("ChoosePosition", -1);

                Intent intentdata = new Intent();
                intentdata.putExtra("City_Name", selectedCity.getAddress());
                intentdata.putExtra("City_Id", String.valueOf(selectedCity.getTitle()));
                intentdata.putExtra("IsFromItem", flag);
                intentdata.putExtra("ChoosePosition", choosePosition);

                host.setResult(CityListActivity.RESULT_CITY, intentdata);
                host.finish();
            } else {
                showToast("未取到定位信息");
            }
            break;
        }
        default:
            break;
        }
    }

    private class DomesticLocationReceiver extends BroadcastReceiver {
        @Override public void onReceive(Context context, Intent intent) {
            // A missing extra counts as failure.
            boolean isSuccess = intent.getBooleanExtra("IsSuccess", false);
            if (isSuccess) {
                // On success, setupLocation re-reads the cached location and shows and enables the
                // row.
                setupLocation();
            } else {
                // On failure, the shown location is cleared and the receiver stays registered for
                // a later broadcast.
                view.showLocation(null);
            }
        }
    }

    private class DomesticHotCityReceiver extends BroadcastReceiver {
        @Override public void onReceive(Context context, Intent intent) {
            // Each broadcast starts a new untracked hot-city load, whose arg1 0 message replaces
            // cities again.
            loadCachedCities();
        }
    }
}
