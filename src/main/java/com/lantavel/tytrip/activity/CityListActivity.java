/*
 * A city picker screen that switches between domestic and international city fragments, searches
 * cities as the user types, and refreshes the stored hot-city lists in the background. onInitPage
 * creates the DAO and handler, then requests hot cities as request type 93, sending the stored
 * update time. When the response carries a different time, an ItemSyncTask writes the inner and
 * out lists. The new time is saved only after CityHandler receives ITEM_SAVE with arg1 0. Typed
 * text sends a type 20 search, and picking a result returns RESULT_CITY to the caller and stores
 * the city in the user's search history.
 */
package com.lantavel.tytrip.activity;

import okhttp3.Request;
import okhttp3.Response;
import okhttp3.Call;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.RadioGroup;

import com.lantavel.tytrip.R;
import com.lantavel.tytrip.adapter.CityAdapter;
import com.lantavel.tytrip.app.FragmentBaseActivity;
import com.lantavel.tytrip.citylist.DomesticCityFragment;
import com.lantavel.tytrip.citylist.InternationalCityFragment;
import com.lantavel.tytrip.config.JsonHandler;
import com.lantavel.tytrip.config.RequestFactory;
import com.lantavel.tytrip.config.TypedMap;
import com.lantavel.tytrip.database.TripDao;
import com.lantavel.tytrip.misc.CityListActivity2;
import com.lantavel.tytrip.model.Contact;
import com.lantavel.tytrip.task.ItemSyncTask;
import com.lantavel.tytrip.util.PreferenceUtil;
import com.lantavel.tytrip.util.StreamHandler;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CityListActivity extends FragmentBaseActivity<CityListActivity2> implements
        android.support.v4.app.ActivityCompat.OnRequestPermissionsResultCallback, TextWatcher, AdapterView.OnItemClickListener,RadioGroup.OnCheckedChangeListener {

	/**
	 * Result code set on the returned intent when a city is picked; the caller reads the
	 * EXTRA_CITY_NAME and EXTRA_CITY_ID values along with it.
	 */
	public static final int RESULT_CITY = 401;

	/**
	 * Intent keys. start() sets the first three, and onItemClick copies EXTRA_IS_FROM_ITEM and
	 * EXTRA_CHOOSE_POSITION unchanged into the result so the caller can match the city to its own
	 * row.
	 */
	public static final String EXTRA_CHOOSE_TYPE = "ChooseType";
	public static final String EXTRA_CHOOSE_POSITION = "ChoosePosition";
	public static final String EXTRA_IS_FROM_ITEM = "IsFromItem";
	public static final String EXTRA_CITY_ID = "City_Id";
	public static final String EXTRA_CITY_NAME = "City_Name";

	/**
	 * Holds hot-city storage and the per-user search history; it is created in onInitPage before
	 * any request is sent.
	 */
	private TripDao database;
    /**
     * At most one writer is kept: a running one is cancelled and interrupted before a new one
     * starts and on destroy.
     */
    private ItemSyncTask hotCityLoader;
    /**
     * Update time of the lists being written, held back until the handler sees the save reported
     * with arg1 0, so the stored time only changes after that report.
     */
    private String pendingHotCityTime;


	/**
	 * Tags let the fragment manager find already-added fragments, so switching regions reuses them
	 * instead of adding duplicates.
	 */
	private final String DOMESTIC_TAG = "DomesticCity";
	private final String INTERNATIONAL_TAG = "InternationalCity";
    private String currentTag;
    /**
     * Receives ItemSyncTask messages on the main thread; it is passed into each new task.
     */
    private CityHandler handler;

    @Override
    protected Class<CityListActivity2> getPageClass() {
        return CityListActivity2.class;
    }

    @Override
	protected void onInitPage(Bundle saveState) {
		page.hideTitleBar();

        // The DAO and handler must exist before the hot-city result arrives, because
        // onResultChanged hands both to the ItemSyncTask.
        database = new TripDao(appContext);
        handler = new CityHandler(this);
        loadHotCities();

		page.setCheckedListener(this, R.id.rg_citylist);
        page.setClickListeners(this, new int[]{
                R.id.ll_searchTitle_back,
                R.id.ll_searchTitle,
                R.id.tv_searchTitle_cancel
        });
        page.addSearchWatcher(this);
        page.setItemClickListener(this, R.id.lv_citylist_search);

		// The region comes from the starting intent; it is applied again after each hot-city
		// result in onResultChanged.
		setChooseType(getIntent().getStringExtra(EXTRA_CHOOSE_TYPE));
	}

	private void setChooseType(String type) {
        page.setRegionChecked(type);
	}

	/**
	 * Uses one transaction to hide both fragments and then show the domestic one, adding a new
	 * instance under DOMESTIC_TAG only when none is found. Hiding and showing the same fragment in
	 * one transaction leaves it shown.
	 */
	private void showDomesticCities() {
        currentTag = DOMESTIC_TAG;
		FragmentManager manager = getSupportFragmentManager();
		FragmentTransaction ft = manager.beginTransaction();
		Fragment dFrag = manager.findFragmentByTag(DOMESTIC_TAG);

		// 显示的时候先隐藏其他碎片
		hideCityFragments(manager, ft);
		if(dFrag != null) {
			ft.show(dFrag);
		} else {
			ft.add(R.id.ll_citylist_body, DomesticCityFragment.newInstance(), DOMESTIC_TAG);
		}
		ft.commit();
    }

	/**
	 * Mirrors showDomesticCities for the international fragment and tag.
	 */
	private void showInternationalCities() {
        currentTag = INTERNATIONAL_TAG;
		FragmentManager manager = getSupportFragmentManager();
		FragmentTransaction ft = manager.beginTransaction();
		Fragment iFrag = manager.findFragmentByTag(INTERNATIONAL_TAG);

		// 显示的时候先隐藏其他碎片
		hideCityFragments(manager, ft);
		if(iFrag != null) {
			ft.show(iFrag);
		} else {
			ft.add(R.id.ll_citylist_body, InternationalCityFragment.newInstance(), INTERNATIONAL_TAG);
		}
		ft.commit();
	}

	/**
	 * Fragments not added yet return null and are skipped, so this also works on the first
	 * display.
	 */
	private void hideCityFragments(FragmentManager manager, FragmentTransaction ft) {
		Fragment frag = manager.findFragmentByTag(DOMESTIC_TAG);
		if(frag != null) {
			ft.hide(frag);
		}
		frag = manager.findFragmentByTag(INTERNATIONAL_TAG);
		if(frag != null) {
			ft.hide(frag);
		}
	}

	/**
	 * Opens the picker for a result. chooseType selects the initial region, and isFromItem and
	 * choosePosition come back unchanged in the result intent.
	 */
	public static void start(Activity context, int requestCode, boolean isFromItem, int choosePosition, String chooseType) {
		Intent intent = new Intent(context, CityListActivity.class);
		intent.putExtra(EXTRA_IS_FROM_ITEM, isFromItem);
		intent.putExtra(EXTRA_CHOOSE_POSITION, choosePosition);
		intent.putExtra(EXTRA_CHOOSE_TYPE, chooseType);
		context.startActivityForResult(intent, requestCode);
	}

    @Override
	protected void onBeforeDestroy() {
		super.onBeforeDestroy();
        String userId = app.getUserInfo().getName();
		StreamHandler.saveTripCityIds(appContext, userId, null);
		if(hotCityLoader != null) {
            hotCityLoader.cancel();
            hotCityLoader.interrupt();
            hotCityLoader = null;
        }
		if(handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
	}

    // TextWatcher ++++++++++++++++++++++++++++++++++++++++++++++++++++++++


    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    /**
     * Latest search call. Any earlier call that has been executed is cancelled on the next text
     * change, so its late response is not delivered.
     */
    private Call searchRequest;
    @Override
    public void afterTextChanged(Editable s) {
        if (searchRequest != null && searchRequest.isExecuted()) {
            searchRequest.cancel();
        }
        String keyWord = s.toString();
        // Empty text sends nothing, but the previous request was already cancelled above, so
        // clearing the box stops a pending search.
        if (keyWord == null || keyWord.length() < 1) {
            return;
        }
        // The keyword travels in the extras so onResultChanged can show results against the exact
        // text they were requested for, even if the box has changed since.
        Bundle bundle = new Bundle();
        bundle.putString("keyWord", keyWord);

        Map<String, String> params = new HashMap<>();
        params.put("keyWord", keyWord);
        searchRequest = RequestFactory.newPlainGetRequest(20, "/userInfo/v1/getSeachCityName", params)
                .setExtras(bundle)
                .setCallback(this)
                .execute();
    }

    private void loadHotCities() {
        // Defaults to "0" when nothing is stored. onResultChanged compares the response's
        // updateTime with this same stored value.
        String updateTime = PreferenceUtil.getString(appContext, "HotCity_UpdateTime", "0");
        Map<String, String> params = new HashMap<>();
        params.put("updateTime", updateTime);
        // Type 93 routes the response to the hot-city branch, and no loading indicator is shown
        // for this background fetch.
        RequestFactory.newPlainGetRequest(93, "/userInfo/v2/getHotCityName", params)
                .setCallback(this)
                .setShowLoading(false)
                .execute();
    }

    // 统一网络访问接口(start) ++++++++++++++++++++++++++++++++++++++++++

    @Override
    public void onLoadingChanged(boolean show, int requestType) {
        // Hot-city loading shows nothing. Any loading change of a search shows the loading row.
        if (93 == requestType && show) {
        } else if (20 == requestType) {// 获取城市列表
            page.showSearchLoading();
        }
    }

    @Override
    public void onRequestDone(int requestType) {
        // nothing to do
    }

    @Override
    public void onErrorChanged(Request request, Response response, Exception exception) {
        super.onErrorChanged(request, response, exception);
        // The request tag is the request type as a string, e.g. "20" for search.
        String tag = request.tag().toString();
        // The null page check comes before any view update.
        if (page == null) {
            return;
        }

        if (String.valueOf(20).equals(tag)) {// 获取城市列表
            // A failed search resets the result list with nulls, the same as a non-200 search
            // response.
            page.showSearchResults(null, null);
        }
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onResultChanged(int requestType, int resultCode, String dataStream, Bundle extraData) {
        if (93 == requestType) {// 获取城市列表
            if (200 == resultCode) {// 获取城市列表
                TypedMap<String, Object> storage = JsonHandler.parseCityList(dataStream);
                String storedUpdateTime = PreferenceUtil.getString(appContext, "HotCity_UpdateTime", "0");
                String newUpdateTime = storage.getString("updateTime");
                // Lists are written only when the time differs. For example, the stored default
                // "0" differs from any other server time, so the first such response is saved.
                if (!TextUtils.equals(storedUpdateTime, newUpdateTime)) {
                    ArrayList inners = (ArrayList) storage.get("inner");
                    ArrayList outers = (ArrayList) storage.get("out");

                    // Stops a writer that is still running from an earlier response before
                    // replacing it.
                    if(hotCityLoader != null) {
                        hotCityLoader.cancel();
                        hotCityLoader.interrupt();
                        hotCityLoader = null;
                    }
                    hotCityLoader = new ItemSyncTask(database, handler);
                    hotCityLoader.saveItems(0, inners, outers);
                    // Saved by the handler once the task reports that it finished writing.
                    pendingHotCityTime = newUpdateTime;
                }
            } else {
                showToast(JsonHandler.parseError(dataStream).getMessage());
            }
            // Reapplies the starting region after every hot-city result, whether it succeeded or
            // not.
            setChooseType(getIntent().getStringExtra(EXTRA_CHOOSE_TYPE));
        } else if (20 == requestType) {// 获取城市列表
            if (200 == resultCode) {
                List<Contact> cities;
                cities = JsonHandler.parseSearchCityList(dataStream).getList("list", Contact.class);
                // With no extras the keyword is empty.
                String keyWord = (extraData != null) ? extraData.getString("keyWord") : "";
                page.showSearchResults(cities, keyWord);

            } else {
                showToast(JsonHandler.parseError(dataStream).getMessage());

                // After the error toast, the search list is reset with nulls.
                page.showSearchResults(null, null);
            }
        }
    }
    // 统一网络访问接口(end) ----------------------------------------

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        switch (checkedId) {
            case R.id.rb_citylist_domestic:
                this.showDomesticCities();
                break;
            case R.id.rb_citylist_international:
                this.showInternationalCities();
                break;
        }
    }


    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Positions below the adapter count are city rows. A position at or past the count is a
        // row the adapter does not hold; when the adapter has entries, that click deletes all of
        // the user's saved city searches and reopens search mode with no list.
        CityAdapter adapter = page.getAdapter();
        int searchCount = adapter.getCount();
        if (position < searchCount) {
            // Clicks are ignored while the adapter reports an empty result.
            if (!adapter.isEmptyResult()) {
                Contact contact = (Contact) adapter.getCityList().get(position);
                saveCityToHistory(contact);
                Intent intent = self.getIntent();
                boolean isFromItem = intent.getBooleanExtra(CityListActivity.EXTRA_IS_FROM_ITEM, false);
                // Defaults to -1 when the caller gave no position.
                int choosePosition = intent.getIntExtra(CityListActivity.EXTRA_CHOOSE_POSITION, -1);
                Intent data = new Intent();
                data.putExtra(CityListActivity.EXTRA_CITY_NAME, contact.getPhone());
                data.putExtra(CityListActivity.EXTRA_CITY_ID, String.valueOf(contact.buildFieldString()));
                data.putExtra(CityListActivity.EXTRA_IS_FROM_ITEM, isFromItem);
                data.putExtra(CityListActivity.EXTRA_CHOOSE_POSITION, choosePosition);
                self.setResult(CityListActivity.RESULT_CITY, data);
                // Leaves search mode before finishing.
                page.setSearchMode(false, null);
                self.finish();
            }
        } else {
            if (searchCount > 0) {
                String userId = app.getUserInfo().getName();
                database.deleteAllCitySearches(userId);
                page.setSearchMode(true, null);
            }
        }

    }

    /**
     * The database insert runs on a new, untracked thread off the UI thread; the thread reads app
     * and database from this activity.
     */
    private void saveCityToHistory(Contact contact) {
       new SaveCityThread(contact).start();
    }

    private class SaveCityThread extends Thread {
        private Contact city;
        public SaveCityThread(Contact contact) {
            this.city = contact;
        }

        @Override
        public void run() {
            super.run();
            if (city != null) {
                String userId = app.getUserInfo().getName();
                // 操作数据库
                if (0 < database.insertCitySearch(userId, city)) {
                    database.deleteOldestCitySearch(userId);
                }
            }
        }
    }


    @Override
    public void onClick(View view) {
        super.onClick(view);
        switch (view.getId()) {
            case R.id.ll_searchTitle_back:
                back(view);
                break;
            case R.id.tv_searchTitle_cancel:
                page.setSearchMode(false, null);
                break;
            // Opens search mode filled with the user's saved searches, read from the database.
            case R.id.ll_searchTitle:
                List<Contact> cities = null;
                String userId = app.getUserInfo().getName();
                cities = database.queryCitySearches(userId);
                page.setSearchMode(true, cities);

                break;
        }
    }

    /**
     * Static with a weak reference, so a queued message does not keep a finished activity
     * reachable; messages that arrive after the activity is collected are dropped.
     */
    private static class CityHandler extends Handler {
        private final WeakReference<CityListActivity> activityRef;
        public CityHandler(CityListActivity activity) {
            activityRef = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            CityListActivity activity = activityRef.get();
            if(activity == null) {
                return;
            }
            switch (msg.what) {
                case ItemSyncTask.ITEM_SAVE:
                    // Only arg1 0 saves the pending time and broadcasts; other values leave the
                    // stored time as it was.
                    if(msg.arg1 == 0) {
                        if(activity.pendingHotCityTime != null) {
                            PreferenceUtil.putString(activity.appContext, "HotCity_UpdateTime", activity.pendingHotCityTime);
                            activity.pendingHotCityTime = null;
                        }
                        // The broadcast action name comes from the string resource
                        // action_hotCitySuccess.
                        activity.sendBroadcast(new Intent(activity.getText(R.string.action_hotCitySuccess).toString()));
                    }
                    break;
            }

        }
    }
}
