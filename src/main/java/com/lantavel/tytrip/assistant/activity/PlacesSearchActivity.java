/*
 * Lets the user pick a sightseeing place for one slot of a trip and hands the choice back to the
 * screen that started it for a result. With an empty search box it pages through the given cities'
 * places (request 29); typing switches to keyword search (request 28). Both requests share
 * pageIndex, which each successful page advances and pull-down resets to 1. Every result goes out
 * through setResult with placeSearchRequestCode as the result code, typeExtra set to typeList for
 * a list pick or typeCustom for a custom place, and indexExtra echoing the slot index passed to
 * start. A custom place either comes from CustomPlaceActivity and is forwarded in
 * onActivityResult, or is made by posting the typed keyword (request 34).
 */
package com.lantavel.tytrip.assistant.activity;

import okhttp3.Request;
import okhttp3.Response;
import okhttp3.Call;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.lantavel.tytrip.R;
import com.lantavel.tytrip.app.BaseActivity;
import com.lantavel.tytrip.assistant.itinerary.PlaceSearchActivity;
import com.lantavel.tytrip.config.JsonHandler;
import com.lantavel.tytrip.config.RequestFactory;
import com.lantavel.tytrip.model.PlaceInfo;
import com.lantavel.tytrip.widget.LoadingDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 城市景点搜索
 */
public class PlacesSearchActivity extends BaseActivity<PlaceSearchActivity> implements TextWatcher, AdapterView.OnItemClickListener, PullToRefreshBase.OnRefreshListener2<ListView> {

    /**
     * Used both as the request code when opening CustomPlaceActivity and as the result code of
     * every result this screen sets.
     */
    public final static int placeSearchRequestCode = 0x198;

    /**
     * Values stored under typeExtra in the result: typeList for a place picked from the list,
     * typeCustom for a custom place.
     */
    public final static int typeList = 0x0;
    public final static int typeCustom = 0x1;
    public final static String typeExtra = "type";
    public final static String indexExtra = "Index";
    public final static String placeNameExtra = "PlaceName";

    private static final String cityIdsKey = "CityIds";

    /**
     * True while the search box holds text; it decides whether a pull refresh reloads the city
     * list or repeats the keyword search.
     */
    private boolean isSearching = false;
    private String keyWord = "", cityIds;
    /**
     * Page number sent as the "start" parameter and the next page to fetch, so after page 1 loads
     * it is 2.
     */
    private int pageIndex = 1;

    /**
     * Only the keyword search request is kept, so a new keystroke can cancel it; city-list
     * requests are not kept.
     */
    private Call searchRequest;

    @Override
    protected Class<PlaceSearchActivity> getPageClass() {
        return PlaceSearchActivity.class;
    }

    @Override
    protected void onInitPage(Bundle savedInstance) {
        cityIds = getIntent().getStringExtra(cityIdsKey);
        // The first page of the cities' places is fetched as soon as the page is set up, before
        // any search text exists.
        loadPlayViews();
        // 页面监听器
        page.setClickListeners(this);
        page.setClickListeners(this, R.id.tv_placesearch_custom, R.id.ll_searchTitle_back, R.id.ll_searchTitle, R.id.tv_searchTitle_cancel, R.id.tv_citylist_result);
        page.addSearchWatcher(this);
        page.getRefreshList().setOnRefreshListener(this);
        page.getRefreshList().setOnItemClickListener(this);
    }

    /**
     * cityIds is sent to the server as cityWoeids; index is echoed in every result, and placeName
     * is forwarded to the custom place screen.
     */
    public static void start(Activity activity, int requestCode, String cityIds, int index, String placeName) {
        Intent intent = new Intent(activity, PlacesSearchActivity.class);
        intent.putExtra(cityIdsKey, cityIds);
        intent.putExtra(indexExtra, index);
        intent.putExtra(placeNameExtra, placeName);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The custom place screen's RESULT_PLACE is passed on to our caller. It gets typeCustom
        // and our own index, so the caller handles it like a custom place added here.
        if (requestCode == placeSearchRequestCode && resultCode == CustomPlaceActivity.RESULT_PLACE && null != data) {
            data.putExtra(typeExtra, typeCustom);
            data.putExtra(indexExtra, getIntent().getIntExtra(indexExtra, -1));
            setResult(placeSearchRequestCode, data);
            finish();
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        // Cancels the previous keyword search so its reply is not shown for text that has since
        // changed.
        if (null != searchRequest && searchRequest.isExecuted()) {
            searchRequest.cancel();
        }
        String text = s.toString();
        // Any non-empty text restarts the search at page 1; clearing the box resets the keyword
        // and goes back to page 1 of the plain city list.
        if (null != text && text.length() >= 1) {
            isSearching = true;
            pageIndex = 1;
            keyWord = text;
            searchPlayViews();
        } else {
            isSearching = false;
            pageIndex = 1;
            keyWord = "";
            loadPlayViews();
        }
    }

    @Override
    public void onLoadingChanged(boolean isLoading, int requestCode) {
        // A keyword search clears the old rows when page 1 starts and shows no dialog; the city
        // list and the custom place post show the blocking dialog, which onRequestDone dismisses.
        if (28 == requestCode) {
            if (1 == pageIndex) {
                page.clearResults();
            }
        } else if (29 == requestCode || 34 == requestCode) {
            LoadingDialog.getInstance().show(self, "");
        }
    }

    @Override
    public void onRequestDone(int requestCode) {
        // Ends any pull-to-refresh spinner for every request, including the custom place post.
        page.getRefreshList().onRefreshComplete();
        if (29 == requestCode) {
            LoadingDialog.getInstance().dismiss();
        } else if (34 == requestCode) {
            LoadingDialog.getInstance().dismiss();
        }
    }

    @Override
    public void onErrorChanged(Request request, Response info, Exception error) {
        super.onErrorChanged(request, info, error);
        if (page != null) {
            page.getRefreshList().onRefreshComplete();
            // The request tag is compared with the request codes as text to tell which request
            // failed.
            String tag = request.tag().toString();
            // A failed search on page 1 empties the list without the no-result view; a failed
            // later page of either request only shows a "no more data" toast and keeps the rows
            // already shown.
            if (String.valueOf(28).equals(tag)) {
                if (1 == pageIndex) {
                    page.showResults(null, null);
                    page.setNoResultVisible(false);
                } else {
                    showToast("没有更多数据了");
                }
            }
            if (String.valueOf(29).equals(tag)) {
                if (1 == pageIndex) {
                    // Only a failed city list on page 1 shows the no-result view.
                    page.setNoResultVisible(true);
                } else {
                    showToast("没有更多数据了");
                }
            }
        }
    }

    @Override
    public void onResultChanged(int requestCode, int statusCode, String body, Bundle arguments) {
        page.getRefreshList().onRefreshComplete();
        if (28 == requestCode) {
            page.setNoResultVisible(false);
            if (200 == statusCode) {
                List<PlaceInfo> list = JsonHandler.parseSearchPlayViews(body).getList("list", PlaceInfo.class);
                // The keyword is read from the extras sent with this request, not from the field,
                // so the rows are shown with the text that produced them even if the box changed
                // since.
                String keyWord = "";
                if (null != arguments) {
                    keyWord = arguments.getString("keyWord");
                }
                if (1 == pageIndex) {
                    page.showResults(list, keyWord);
                } else {
                    page.appendResults(list, keyWord);
                }
                // Advanced only on success: after page 1 loads, pageIndex is 2, which the next
                // pull-up sends as start.
                pageIndex++;
            } else {
                showToast(JsonHandler.parseError(body).getMessage());
                page.showResults(null, null);
            }
        } else if (29 == requestCode) {
            if (200 == statusCode) {
                page.setNoResultVisible(false);
                List<PlaceInfo> list = JsonHandler.parseSearchPlayViews(body).getList("list", PlaceInfo.class);
                if (1 == pageIndex) {
                    // The first page of the plain list gets an empty keyword; later pages pass
                    // keyWord, which is empty whenever the plain list is being paged.
                    page.showResults(list, "");
                } else {
                    page.appendResults(list, keyWord);
                }
                pageIndex++;
            } else {
                showToast(JsonHandler.parseError(body).getMessage());
                page.showResults(null, null);
                page.setNoResultVisible(true);
            }
        } else if (34 == requestCode) {
            if (200 == statusCode) {
                // The custom place just posted is the current search text. It is returned as a
                // one-element list under CustomPlaceList, with typeCustom and the caller's slot
                // index.
                ArrayList<String> customPlaces = new ArrayList<String>();
                customPlaces.add(page.getKeyword());
                Intent intent = new Intent();
                intent.putExtra("CustomPlaceList", customPlaces);
                intent.putExtra(typeExtra, typeCustom);
                intent.putExtra(indexExtra, getIntent().getIntExtra(indexExtra, -1));
                setResult(placeSearchRequestCode, intent);
                finish();
            } else {
                showToast(JsonHandler.parseError(body).getMessage());
            }
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // List positions run one ahead of the adapter's place indices, so position 1 is place 0;
        // position 0 and any position past the last place are ignored.
        if (position - 1 >= 0 && position - 1 < page.getResultAdapter().getPlaceCount()) {
            PlaceInfo placeInfo = page.getResultAdapter().getPlace(position - 1);
            int placeIndex = getIntent().getIntExtra(indexExtra, -1);
            Intent intent = new Intent();
            // The returned name is the place's country when it has one, otherwise the string built
            // from its fields.
            intent.putExtra(placeNameExtra, TextUtils.isEmpty(placeInfo.getCountry()) ? placeInfo.buildFieldString() : placeInfo.getCountry());
            intent.putExtra(indexExtra, placeIndex);
            intent.putExtra(typeExtra, typeList);
            setResult(placeSearchRequestCode, intent);
            finish();
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.ll_searchTitle_back:
                back(v);
                break;
            case R.id.tv_searchTitle_cancel:
                page.setSearchMode(false);
                break;
            case R.id.tv_placesearch_custom:
                // Opens the custom place screen with the caller's place name and slot index; its
                // reply arrives in onActivityResult.
                String name = getIntent().getStringExtra(placeNameExtra);
                int placeIndex = getIntent().getIntExtra(indexExtra, -1);
                CustomPlaceActivity.start(self, placeSearchRequestCode, name, placeIndex);
                break;
            case R.id.tv_citylist_result:
                page.hideKeyboard();
                // Joining a one-element list makes CustomName just the current keyword, with no
                // comma.
                List<String> customPlaces = new ArrayList<String>();
                customPlaces.add(page.getKeyword());
                StringBuilder builder = new StringBuilder();
                int size = customPlaces.size();
                for (int i = 0; i < size; i++) {
                    builder.append(customPlaces.get(i));
                    if (i < size - 1) {
                        builder.append(",");
                    }
                }
                Map<String, String> params = new HashMap<String, String>();
                params.put("CustomName", builder.toString());
                RequestFactory.newFormPostRequest(34, "/assistant/v1/addCustomPlayViews", params).setCallback(this).execute();
                break;
            case R.id.ll_searchTitle:
                page.setSearchMode(true);
                break;
        }
    }

    /**
     * Requests one page of 40 places for the cities; the reply is handled as request 29.
     */
    private void loadPlayViews() {
        Map<String, String> params = new HashMap<String, String>();
        params.put("cityWoeids", cityIds);
        params.put("start", pageIndex + "");
        params.put("length", "40");
        RequestFactory.newPlainGetRequest(29, "/assistant/v1/getPlayViews", params).setCallback(this).execute();
    }

    private void searchPlayViews() {
        Bundle arguments = new Bundle();
        arguments.putString("keyWord", keyWord);
        Map<String, String> params = new HashMap<String, String>();
        params.put("keyWord", keyWord);
        params.put("cityWoeids", cityIds);
        params.put("start", pageIndex + "");
        params.put("length", "40");
        // The keyword is also attached as request extras so onResultChanged can read back the text
        // this reply belongs to.
        searchRequest = RequestFactory.newPlainGetRequest(28, "/assistant/v1/getSeachPlayViews", params).setExtras(arguments).setCallback(this).execute();
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        // Pull-down restarts at page 1 of whichever list is active, so the reply replaces the rows
        // instead of being appended.
        pageIndex = 1;
        if (!isSearching) {
            loadPlayViews();
        } else {
            searchPlayViews();
        }
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        // Pull-up keeps pageIndex, so it fetches the page after the last one that loaded and
        // appends it.
        if (!isSearching) {
            loadPlayViews();
        } else {
            searchPlayViews();
        }
    }
}
