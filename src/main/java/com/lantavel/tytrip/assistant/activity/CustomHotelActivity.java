/*
 * Posts the hotel name typed on the page as a custom hotel (request 33) when the title-right
 * button is pressed. On success it returns that name to the caller in the HotelName extra with
 * result code 503, and on failure it shows the server's error message. The loading dialog is shown
 * when a request starts and dismissed when it ends.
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

import java.util.HashMap;
import java.util.Map;

public class CustomHotelActivity extends
		BaseActivity<com.lantavel.tytrip.assistant.itinerary.CustomHotelActivity> {

	@Override
	protected Class<com.lantavel.tytrip.assistant.itinerary.CustomHotelActivity> getPageClass() {
		return com.lantavel.tytrip.assistant.itinerary.CustomHotelActivity.class;
	}

	@Override
	protected void onInitPage(Bundle extras) {
	}

    /**
     * HotelSearchActivity checks for this code and forwards the result to its own caller.
     */
    public static final int RESULT_HOTEL = 503;

	/**
	 * The caller's hotel name travels in the HotelName extra, the same key the result uses.
	 */
	public static void start(Activity activity, int requestCode, String placeName) {
		Intent intent = new Intent(activity, CustomHotelActivity.class);
		intent.putExtra("HotelName", placeName);
		activity.startActivityForResult(intent, requestCode);
	}

	@Override
	public void onLoadingChanged(boolean loading, int requestId) {
		LoadingDialog.getInstance().show(self, "");
	}

	@Override
	public void onRequestDone(int requestId) {
		LoadingDialog.getInstance().dismiss();
	}

	@Override
	public void onResultChanged(int requestId, int status, String content,
			Bundle extras) {
		// 33 matches the request sent from onClick.
		if (33 == requestId) {
			if (200 == status) {
				// Reads the page again at response time, so the name returned is whatever the
				// field holds now.
				String name = page.getHotelName();
				Intent intent = new Intent();
                intent.putExtra("HotelName", name);

				this.setResult(RESULT_HOTEL, intent);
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
		case R.id.ll_title_right:
			String content = page.getHotelName();

			Map<String, String> params = new HashMap<String, String>();
			params.put("CustomName", content);
			RequestFactory.newFormPostRequest(
					33,
					"/assistant/v1/addCustomHotels", params).setCallback(this).execute();
			break;
		}
	}
}
