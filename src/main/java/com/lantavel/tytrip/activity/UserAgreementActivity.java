/*
 * Loads a text page from the server. The type extra given to start is posted as "type" to
 * /userInfo/v1/getOther as request 50, and a loading dialog covers the request. A non-200 result
 * shows the parsed error message as a toast.
 */
package com.lantavel.tytrip.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.lantavel.tytrip.app.BaseActivity;
import com.lantavel.tytrip.config.JsonHandler;
import com.lantavel.tytrip.config.RequestFactory;
import com.lantavel.tytrip.misc.UserAgreementPage;
import com.lantavel.tytrip.widget.LoadingDialog;

import java.util.HashMap;

public class UserAgreementActivity extends BaseActivity<UserAgreementPage> {
	
	private static final String TYPE_KEY = "type";

	@Override
	protected Class<UserAgreementPage> getPageClass() {
		return UserAgreementPage.class;
	}

	@Override
	protected void onInitPage(Bundle savedInstance) {
		
		String type = getIntent().getStringExtra(TYPE_KEY);
		
		HashMap<String, String> request = new HashMap<>();
		request.put("type", type);
		
		RequestFactory.newFormPostRequest(50, "/userInfo/v1/getOther", request).setCallback(this).execute();
	
	}
	
	/**
	 * The type string becomes the request's only form field when the screen initialises.
	 */
	public static void start(Context from, String type) {
		Intent intent = new Intent(from, UserAgreementActivity.class);
		intent.putExtra(TYPE_KEY, type);
		from.startActivity(intent);
	}

	@Override
	public void onLoadingChanged(boolean loading, int requestType) {
		// Shown on each loading change regardless of the flag; dismissed in onRequestDone.
		LoadingDialog.getInstance().show(self, "");
	}

	@Override
	public void onRequestDone(int requestType) {
		LoadingDialog.getInstance().dismiss();
	}

	@Override
	public void onResultChanged(int requestType, int resultCode, String resultMsg, Bundle args) {
		
		if (50 == requestType && 200 != resultCode) {
				
			showToast(JsonHandler.parseError(resultMsg).getMessage());	
				
		}
	
	}

}
