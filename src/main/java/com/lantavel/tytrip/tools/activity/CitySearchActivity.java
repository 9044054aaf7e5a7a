/*
 * Lets the user search cities by keyword for strategy or visa lookups, and shows that user's
 * stored history while the box is blank. afterTextChanged is the hub: blank text reloads history
 * from TripDao, and any other text sends a keyword request (id 70 for strategy, 85 for visa). Both
 * paths first cancel every call in callbacks, so a late reply cannot overwrite newer content.
 * Choosing a result stores it in history under the user's name, opens the detail screen and closes
 * this one.
 */
package com.lantavel.tytrip.tools.activity;

import okhttp3.Call;
import okhttp3.Response;
import okhttp3.Request;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;

import com.lantavel.tytrip.R;
import com.lantavel.tytrip.app.BaseActivity;
import com.lantavel.tytrip.config.JsonHandler;
import com.lantavel.tytrip.config.RequestFactory;
import com.lantavel.tytrip.config.TypedMap;
import com.lantavel.tytrip.database.TripDao;
import com.lantavel.tytrip.error.RequestException;
import com.lantavel.tytrip.model.SearchRecord;
import com.lantavel.tytrip.model.StrategyItem;
import com.lantavel.tytrip.tools.screens.CitySearchFragment;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 城市搜索
 */
public class CitySearchActivity extends BaseActivity<CitySearchFragment> implements TextWatcher, AdapterView.OnItemClickListener {

    /**
     * Search-type codes carried in the "searchType" extra, also read by CityMoreActivity; any
     * other value disables searching, history and navigation here.
     */
    public static final int TYPE_STRATEGY = 1;

    public static final int TYPE_VISA = 2;

    private int searchType;

    private TripDao cityHistoryDb;

    @Override
    protected Class<CitySearchFragment> getPageClass() {
        return CitySearchFragment.class;
    }

    /**
     * Listeners are attached before refreshHistory, so the history list is on screen before the
     * user types.
     */
    @Override
    protected void onInitPage(Bundle args) {
        searchType = getIntent().getIntExtra("searchType", -1);
        page.setItemClickListener(this, R.id.lv_ac_city_search_list);
        page.setClickListeners(this, new int[]{R.id.tv_ac_city_cancel});
        page.setClickListeners(this, new int[]{R.id.tv_ac_city_search_clear});
        page.getSearchInput().addTextChangedListener(this);
        refreshHistory();
    }

    /**
     * Needs an Activity rather than a Context because the enter animation is set on it right after
     * startActivity.
     */
    public static void start(Activity activity, int searchType) {
        Intent intent = new Intent(activity, CitySearchActivity.class);
        intent.putExtra("searchType", searchType);
        activity.startActivity(intent);
        activity.overridePendingTransition(R.anim.popup_show, R.anim.activity_exit);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Cancel and the back key both close with the same exit animation.
        if (R.id.tv_ac_city_cancel == id) {
            finish();
            CitySearchActivity.this.overridePendingTransition(R.anim.activity_exit, R.anim.popup_dismiss);
        } else if (R.id.tv_ac_city_search_clear == id) {   // 清空历史记录
            if (cityHistoryDb == null) {
                cityHistoryDb = new TripDao(activityContext);
            }
            if (CitySearchActivity.TYPE_STRATEGY == searchType) {    // 攻略搜索历史记录
                cityHistoryDb.deleteFavoriteVisas(app.getUserInfo().getName());
            } else if (CitySearchActivity.TYPE_VISA == searchType) {     // 签证搜索历史记录
                cityHistoryDb.deleteFavoriteStrategies(app.getUserInfo().getName());
            }
            refreshHistory();
        }
    }

    /**
     * 刷新历史记录
     */
    private void refreshHistory() {
        // Nothing happens without a signed-in user, because history is keyed by the user name.
        // In-flight searches are cancelled first so a late result cannot replace the history.
        if (app.getUserInfo() != null) {
            for (Call callback : callbacks) {
                if (callback != null) {
                    callback.cancel();
                }
            }
            if (cityHistoryDb == null) {
                cityHistoryDb = new TripDao(activityContext);
            }
            if (CitySearchActivity.TYPE_STRATEGY == searchType) {    // 攻略搜索
                List<SearchRecord> list = cityHistoryDb.queryFavoriteVisas(app.getUserInfo().getName());  // 获取历史记录
                // A null or empty history hides the clear footer and shows an empty list rather
                // than leaving older rows on screen.
                if (list != null && list.size() > 0) {
                    page.setClearFooterVisible(true);  // 显示清除历史按钮
                    page.showResults(list);
                } else {
                    page.setClearFooterVisible(false);
                    page.showResults(new ArrayList<SearchRecord>());
                }
            } else if (CitySearchActivity.TYPE_VISA == searchType) {     // 签证搜索
                List<SearchRecord> list = cityHistoryDb.queryFavoriteStrategies(app.getUserInfo().getName());  // 获取历史记录

                if (list != null && list.size() > 0) {
                    page.setClearFooterVisible(true);  // 显示清除历史按钮
                    page.showResults(list);
                } else {
                    page.setClearFooterVisible(false);
                    page.showResults(new ArrayList<SearchRecord>());
                }
            }
        }
    }

    /**
     * 搜索城市
     *
     * @param searchName
     */
    private void searchCities(String searchName) {
        // Cancelling earlier calls keeps only the newest keyword alive; typing "Pa" then "Par"
        // cancels the "Pa" request, so only "Par" results can arrive.
        for (Call callback : callbacks) {
            if (callback != null) {
                callback.cancel();
            }
        }
        page.showLoading(true);
        if (CitySearchActivity.TYPE_STRATEGY == searchType) {   // 攻略搜索
            Map<String, String> params = new HashMap<>();
            params.put("keyWord", searchName);
            RequestFactory.newPlainGetRequest(70, "/strategy/v1/getSeachCity", params).setCallback(self).execute();
        } else if (CitySearchActivity.TYPE_VISA == searchType) {      // 签证搜索
            Map<String, String> params = new HashMap<>();
            params.put("keyWord", searchName);
            RequestFactory.newPlainGetRequest(85, "/visa/v1/getVisaSeachCity", params).setCallback(self).execute();
        }
    }

    @Override
    public boolean onKeyDown(int code, KeyEvent event) {
        if (KeyEvent.KEYCODE_BACK == code) {
            finish();
            CitySearchActivity.this.overridePendingTransition(R.anim.activity_exit, R.anim.popup_dismiss);
            return true;
        } else {
            return super.onKeyDown(code, event);
        }
    }

    /**
     * Shows the indicator whatever isLoading is.
     */
    @Override
    public void onLoadingChanged(boolean isLoading, int idty) {
        page.showLoading(true);
    }

    /**
     * Hides the indicator only when the input is blank; while the box holds text, this method
     * leaves it as it is.
     */
    @Override
    public void onRequestDone(int idty) {
        if (page != null && TextUtils.isEmpty(page.getSearchInput().getText().toString().trim())) {
            page.showLoading(false);
        }
    }

    /**
     * With a blank box the history is shown again. With text, only a RequestException switches to
     * the no-result view, and other errors leave the page as it is.
     */
    @Override
    public void onErrorChanged(Request request, Response info, Exception error) {
        super.onErrorChanged(request, info, error);
        if (page != null) {
            if (TextUtils.isEmpty(page.getSearchInput().getText().toString().trim())) {
                refreshHistory();
            } else {
                if (error instanceof RequestException) {
                    page.showNoResult();
                }
            }
        }
    }

    /**
     * The clear footer is hidden for both ids because these rows are search results, not history.
     * On a non-200 reply the error text is shown as a toast and the no-result view replaces the
     * list.
     */
    @Override
    public void onResultChanged(int idty, int code, String body, Bundle data) {

        if (70 == idty) {     // 攻略
            page.setClearFooterVisible(false);
            if (200 == code) {
                TypedMap<String, Object> map = JsonHandler.parseCityItems(body);
                List<SearchRecord> list = map.getList("list", SearchRecord.class);
                page.showResults(list);
            } else {
                showToast(JsonHandler.parseError(body).getMessage());
                page.showNoResult();
            }
        } else if (85 == idty) {    // 签证
            page.setClearFooterVisible(false);
            if (200 == code) {
                TypedMap<String, Object> map = JsonHandler.parseCityItems(body);
                List<SearchRecord> list = map.getList("list", SearchRecord.class);
                page.showResults(list);
            } else {
                showToast(JsonHandler.parseError(body).getMessage());
                page.showNoResult();
            }
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    /**
     * Reacts only to the final text, trimmed, so a box holding only spaces counts as blank and
     * shows history.
     */
    @Override
    public void afterTextChanged(Editable s) {
        if (TextUtils.isEmpty(s.toString().trim())) {
            refreshHistory();
        } else {
            searchCities(s.toString().trim());
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        // Positions past the adapter's rows, such as the clear footer, are ignored.
        if (position < page.getCityAdapter().getCount()) {
            if (CitySearchActivity.TYPE_STRATEGY == searchType) {     // 攻略搜索
                SearchRecord record = page.getCityAdapter().getData().get(position);
                List<StrategyItem> list = new ArrayList<StrategyItem>();
                StrategyItem sItem = new StrategyItem();
                sItem.setOwner(record.getVid());
                sItem.setSourceId(record.getCityName());
                sItem.setImageUrl("0");
                sItem.setCnName("0");
                list.add(sItem);


                // The record is saved to history only for a signed-in user, but the detail screen
                // still opens without one.
                if (cityHistoryDb == null) {
                    cityHistoryDb = new TripDao(activityContext);
                }
                if (app.getUserInfo() != null) {
                    cityHistoryDb.saveFavoriteVisa(record, app.getUserInfo().getName());  // 保存历史纪录
                }
                PracticalStrategyDetailsActivity.startActivity(this, null, -1, -1, -1, list, 0, "");

                finish();
            } else if (CitySearchActivity.TYPE_VISA == searchType) {     // 签证搜索
                final SearchRecord record = page.getCityAdapter().getData().get(position);

                if (cityHistoryDb == null) {
                    cityHistoryDb = new TripDao(activityContext);
                }
                if (app.getUserInfo() != null) {
                    cityHistoryDb.saveFavoriteStrategy(record, app.getUserInfo().getName());  // 保存历史纪录
                }
                if (!TextUtils.isEmpty(record.getId())) {
                    VisaInfoActivity.startWithVid(this, record.getId());
                }

                // The search screen closes even when the record has no id and no visa screen
                // opens.
                finish();
            }
        }
    }
}
