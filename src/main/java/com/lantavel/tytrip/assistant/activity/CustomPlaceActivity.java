/*
 * Collects one or more custom place names, each in its own input row; the add icon adds another
 * row. The title-right button joins the names with commas and posts them as request 34. On success
 * it hands the name list back to the caller under EXTRA_PLACE_LIST with result code 500, and on
 * failure it shows the server's error message.
 */
package com.lantavel.tytrip.assistant.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.lantavel.tytrip.R;
import com.lantavel.tytrip.app.BaseActivity;
import com.lantavel.tytrip.config.JsonHandler;
import com.lantavel.tytrip.config.RequestFactory;
import com.lantavel.tytrip.widget.LoadingDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class CustomPlaceActivity extends
		BaseActivity<com.lantavel.tytrip.assistant.itinerary.CustomPlaceActivity> {

    /**
     * Result code the caller checks to accept the returned place list.
     */
    public static final int RESULT_PLACE = 500;

    /**
     * Intent key for the ArrayList of names returned on success.
     */
    public static final String EXTRA_PLACE_LIST = "CustomPlaceList";

	@Override
	protected Class<com.lantavel.tytrip.assistant.itinerary.CustomPlaceActivity> getPageClass() {
		return com.lantavel.tytrip.assistant.itinerary.CustomPlaceActivity.class;
	}

	@Override
	protected void onInitPage(Bundle extras) {
        page.setClickListeners(this,R.id.iv_customplace_add);
	}

	/**
	 * Index and PlaceName are stored as extras for the page; the index is not read in this class.
	 */
	public static void start(Activity activity, int requestCode, String placeName, int index) {
        Intent intent = new Intent(activity, CustomPlaceActivity.class);
        intent.putExtra("Index", index);
        intent.putExtra("PlaceName", placeName);
		activity.startActivityForResult(intent, requestCode);
	}

	@Override
	public void onLoadingChanged(boolean loading, int requestId) {
		LoadingDialog.getInstance().show(self,"");
	}

	@Override
	public void onRequestDone(int requestId) {
		LoadingDialog.getInstance().dismiss();
	}

	@Override
	public void onResultChanged(int requestId, int status, String content,
			Bundle extras) {
		if (34 == requestId) {
			// The names are read from the page again at response time, not taken from the list
			// that was posted.
			if (200 == status) {
                ArrayList<String> placeNames = page.getPlaceNames();
                Intent intent = new Intent();
                intent.putExtra(EXTRA_PLACE_LIST, placeNames);
                this.setResult(RESULT_PLACE, intent);
                finish();
            } else {
				showToast(JsonHandler.parseError(content).getMessage());
			}
		}
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);

		switch (v.getId()) {
		case R.id.iv_customplace_add:
            page.addPlaceInput();
			break;
		case R.id.ll_title_right:
            ArrayList<String> placeNames = page.getPlaceNames();
            // Joins with no trailing comma: ["A","B","C"] gives "A,B,C", and an empty list gives
            // "".
            StringBuilder content = new StringBuilder();
            int size = placeNames.size();
            for (int i = 0; i < size; i++) {
                content.append(placeNames.get(i));
                if(i < size - 1){
                    content.append(",");
                }
            }

			Map<String, String> params = new HashMap<String, String>();
			params.put("CustomName", content.toString());
			RequestFactory.newFormPostRequest(
					34,
					"/assistant/v1/addCustomPlayViews", params).setCallback(this)
					.execute();
			break;
		}
	}

}
