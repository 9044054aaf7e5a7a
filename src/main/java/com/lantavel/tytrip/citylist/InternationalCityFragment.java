/*
 * Lets the user pick an international city from an alphabetical list, a row of hot cities or the
 * located city, then returns it as the host activity's result and finishes the activity.
 * initCityList starts cached loads through ItemSyncTask, whose messages on
 * InternationalCityHandler fill the hot cities and the list. Each full-list message then sends
 * request 94 with the stored "CityInter_updateTime". A successful response with a changed
 * timestamp, or one that arrives while the list is empty, replaces the adapter data, saves it
 * through a new loader and stores the timestamp. onBeforeDestroyView unregisters both receivers,
 * cancels the loader and clears pending messages.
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
import com.lantavel.tytrip.misc.CityChoosePage;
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

public class InternationalCityFragment extends BaseFragment<CityChoosePage>
        implements View.OnClickListener, AdapterView.OnItemClickListener, FlowLayout.OnItemClickListener {

    /**
     * Hot cities from the arg1 0 message, replaced as a whole; onFlowItemClick indexes it by the
     * flow position, so its order must match what showHotCities was given.
     */
    private List<Contact> cities = new ArrayList<>();
    /**
     * The full-list load or save task; onResultChanged and onBeforeDestroyView cancel and
     * interrupt it before dropping it.
     */
    private ItemSyncTask loader;
    /**
     * Returned by view.setCityAdapter; onItemClick reads rows through this reference, while the
     * other methods ask the view for the adapter.
     */
    private CityListAdapter adapter;
    /**
     * Passed to every ItemSyncTask, so it is created before loadCachedCities.
     */
    private InternationalCityHandler cityHandler;
    /**
     * The cached located city, or null; null disables the row, and onClick then shows a toast.
     */
    private PointOfInterest selectedCity;
    /**
     * Ids stored for the current user's name, given to the adapter and compared with the located
     * city's title.
     */
    private ArrayList<String> chosenCityIds;

    /**
     * Set only when setupLocation found no cached location; kept so it can be unregistered.
     */
    private InternationalLocationReceiver locationReceiver;
    private InternationalHotCityReceiver hotCityReceiver;
    /**
     * The store behind every ItemSyncTask in this fragment.
     */
    private TripDao cityDataStore;

    @Override protected Class<CityChoosePage> getPageClass() {
        return CityChoosePage.class;
    }

    public static InternationalCityFragment newInstance() {
        return new InternationalCityFragment();
    }

    @Override protected void onInitPage() {
        // All setup happens in initCityList.
        initCityList();
    }

    /**
     * cityHandler must exist before loadCachedCities creates its loader, and chosenCityIds must be
     * read before setupLocation compares the located title with it.
     */
    private void initCityList() {
        cityDataStore = new TripDao(appContext);
        cityHandler = new InternationalCityHandler(this);
        loadCachedCities();

        // 热门城市广播
        hotCityReceiver = new InternationalHotCityReceiver();
        IntentFilter filter2 = new IntentFilter(getText(R.string.action_hotCitySuccess).toString());
        host.registerReceiver(hotCityReceiver, filter2);

        // 热门城市
        String userId = app.getUserInfo().getName();
        chosenCityIds = StreamHandler.loadTripCityIds(appContext, userId);

        // 城市列表
        adapter = view.setCityAdapter(chosenCityIds);
        setupLocation();

        // The map message from this load fills the adapter from the cache and then calls
        // requestCityList.
        refreshCities();
        view.setOnCityClickListener(this);
        view.setOnHotCityClickListener(this);
        // This listener is set even when no location is cached, so a tap with selectedCity null
        // reaches onClick and shows the toast.
        view.setClickListeners(this, new int[] { R.id.ll_citylist_item });
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            // Reloads only when shown and empty, so an existing list is not replaced.
            if (view.getCityAdapter().getCount() < 1) {
                refreshCities();
            }
        }
    }

    @Override
    protected void onBeforeDestroyView() {
        super.onBeforeDestroyView();
        // Receivers are set to null once unregistered, so they are never unregistered twice.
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
            // A null token drops every queued message and callback, so no task result reaches the
            // handler after the view is gone; the untracked hot-city task itself keeps running.
            cityHandler.removeCallbacksAndMessages(null);
        }
    }

    private void setupLocation() {
        // 定位城市
        selectedCity = StreamHandler.loadCityLocation(appContext);
        // A cached location is shown, checked when its non-empty title is in chosenCityIds, e.g.
        // "12" with ["12"], and made clickable.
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
            // Otherwise the row is disabled until a successful location broadcast calls this
            // method again.
            view.setItemEnabled(false);
            // 注册定位广播
            locationReceiver = new InternationalLocationReceiver();
            IntentFilter filter = new IntentFilter(getText(R.string.action_location).toString());
            host.registerReceiver(locationReceiver, filter);
        }
    }

    private void loadCachedCities() {
        // Not kept in loader: the city list's answer cancels that one, and the hot cities must still arrive.
        ItemSyncTask hotCities = new ItemSyncTask(cityDataStore, cityHandler);
        // The second argument is 1 here and 0 in DomesticCityFragment, as is the request's type.
        hotCities.loadItems(0, 1);
    }

    private void refreshCities() {
        loader = new ItemSyncTask(cityDataStore, cityHandler);
        // Uses the same first two arguments as saveItemList in onResultChanged.
        loader.loadItems(1, 1);
    }

    private void requestCityList(boolean showLoading) {
        // A missing timestamp defaults to "0", so the first request sends updateTime=0; the key is
        // separate from the domestic one.
        String updateTime = PreferenceUtil.getString(appContext, "CityInter_updateTime", "0");
        Map<String, String> params = new HashMap<>();
        // Type "1" here, "0" in DomesticCityFragment.
        params.put("type", "1");
        params.put("updateTime", updateTime);
        RequestFactory.newPlainGetRequest(94, "/userInfo/v2/geAllCityName", params).setCallback(this).setShowLoading(showLoading).execute();
    }

    @Override
    public void onLoadingChanged(boolean isLoading, int requestCode) {
        switch (requestCode) {
        case 94:
            if (isLoading) {
                // onRequestDone dismisses this dialog for the same request code.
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
                // Example: stored "0" and response "12" differ, so the list is set, saved and "12"
                // stored; a second "12", while rows are shown, is ignored.
                String oldUpdateTime = PreferenceUtil.getString(appContext, "CityInter_updateTime", "0");
                String newUpdateTime = response.getString("updateTime");
                // Equal timestamps leave the adapter and the cache untouched, unless the list is still
                // empty: the timestamp is stored before the save thread has written the cities.
                if (!TextUtils.equals(oldUpdateTime, newUpdateTime) || view.getCityAdapter().getCount() < 1) {
                    List<Contact> list = response.getList("list", Contact.class);
                    List<Integer> index = response.getList("index", Integer.class);
                    List<Character> letter = response.getList("letter", Character.class);

                    view.getCityAdapter().setData(list, letter, index);
                    // The running loader is cancelled and interrupted first, so loader refers only
                    // to the save task.
                    if (loader != null) {
                        loader.cancel();
                        loader.interrupt();
                        loader = null;
                    }
                    loader = new ItemSyncTask(cityDataStore, cityHandler);
                    loader.saveItemList(1, 1, list);

                    PreferenceUtil.putString(appContext, "CityInter_updateTime", newUpdateTime);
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
        // Position 0 is ignored, and each later position reads the item one lower, e.g. position 1
        // reads item 0.
        if (0 == position) {
            return;
        }
        int index = position - 1;
        Contact contact = adapter.getItems().get(index);
        // The verified flag is toggled and the list is redrawn before the result is returned.
        contact.setVerified(!contact.isVerified());

        adapter.notifyDataSetChanged();

        returnResult(contact);
    }

    @Override public void onFlowItemClick(FlowLayout parent, View view, int position, long id) {
        // Unlike onItemClick, the flow position indexes cities with no offset.
        Contact contact = cities.get(position);
        returnResult(contact);
    }

    /**
     * Puts getPhone into City_Name and buildFieldString, via String.valueOf, into City_Id. It
     * copies IsFromItem and ChoosePosition from the launch intent, with defaults false and -1,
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
                // The located city's result takes getAddress as the name and getTitle as the id.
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

    /**
     * Holds the fragment through a WeakReference, so pending messages do not keep it alive; once
     * it has been collected, messages are ignored.
     */
    private static class InternationalCityHandler extends Handler {
        private final WeakReference<InternationalCityFragment> outerRef;

        public InternationalCityHandler(InternationalCityFragment outer) {
            outerRef = new WeakReference<InternationalCityFragment>(outer);
        }

        @Override
        @SuppressWarnings("unchecked") public void handleMessage(Message msg) {
            InternationalCityFragment fragment = outerRef.get();
            if (fragment != null) {
                switch (msg.what) {
                case ItemSyncTask.ITEM_LOAD:
                    // arg1 0 carries the hot-city List; any other obj type is skipped, and an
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

    private class InternationalLocationReceiver extends BroadcastReceiver {
        @Override public void onReceive(Context context, Intent intent) {
            // A missing extra counts as failure.
            boolean isSuccess = intent.getBooleanExtra("IsSuccess", false);
            if (isSuccess) {
                // Success re-reads the cached location and enables the row.
                setupLocation();
            } else {
                // Failure clears the shown location and keeps the receiver registered for a later
                // broadcast.
                view.showLocation(null);
            }
        }
    }

    private class InternationalHotCityReceiver extends BroadcastReceiver {
        @Override public void onReceive(Context context, Intent intent) {
            // Each broadcast starts a new untracked hot-city load, whose arg1 0 message replaces
            // cities again.
            loadCachedCities();
        }
    }
}
