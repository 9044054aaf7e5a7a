/*
 * Lets the user pick a currency from a hot list, a letter-indexed full list or a keyword search,
 * then either returns the pick to the caller or first registers it with the server. onInitPage
 * binds the index list from the intent's currency list and sends request 13, whose answer fills
 * the hot list and the full index list. Typing sends search request 14, and a pick in add mode
 * sends form request 15. Answers and failures come back through onResultChanged and
 * onErrorChanged, keyed by those codes. A picked row is marked approved before request 15 answers,
 * and a failed add clears the flag and refreshes the list the row came from.
 */
package com.lantavel.tytrip.tools.activity;

import okhttp3.Request;
import okhttp3.Response;
import okhttp3.Call;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;

import com.lantavel.tytrip.R;
import com.lantavel.tytrip.config.JsonHandler;
import com.lantavel.tytrip.config.RequestFactory;
import com.lantavel.tytrip.config.TypedMap;
import com.lantavel.tytrip.model.AddressInfo;
import com.lantavel.tytrip.model.VisaApplication;
import com.lantavel.tytrip.tools.adapter.CitySearchLoadingAdapter;
import com.lantavel.tytrip.tools.adapter.CurrencyAdapter;
import com.lantavel.tytrip.tools.adapter.CurrencyIndexAdapter;
import com.lantavel.tytrip.tools.screens.CurrencyListFragment;
import com.lantavel.tytrip.widget.LoadingDialog;
import com.lantavel.tytrip.app.BaseActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CurrencyListActivity extends BaseActivity<CurrencyListFragment> implements TextWatcher,AdapterView.OnItemClickListener{
   /**
    * Result code passed to setResult for every returned pick; the picked item travels under
    * CHOOSE_BEAN_EXTRA.
    */
   public final static int RESULT_CODE = 402;
    public final static String CHOOSE_BEAN_EXTRA = "ChooseBean";
    /**
     * 已经添加过的货币信息,{@link com.lantavel.tytrip.model.VisaApplication}
     */
    private final static String CURRENCY_LIST_EXTRA = "CurrencyList";
    /**
     * 是否请求接口添加货币
     */
    private final static String IS_ADD_CURRENCY_EXTRA = "IsAddCurrency";

    /**
     * 为 true 时选中后请求接口添加货币, 否则直接返回所选项
     */
    private boolean addMode = true;

    /**
     * 热门货币列表适配器
     */
    private CurrencyAdapter hotAdapter;
    /**
     * 索引字母列表适配器
     */
    private CurrencyIndexAdapter currencyAdapter;
    /**
     * 搜索货币请求
     */
    private Call searchRequest;
    /**
     * 正在添加的货币及其所在列表 id
     */
    private VisaApplication addingBean;
    /**
     * Kept with addingBean so onErrorChanged can tell which adapter to refresh when request 15
     * fails; both are set in addCurrency before the request is sent.
     */
    private int addingParentId;

    @Override
    protected Class<CurrencyListFragment> getPageClass() {
        return CurrencyListFragment.class;
    }

    @Override
    protected void onInitPage(Bundle savedInstanceState) {
        // Binds the index adapter before request 13 is sent, so currencyAdapter is non-null by the
        // time onResultChanged fills it.
        loadCurrencyList();
        // REQUEST 13
        HashMap<String, String> params = new HashMap<String, String>();
        RequestFactory.newPlainGetRequest(13, "/exchange/v1/getCurrency", params).setCallback(this).execute();
        // A missing extra means true, so a launch through startWithCurrencyList picks in add mode.
        addMode = getIntent().getBooleanExtra(IS_ADD_CURRENCY_EXTRA, true);
        page.setClickListeners(this, R.id.ll_searchTitle_back, R.id.ll_searchTitle, R.id.tv_searchTitle_cancel);
        page.addSearchWatcher(this);
        page.setIndexItemClickListener(CurrencyListActivity.this);
        // The hot list and the search list share onItemClick with the index list, which tells them
        // apart by parent id.
        page.setItemClickListener(this, R.id.lvfsv_currency_header);
        page.setItemClickListener(this, R.id.lv_currencylist_search);
    }
    private void loadCurrencyList() {
        // Null when the activity was started through startWithAddMode, which puts no list in the
        // intent.
        ArrayList<VisaApplication> data = (ArrayList<VisaApplication>) getIntent().getSerializableExtra(CURRENCY_LIST_EXTRA);
        currencyAdapter = page.bindIndexAdapter(data);
    }
    /**
     * Starts for a result with the already-added currencies; addMode keeps its default of true.
     */
    public static void startWithCurrencyList(Activity from, int requestCode, ArrayList<VisaApplication> data) {
        Intent intent = new Intent(from, CurrencyListActivity.class);
        intent.putExtra(CURRENCY_LIST_EXTRA, data);
        from.startActivityForResult(intent, requestCode);
    }
    /**
     * Starts for a result with only the add-mode flag; with false, a pick is returned directly and
     * no request 15 is made.
     */
    public static void startWithAddMode(Activity from, int requestCode, boolean addCurrency) {
        Intent intent = new Intent(from, CurrencyListActivity.class);
        intent.putExtra(IS_ADD_CURRENCY_EXTRA, addCurrency);
        from.startActivityForResult(intent, requestCode);
    }
    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        // An earlier search that has been executed is cancelled before the next one is sent, so
        // each edit leaves at most one tracked search running.
        if (searchRequest != null && searchRequest.isExecuted()) {
            searchRequest.cancel();
        }
        String keywords = s.toString();
        // An empty box sends no request; any earlier search has already been cancelled above.
        if (keywords == null || keywords.length() < 1) {
            return;
        }
        // The keyword also goes in the request extras, so onResultChanged gets the keyword the
        // results belong to rather than whatever the box holds when the answer arrives.
        Bundle extra = new Bundle();
        extra.putString("keyWord", keywords);

        Map<String, String> params = new HashMap<String, String>();
        params.put("keyWord", keywords);

        searchRequest = RequestFactory.newPlainGetRequest(14, "/exchange/v1/getSeachCurrency", params).setExtras(extra).setCallback(this).execute();

    }
    @Override
    public void onLoadingChanged(boolean show, int requestCode) {
        // The show flag is ignored. Requests 13 and 15 show the dialog, while search (14) only
        // shows the search progress.
        if (13 == requestCode || 15 == requestCode) {
            LoadingDialog.getInstance().show(self,"");
        } else if (14 == requestCode) {
            page.showSearchLoading();
        }
    }
    @Override
    public void onRequestDone(int requestCode) {
        if (13 == requestCode || 15 == requestCode) {
            LoadingDialog.getInstance().dismiss();
        }
    }

    @Override
    public void onErrorChanged(Request request, Response info, Exception e) {
        super.onErrorChanged(request, info, e);
        // The tag is compared with the request code as a string, e.g. "14" for a search.
        String snid = request.tag().toString();
        // A failed search clears its result list and a failed add undoes the approved flag;
        // other failures get just the base handling.
        if (page != null && String.valueOf(14).equals(snid)) {
            page.showSearchResults(null, null);
        } else if (String.valueOf(15).equals(snid) && addingBean != null) {
            addingBean.setApproved(false);
            // addingParentId picks the adapter to refresh; a failed add from the search list
            // refreshes neither.
            if (addingParentId == R.id.indexableListView) {
                currencyAdapter.notifyDataSetChanged();
            } else if (addingParentId == R.id.lvfsv_currency_header) {
                hotAdapter.notifyDataSetChanged();
            }
        }
    }
    @Override
    public void onResultChanged(int requestCode, int resultCode, String jsonStr, Bundle extra) {
        if (13 == requestCode) { // 热门推荐和 所有 及索引列表
            if (200 == resultCode) {
                TypedMap<String, Object> map = JsonHandler.parseCurrencyList(jsonStr);
                List<VisaApplication> hots = map.getList("hotList", VisaApplication.class);
                // The hot adapter is built only here, from the hot items and the intent's added
                // list, so hotAdapter stays null until request 13 succeeds.
                ArrayList<VisaApplication> data = (ArrayList<VisaApplication>) getIntent().getSerializableExtra(CURRENCY_LIST_EXTRA);
                hotAdapter = page.bindCurrencyAdapter(hots, data);

                List<VisaApplication> allList = map.getList("allList", VisaApplication.class);
                List<Integer> index = map.getList("index", Integer.class);
                List<Character> letter = map.getList("letter", Character.class);
                currencyAdapter.setData(allList, letter, index);

            } else {
                showToast(JsonHandler.parseError(jsonStr).getMessage());
            }
        } else if (14 == requestCode) { // 搜索
            if (200 == resultCode) {
                TypedMap<String, Object> map = JsonHandler.parseSearchCurrency(jsonStr);
                List<VisaApplication> citiesList = map.getList("list", VisaApplication.class);
                // With no extras the keyword falls back to an empty string.
                String keyWord = extra != null ? extra.getString("keyWord") : "";
                page.showSearchResults(citiesList, keyWord);
            } else {
                showToast(JsonHandler.parseError(jsonStr).getMessage());
                // A failed search shows no results, the same as a search failure in
                // onErrorChanged.
                page.showSearchResults(null, null);
            }
        } else if (15 == requestCode){// 添加货币请求
            if (200 == resultCode) {
                // Success finishes only when extras came back; the bean returned is the one
                // addCurrency put in them, not one parsed from jsonStr.
                if (extra != null) {
                    page.setSearchMode(false);
                    VisaApplication data = (VisaApplication) extra.getSerializable("bean");
                    Intent intent = new Intent();
                    intent.putExtra(CHOOSE_BEAN_EXTRA, data);
                    setResult(RESULT_CODE, intent);
                    finish();
                }
            } else {
                showToast(JsonHandler.parseError(jsonStr).getMessage());
                if (extra != null) {
                    VisaApplication approved = (VisaApplication) extra.getSerializable("bean");
                    // Failure undoes the early approved flag using the bean and list id carried in
                    // the request extras rather than the fields.
                    int parentId = extra.getInt("parentId");
                    approved.setApproved(false);
                    if (parentId == R.id.indexableListView) {
                        currencyAdapter.notifyDataSetChanged();
                    } else if (parentId == R.id.lvfsv_currency_header) {
                        hotAdapter.notifyDataSetChanged();
                    }
                }
            }
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        int otherId = parent.getId();
        if (otherId == R.id.indexableListView) {
            // The code treats index-list positions as one above the adapter items, so position 1
            // maps to item 0.
            VisaApplication item = currencyAdapter.getItems().get(position - 1);
            boolean isChecked = item.isApproved();
            // Only an unapproved row reacts; tapping a row that is already approved does nothing.
            if (!isChecked) {
                // Always sets true here, marking the row before the add request answers so that a
                // second tap is ignored.
                item.setApproved(isChecked ? false : true);
                currencyAdapter.notifyDataSetChanged();
                if (addMode) {
                    addCurrency(otherId, item);
                } else {
                    finishWithBean(item);
                }
            }
        } else if (parent.getId() == R.id.lvfsv_currency_header) {
            VisaApplication item = hotAdapter.getItems().get(position);
            // Hot items are selectable only when getDays() returns 1; any other value ignores the
            // tap.
            if (item.getDays() == 1) {
                boolean isChecked = item.isApproved();
                if (!isChecked) {
                    item.setApproved(isChecked ? false : true);
                    hotAdapter.notifyDataSetChanged();
                    if (addMode) {
                        addCurrency(otherId, item);
                    } else {
                        finishWithBean(item);
                    }
                }
            }
        } else if (otherId == R.id.lv_currencylist_search) {
            CitySearchLoadingAdapter searchAdapter = page.getSearchAdapter();
            // Positions at or past the adapter's count are ignored, e.g. position 5 when the count
            // is 5.
            if (position < searchAdapter.getCount()) {
                VisaApplication bean = searchAdapter.getCities().get(position);
                // Search picks never set the approved flag, so a failed add from this list has no
                // row to reset.
                if (addMode) {
                    addCurrency(otherId, bean);
                } else {
                    finishWithBean(bean);
                    page.setSearchMode(false);
                }
            }
        }
    }

    /**
     * Records the bean and list id both in fields and in the request extras: onErrorChanged reads
     * the fields, onResultChanged the extras.
     */
    private void addCurrency(int parentId, VisaApplication bean) {
        Bundle extra = new Bundle();
        extra.putSerializable("bean", bean);
        extra.putInt("parentId", parentId);
        addingBean = bean;
        addingParentId = parentId;
        // The user info must be non-null here, since its name is read with no check and sent as
        // userId.
        AddressInfo user = app.getUserInfo();

        Map<String, String> params = new HashMap<String, String>();
        params.put("userId", user.getName());
        params.put("eid", bean.buildFieldString());

        RequestFactory.newFormPostRequest(15, "/exchange/v1/addCurrency", params).setExtras(extra).setCallback(this).execute();
}
    /**
     * Returns the item without a server call; used when addMode is false and also after a
     * successful add.
     */
    private void finishWithBean(VisaApplication bean) {
        Intent data = new Intent();
        data.putExtra(CHOOSE_BEAN_EXTRA, bean);
        setResult(RESULT_CODE, data);
        finish();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // The back row goes back, the cancel text leaves search mode and the search title enters
        // it; other ids get only the base handling.
        switch (v.getId()) {
            case R.id.ll_searchTitle_back:
                back(v);
                break;
            case R.id.tv_searchTitle_cancel:
                page.setSearchMode(false);
                break;
            case R.id.ll_searchTitle:
                page.setSearchMode(true);
                break;
            default:
                break;
        }
    }
}
