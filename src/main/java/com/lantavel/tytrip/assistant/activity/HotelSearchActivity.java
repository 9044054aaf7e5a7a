/*
 * Lists hotels for the given city ids, searches them by keyword, and returns a hotel name to the
 * caller with result code 504. Empty search text browses with request 30 and typed text searches
 * with request 31. The searching flag records the mode so pull-to-refresh reissues the same kind
 * of request. pageIndex starts at 1, is reset on new text or pull-down, and goes up after each
 * successful page, so pull-up asks for the next one. The caller gets a name from a tapped result,
 * from posting the typed keyword as a custom hotel (request 33), or from CustomHotelActivity,
 * whose result is forwarded.
 */
package com.lantavel.tytrip.assistant.activity;

import com.lantavel.tytrip.R;
import com.lantavel.tytrip.app.BaseActivity;
import com.lantavel.tytrip.config.JsonHandler;
import com.lantavel.tytrip.config.RequestFactory;
import com.lantavel.tytrip.model.PlaceInfo;
import com.lantavel.tytrip.widget.LoadingDialog;

import okhttp3.Response;
import okhttp3.Call;
import okhttp3.Request;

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

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class HotelSearchActivity extends BaseActivity<
        com.lantavel.tytrip.assistant.itinerary.HotelSearchActivity>
        implements TextWatcher,AdapterView.OnItemClickListener,PullToRefreshBase.OnRefreshListener2<ListView>{

    /**
     * Result code sent to the caller, and also the request code used to start CustomHotelActivity.
     */
    public static final int RESULT_HOTEL_SEARCH = 504;

    public static final String EXTRA_HOTEL_NAME = "HotelName";

    /**
     * The city ids from the caller are sent as cityWoeids in both browse and search requests.
     */
    private static final String EXTRA_CITY_IDS = "CityIds";

    private String cityIds;

    /**
     * True while the search box has text; the pull handlers use it to pick searchHotels or
     * loadHotels.
     */
    private boolean searching = false;

    /**
     * Only search calls are kept, so only a search can be cancelled when the text changes.
     */
    private Call searchTask;

    private String keyword = "";

	/**
	 * 1-based page number, sent as "start" with a page length of 40.
	 */
	private int pageIndex = 1;

	@Override
	protected Class<com.lantavel.tytrip.assistant.itinerary.HotelSearchActivity> getPageClass() {
		return com.lantavel.tytrip.assistant.itinerary.HotelSearchActivity.class;
	}

	@Override
	protected void onInitPage(Bundle extras) {
        // Fetches the first browse page before the listeners are attached.
        cityIds = getIntent().getStringExtra(EXTRA_CITY_IDS);
        loadHotels();

        page.addSearchWatcher(this);
        page.setClickListeners(this,R.id.tv_hotelsearch_custom,R.id.ll_searchTitle_back,
                R.id.ll_searchTitle,R.id.tv_searchTitle_cancel,R.id.tv_citylist_result);
        page.getRefreshListView().setOnItemClickListener(this);
		page.getRefreshListView().setOnRefreshListener(this);
	}

	public static void start(Activity activity, int requestCode,
                             String cityIds, String hotelName ) {
        Intent intent = new Intent(activity, HotelSearchActivity.class);
        intent.putExtra(EXTRA_CITY_IDS, cityIds);
        intent.putExtra(EXTRA_HOTEL_NAME, hotelName);

		activity.startActivityForResult(intent, requestCode);
	}

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        // A custom hotel result is passed through unchanged with this activity's result code, so
        // the caller reads the same HotelName extra.
        if ((requestCode == RESULT_HOTEL_SEARCH)) {
            if (resultCode == com.lantavel.tytrip.assistant.activity.CustomHotelActivity.RESULT_HOTEL) {
                if (data != null) {
                    setResult(RESULT_HOTEL_SEARCH, data);
                    finish();
                }

            }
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
        // Cancels the search still in flight so an older keyword's response does not arrive after
        // the new one.
        if (searchTask != null && searchTask.isExecuted()) {
            searchTask.cancel();
        }
        String input = s.toString();
        // Every text change restarts at page 1; clearing the box goes back to browsing with an
        // empty keyword.
        if (input == null || input.length() < 1) {
            searching = false;
			pageIndex = 1;
			keyword = "";
            loadHotels();
        } else {
            searching = true;
			pageIndex = 1;
			keyword = input;
			searchHotels();
        }
    }

    @Override
    public void onLoadingChanged(boolean loading, int requestId) {
        // A first search page clears the old list before results arrive, and searches show no
        // dialog. Browse (30) and custom-hotel (33) requests show the loading dialog.
        if (31 == requestId) {
			if(1 == pageIndex) {
				page.clearResults();
			}
        } else if(30 == requestId
				|| 33 == requestId){
			LoadingDialog.getInstance().show(self,"");
		}
    }

    @Override
    public void onRequestDone(int requestId) {
		// Stops the refresh indicator for every request; the dialog is dismissed for 30 and 33,
		// the two ids that show it.
		page.getRefreshListView().onRefreshComplete();
        if(30 == requestId) {
			LoadingDialog.getInstance().dismiss();
        } else if(30 == requestId
				|| 33 == requestId) {
			LoadingDialog.getInstance().dismiss();
		}
    }

    @Override
    public void onErrorChanged(Request request,
                                  Response response, Exception e) {
        super.onErrorChanged(request, response, e);

        if (page != null) {
            page.getRefreshListView().onRefreshComplete();

            // The request tag holds the request id, so it is compared as text.
            String requestId = request.tag().toString();
            if (String.valueOf(31).equals(requestId)) {
                // A failure on page 1 empties the list. On later pages it is reported as the end
                // of the data, and pageIndex stays put, so the next pull asks for the same page.
                if(1 == pageIndex) {
                    page.showResults(null, null);
                    page.setNoResultVisible(false);
                } else {
                    showToast("没有更多数据了");
                }
            }
            // A failed first browse page shows the no-result view; a failed later page is reported
            // as the end of the data.
            if (String.valueOf(30).equals(requestId)) {
                if(1 == pageIndex) {
                    page.setNoResultVisible(true);
                } else {
                    showToast("没有更多数据了");
                }
            }
        }
    }

    @Override
    public void onResultChanged(int requestId, int status, String content,
                                   Bundle extras) {
        page.getRefreshListView().onRefreshComplete();
        if(31 == requestId) {
			page.setNoResultVisible(false);
            if(200 == status){
                List models = JsonHandler.parseSearchPlayViews(content).getList("list", PlaceInfo.class);

                String keyword = "";
                if (extras != null) {
                    // Uses the keyword the request was sent with, kept in its extras, rather than
                    // the current field, so results match their own query.
                    keyword = extras.getString("keyWord");
                }
				if(1 == pageIndex) {
                    page.showResults(models, keyword);
				} else {
                    page.appendResults(models, keyword);
                }
				// Advances only on success, so a failed page is asked for again on the next pull.
				pageIndex++;
            } else {
                showToast(JsonHandler.parseError(content).getMessage());
                page.showResults(null, null);
            }
        } else if(30 == requestId) {
            if(200 == status){
				page.setNoResultVisible(false);
                List models = JsonHandler.parseSearchPlayViews(content).getList("list", PlaceInfo.class);
				if(1 == pageIndex) {
                    page.showResults(models, "");
				} else {
                    page.appendResults(models, keyword);
                }
				pageIndex++;
            } else {
                showToast(JsonHandler.parseError(content).getMessage());
                page.showResults(null, null);
				// Unlike search failures, a failed browse clears the list and also shows the
				// no-result view.
				page.setNoResultVisible(true);
            }
        } else if(33 == requestId){
            if (200 == status) {
                Intent intent = new Intent();
                // Returns the keyword that was just posted as a custom hotel.
                intent.putExtra(EXTRA_HOTEL_NAME, page.getKeyword());
                this.setResult(RESULT_HOTEL_SEARCH, intent);
                finish();
            } else {
                showToast(JsonHandler.parseError(content).getMessage());
            }
        }
    }


    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        PlaceInfo place = null;
        // Positions are one ahead of the adapter index; any position outside the adapter's range,
        // such as 0, does nothing.
        if(position - 1 >= 0 && (position - 1) < page.getResultAdapter().getPlaceCount()){
            place = page.getResultAdapter().getPlace(position - 1);

            Intent intent = new Intent();
            // Returns the country field when it has text, otherwise the string from
            // buildFieldString.
            intent.putExtra(EXTRA_HOTEL_NAME, TextUtils.isEmpty(place.getCountry())
                    ? place.buildFieldString() : place.getCountry());
            setResult(RESULT_HOTEL_SEARCH, intent);
            finish();
        }
    }

	@Override
	public void onClick(View v) {
		super.onClick(v);

        switch (v.getId()) {
        case R.id.tv_hotelsearch_custom:
			// Passes the hotel name the caller supplied on to the custom-hotel page.
			String hotelName = getIntent().getStringExtra(EXTRA_HOTEL_NAME);
            CustomHotelActivity.start(self, RESULT_HOTEL_SEARCH, hotelName);
            break;
        case R.id.ll_searchTitle_back:
            finish();
            break;
        case R.id.tv_searchTitle_cancel:
            page.setSearchMode(false);
            break;
        case R.id.tv_citylist_result:
            page.hideKeyboard();
            int requestId = 33;
            Map<String, String> params = new HashMap<String, String>();
            // Posts the current keyword as a custom hotel; the answer is handled as request 33 in
            // onResultChanged.
            params.put("CustomName", page.getKeyword());
            RequestFactory.newFormPostRequest(requestId,
                    "/assistant/v1/addCustomHotels", params).setCallback(this).execute();
            break;
        case R.id.ll_searchTitle:
            page.setSearchMode(true);
            break;
        }
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		// Pull-down starts again at page 1; pull-up keeps pageIndex and fetches the next page.
		pageIndex = 1;
        if(!searching) {
            loadHotels();
        } else {
            searchHotels();
        }
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		if(!searching) {
			loadHotels();
		} else {
			searchHotels();
		}
	}

    /**
     * Browse request for page pageIndex; pageIndex 3 sends start=3 and length=40. It is not
     * stored, so it cannot be cancelled.
     */
    private void loadHotels(){
        Map<String, String> params = new HashMap<String, String>();
        params.put("cityWoeids", cityIds);
		params.put("start", pageIndex + "");
		params.put("length", "40");
        RequestFactory.newQueryGetRequest(
                30,
                "/assistant/v1/getHotels", params).setCallback(this).execute();
    }

    private void searchHotels(){
        // The extras return with the response, carrying the keyword used for this page.
        Bundle resultExtras = new Bundle();
        resultExtras.putString("keyWord", keyword);
        Map<String, String> params = new HashMap<String, String>();
        params.put("keyWord", keyword);
        params.put("cityWoeids", cityIds);
		params.put("start", pageIndex + "");
		params.put("length", "40");
        searchTask = RequestFactory.newQueryGetRequest(
                31,
                "/assistant/v1/getSeachHotels", params).setExtras(resultExtras)
                .setCallback(this).execute();
    }
}
