/*
 * Shows hot cities, grouped by region tab, for either strategy or visa search, and opens the
 * matching detail screen when one is tapped. On start it asks a MapTask for the city map cached in
 * TripDao for the current search type. CityHandler receives that map on the main thread, shows it
 * if it is non-empty, and then always asks the server for a fresh copy. A successful server reply
 * replaces cityMap, redraws the selected region and is written back to the cache through a new
 * MapTask. selectedRegion and cityMap are shared by the region tabs, the handler and the network
 * callbacks, so whichever source wrote cityMap last decides what is shown.
 */
package com.lantavel.tytrip.tools.activity;

import okhttp3.Response;
import okhttp3.Request;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;

import com.lantavel.tytrip.R;
import com.lantavel.tytrip.app.BaseActivity;
import com.lantavel.tytrip.config.JsonHandler;
import com.lantavel.tytrip.config.RequestFactory;
import com.lantavel.tytrip.database.TripDao;
import com.lantavel.tytrip.model.Preference;
import com.lantavel.tytrip.model.SearchHistory;
import com.lantavel.tytrip.model.SearchRecord;
import com.lantavel.tytrip.model.StrategyItem;
import com.lantavel.tytrip.provider.RegionProvider;
import com.lantavel.tytrip.task.MapTask;
import com.lantavel.tytrip.tools.adapter.CityAdapter;
import com.lantavel.tytrip.tools.adapter.CityTypeAdapter;
import com.lantavel.tytrip.tools.screens.StrategyMoreActivity;
import com.lantavel.tytrip.util.CollectionUtils;
import com.lantavel.tytrip.widget.LoadingDialog;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CityMoreActivity extends BaseActivity<StrategyMoreActivity> implements AdapterView.OnItemClickListener, CityAdapter.OnCityClickListener, CityTypeAdapter.OnTypeSelectedListener {

    /**
     * Region key to history entry, filled either from the local cache (handler message 0) or from
     * a server reply (request 91 or 92).
     */
    private Map<String, SearchHistory> cityMap;

    /**
     * The single live cache task; any older task is cancelled and interrupted before a new one is
     * assigned, so two tasks never post into the handler at once.
     */
    private MapTask cityLoader;

    private CityHandler handler;

    /**
     * Read from the "searchType" extra, -1 when absent; only CitySearchActivity.TYPE_STRATEGY and
     * TYPE_VISA lead to requests or navigation.
     */
    private int searchType;

    /**
     * Key of the region tab whose cities are shown; a tab selection replaces it, and every later
     * redraw of cityMap uses it.
     */
    private String selectedRegion = "1";

    private TripDao cityHistoryDb;

    @Override
    protected Class<StrategyMoreActivity> getPageClass() {
        return StrategyMoreActivity.class;
    }

    /**
     * The region tabs are filled before the cache read starts, so the tab list is ready before the
     * first handler message can redraw the city lists.
     */
    @Override
    protected void onInitPage(Bundle args) {
        this.searchType = getIntent().getIntExtra("searchType", -1);
        cityHistoryDb = new TripDao(appContext);
        handler = new CityHandler(this);
        loadCityList();
        restartCityLoader();
        page.setClickListeners(this, R.id.ll_ac_practical_strategy_more_search, R.id.ll_searchTitle_back);
        page.getTypeAdapter().setListener(this);
        page.getHotCountryAdapter().setListener(this);
        page.getHotCityAdapter().setListener(this);
        page.setItemClickListener(this, R.id.gvfsv_ac_practical_strategy_more_top_city);
    }

    private void loadCityList() {
        List<Preference> regions = RegionProvider.getRegions();
        page.getTypeAdapter().setData(regions);
    }

    /**
     * Does nothing while cityMap is empty. It shows the empty view when the region has no entry or
     * when all three record lists are empty; otherwise it passes the three lists to the page
     * together.
     */
    private void showCities(String type) {
        if (!CollectionUtils.isEmpty(cityMap)) {
            SearchHistory history = cityMap.get(type);
            if (history == null) {
                page.setEmptyVisible(true);
            } else {
                List<SearchRecord> visaRecords = history.getVisaRecords();
                List<SearchRecord> destinationRecords = history.getDestinationRecords();
                List<SearchRecord> strategyRecords = history.getStrategyRecords();
                if (CollectionUtils.isEmpty(visaRecords) && CollectionUtils.isEmpty(destinationRecords) && CollectionUtils.isEmpty(strategyRecords)) {
                    page.setEmptyVisible(true);
                } else {
                    page.setEmptyVisible(false);
                    page.fillLists(visaRecords, destinationRecords, strategyRecords);
                }
            }
        }
    }

    /**
     * Passes the search type as an extra, which onInitPage reads back with a default of -1.
     */
    public static void start(Context context, int searchType) {
        Intent intent = new Intent(context, CityMoreActivity.class);
        intent.putExtra("searchType", searchType);
        context.startActivity(intent);
    }

    /**
     * Stops the cache task and drops queued handler messages, so no cached map is delivered after
     * the screen is torn down.
     */
    @Override
    protected void onBeforeDestroy() {
        super.onBeforeDestroy();
        if (cityLoader != null) {
            cityLoader.cancel();
            cityLoader.interrupt();
            cityLoader = null;
        }
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
    }

    private void restartCityLoader() {
        if (cityLoader != null) {
            cityLoader.cancel();
            cityLoader.interrupt();
            cityLoader = null;
        }
        cityLoader = new MapTask(cityHistoryDb, handler);
        cityLoader.fetch(searchType);
    }

    /**
     * Static and holding only a weak reference, so a queued message does not keep a finished
     * activity alive; messages that arrive after it was collected are dropped.
     */
    private static class CityHandler extends Handler {

        private final WeakReference<CityMoreActivity> activityRef;

        public CityHandler(CityMoreActivity activity) {
            activityRef = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            final CityMoreActivity activity = activityRef.get();

            if (activity != null) {
                switch (msg.what) {
                    // The loader posts the cached map under what 0. An empty map means there is
                    // nothing to show yet, so the network load runs with the loading dialog; a
                    // non-empty map is shown at once and refreshed quietly.
                    case 0: {    // 本地缓存的热门城市数据
                        Object map = msg.obj;
                        if (map instanceof Map) {
                            // The unchecked cast and showCities run inside the try; any exception
                            // falls back to a network load with the dialog shown.
                            try {
                                boolean needSync = CollectionUtils.isEmpty((Map) map);
                                if (!needSync) {
                                    activity.cityMap = (Map<String, SearchHistory>) map;
                                    if (activity.page != null) {
                                        activity.showCities(activity.selectedRegion);
                                    }
                                }
                                activity.loadHotCities(needSync);
                            } catch (Exception e) {
                                activity.loadHotCities(true);
                                e.printStackTrace();
                            }
                        }
                        break;
                    }
                }
            }
        }
    }

    /**
     * Request id 91 fetches strategy hot cities and 92 fetches visa hot cities. For any other
     * search type nothing is sent. showLoading decides whether onLoadingChanged receives isLoading
     * true.
     */
    private void loadHotCities(boolean showLoading) {
        if (CitySearchActivity.TYPE_STRATEGY == searchType) {
            Map<String, String> params = new HashMap<>();
            RequestFactory.newPlainGetRequest(91, "/strategy/v2/getHotCity", params).setCallback(self).setShowLoading(showLoading).execute();
        } else if (CitySearchActivity.TYPE_VISA == searchType) {
            Map<String, String> params = new HashMap<>();
            RequestFactory.newPlainGetRequest(92, "/visa/v2/getVisaHotCity", params).setCallback(self).setShowLoading(showLoading).execute();
        }
    }

    /**
     * Only shows the dialog; it is dismissed in onRequestDone when the request finishes.
     */
    @Override
    public void onLoadingChanged(boolean isLoading, int idty) {
        if (isLoading) {
            LoadingDialog.getInstance().show(this, "");
        }
    }

    @Override
    public void onRequestDone(int idty) {
        LoadingDialog.getInstance().dismiss();
    }

    /**
     * On a failed request the empty view is shown, even if cached cities were already on screen.
     */
    @Override
    public void onErrorChanged(Request request, Response info, Exception error) {
        super.onErrorChanged(request, info, error);

        if (page != null) {
            page.setEmptyVisible(true);
        }
    }

    /**
     * Ids 91 and 92 are handled the same way: parse, redraw the current region, then replace the
     * cache task with one that saves the new map for this search type. A non-200 reply only shows
     * the server's error text and leaves the current lists as they are.
     */
    @Override
    public void onResultChanged(int idty, int code, String body, Bundle data) {

        if (91 == idty) {
            if (200 == code) {
                cityMap = JsonHandler.parseMoreCities(body);
                showCities(selectedRegion);
                if (cityLoader != null) {
                    cityLoader.cancel();
                    cityLoader.interrupt();
                    cityLoader = null;
                }
                cityLoader = new MapTask(cityHistoryDb, handler);
                cityLoader.save(searchType, cityMap);
            } else {
                showToast(JsonHandler.parseError(body).getMessage());
            }
        } else if (92 == idty) {
            if (200 == code) {
                cityMap = JsonHandler.parseMoreCities(body);
                showCities(selectedRegion);
                if (cityLoader != null) {
                    cityLoader.cancel();
                    cityLoader.interrupt();
                    cityLoader = null;
                }
                cityLoader = new MapTask(cityHistoryDb, handler);
                cityLoader.save(searchType, cityMap);
            } else {
                showToast(JsonHandler.parseError(body).getMessage());
            }
        }
    }

    @Override
    public void onTypeSelected(List<Preference> records, int position) {
        // The tab's buildFieldString becomes the region key used to look up cityMap.
        selectedRegion = records.get(position).buildFieldString();
        showCities(selectedRegion);
    }

    @Override
    public void onCityClick(List<SearchRecord> records, int position, int which) {

        if (CitySearchActivity.TYPE_STRATEGY == searchType) {    // 攻略搜索
            if (1 == which) {
                SearchRecord record = records.get(position);
                List<StrategyItem> list = new ArrayList<StrategyItem>();
                StrategyItem sItem = new StrategyItem();
                sItem.setOwner(record.getVid());
                sItem.setSourceId(record.getCityName());
                sItem.setImageUrl("0");
                sItem.setCnName("0");
                list.add(sItem);
                PracticalStrategyDetailsActivity.startActivity(this, null, -1, -1, -1, list, 0, "");
            } else if (0 == which) {
                SearchRecord record = records.get(position);
                List<StrategyItem> list = new ArrayList<StrategyItem>();
                StrategyItem sItem = new StrategyItem();
                sItem.setOwner(record.getVid());
                sItem.setSourceId(record.getCityName());
                sItem.setImageUrl("0");
                sItem.setCnName("0");
                list.add(sItem);
                PracticalStrategyDetailsActivity.startActivity(this, null, -1, -1, -1, list, 0, "");
            }
        } else if (CitySearchActivity.TYPE_VISA == searchType) {    // 签证搜索
            SearchRecord record = records.get(position);
            if (!TextUtils.isEmpty(record.getId())) {
                VisaInfoActivity.startWithVid(this, record.getId());
            }
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (CitySearchActivity.TYPE_STRATEGY == searchType) {
            SearchRecord record = page.getTopCityAdapter().getData().get(position);
            List<StrategyItem> list = new ArrayList<StrategyItem>();
            StrategyItem sItem = new StrategyItem();
            sItem.setOwner(record.getVid());
            sItem.setImageUrl("0");
            sItem.setCnName("0");
            sItem.setSourceId(record.getCityName());
            list.add(sItem);
            PracticalStrategyDetailsActivity.startActivity(this, null, -1, -1, -1,
                    list, 0, "");
        } else if (CitySearchActivity.TYPE_VISA == searchType) {
            final SearchRecord record = page.getTopCityAdapter().getData().get(position);
            if (!TextUtils.isEmpty(record.getId())) {
                VisaInfoActivity.startWithVid(this, record.getId());
            }
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (R.id.ll_ac_practical_strategy_more_search == id) {
            // Opens the search screen with the same search type, so results and history match this
            // page.
            CitySearchActivity.start(self, searchType);  // 进入搜索页面
        } else if (R.id.ll_searchTitle_back == id) {
            finish();
        }
    }
}
