/*
 * Runs the "About" screen, where each tapped row either opens another screen or sends a request
 * whose reply drives the next step. The share and version-check rows send GET requests tagged 57
 * and 65. onResultChanged and onErrorChanged use those same numbers to pick the handler. A share
 * reply fills and shows a SharePopup, and a version reply goes to
 * UpdateActivity.checkVersionAndStart. A loading dialog is shown when a request starts and
 * dismissed when it ends.
 */
package com.lantavel.tytrip.mine.activity;

import okhttp3.Request;
import okhttp3.Response;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.lantavel.tytrip.R;
import com.lantavel.tytrip.activity.ProposalActivity;
import com.lantavel.tytrip.activity.UpdateActivity;
import com.lantavel.tytrip.app.BaseActivity;
import com.lantavel.tytrip.config.JsonHandler;
import com.lantavel.tytrip.config.RequestFactory;
import com.lantavel.tytrip.config.TypedMap;
import com.lantavel.tytrip.error.RequestException;
import com.lantavel.tytrip.mine.account.AboutScreen;
import com.lantavel.tytrip.model.NoticeItem;
import com.lantavel.tytrip.model.ResponseError;
import com.lantavel.tytrip.share.SharePopup;
import com.lantavel.tytrip.widget.LoadingDialog;
import com.umeng.socialize.UMShareAPI;

import java.util.HashMap;
import java.util.Map;

public class AboutActivity extends BaseActivity<AboutScreen> {

	@Override
	protected Class<AboutScreen> getPageClass() {
		return AboutScreen.class;
	}
	
	@Override
	protected void onInitPage(Bundle state) {
		// Each of the five rows sends its tap to onClick below, which picks the action by view id.
		page.setClickListeners(this, R.id.ll_ac_about_feedback);
		page.setClickListeners(this, R.id.ll_ac_about_share);
		page.setClickListeners(this, R.id.ll_ac_about_introduce);
		page.setClickListeners(this, R.id.ll_ac_about_protocol);
		page.setClickListeners(this, R.id.ll_ac_about_update);
	}
	
	public static void start(Activity activity) {
		activity.startActivity(new Intent(activity, AboutActivity.class));
	}
	
	@Override
	public void onClick(View v) {
		super.onClick(v);
		
		int viewId = v.getId();
		
		if(R.id.ll_ac_about_feedback == viewId) {
			FeedbackActivity.start(this);
			
		}else if(R.id.ll_ac_about_share == viewId) {
			Map<String, String> params = new HashMap<String, String>();
            // Type 57 marks the share-info fetch, and onResultChanged matches the same number to
            // build the popup. The params map is empty, so no query arguments are sent.
            RequestFactory.newPlainGetRequest(57, "/userInfo/v1/getShareFriend", params).setCallback(this).execute();
            
		}else if(R.id.ll_ac_about_introduce == viewId) {
			// ProposalActivity serves both the introduction row and the protocol row, told apart
			// only by this argument: "1" here and "2" below.
			ProposalActivity.start(this, "1");
			
		}else if(R.id.ll_ac_about_protocol == viewId) {
			ProposalActivity.start(this, "2");
			
		}else if(R.id.ll_ac_about_update == viewId) {
			Map<String, String> params = new HashMap<String, String>();
            // Type 65 marks the version check, and both onResultChanged and onErrorChanged branch
            // on this number.
            RequestFactory.newPlainGetRequest(65, "/userInfo/v1/getEdition", params).setCallback(this).execute();
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Hands every activity result to the Umeng share SDK as well, which needs it to finish
		// shares launched from this screen.
		UMShareAPI.get( this ).onActivityResult(requestCode, resultCode, data);
	}
	 
	@Override
	public void onLoadingChanged(boolean show, int requestType) {
		// The dialog is shown for every request, whatever show and requestType hold, and
		// onRequestDone dismisses it.
		LoadingDialog.getInstance().show(this, "");
	}
	
	@Override
	public void onRequestDone(int requestType) {
        LoadingDialog.getInstance().dismiss();
	}
	
	@Override
	public void onErrorChanged(Request request, Response response, Exception e) {
		super.onErrorChanged(request, response, e);
		
		// Only a RequestException on a request whose tag() reads "65" is acted on. Other failures
		// get only the base handling.
		String requestType = request.tag().toString();
		if(String.valueOf(65).equals(requestType)) {
			if(e instanceof RequestException) {
				// A failed version check still opens UpdateActivity, with null in place of a
				// NoticeItem.
				UpdateActivity.start(this, null);
			}
		}
	}
	
	@Override
	public void onResultChanged(int requestType, int statusCode, String json, Bundle state) {
		if(57 == requestType) {
            if(200 == statusCode) {
                // Reads the describe, picture, title and url fields and passes them to
                // setShareContent in that order. The popup is then anchored to the page's body
                // root.
                TypedMap<String, Object> shareInfo = JsonHandler.parseShareInfo(json);

                SharePopup popup = new SharePopup(this);
                popup.setShareContent(shareInfo.getString("describe"),shareInfo.getString("picture")
                        ,shareInfo.getString("title"),shareInfo.getString("url"));
                popup.showPopup(page.getBodyRoot());
                
            } else {
                // A non-200 status on either request only shows the server's error message as a
                // toast.
                ResponseError error = JsonHandler.parseError(json);
                showToast(error.getMessage());
            }

        } else if(65 == requestType) {
            if(200 == statusCode) {
            	TypedMap<String, Object> typedMap = JsonHandler.parseUpdateInfo(json);
            	// The NoticeItem stored under the "update" key is handed to checkVersionAndStart
            	// together with this activity.
            	NoticeItem info = typedMap.getObject("update", NoticeItem.class);
            	UpdateActivity.checkVersionAndStart(this, info);
                
            } else {
                ResponseError error = JsonHandler.parseError(json);
                showToast(error.getMessage());
            }
        }
	}
	
}
