/*
 * Collects a feedback category from a radio group and free text from the page, and posts both as a
 * form when the title-bar right button is tapped. onCheckedChanged records the chosen category in
 * feedbackType, and submitFeedback reads it when checking the input. A status-200 reply to request
 * 55 shows a toast and closes the screen.
 */
package com.lantavel.tytrip.mine.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RadioGroup;
import android.widget.RadioGroup.OnCheckedChangeListener;

import com.lantavel.tytrip.R;
import com.lantavel.tytrip.app.BaseActivity;
import com.lantavel.tytrip.config.JsonHandler;
import com.lantavel.tytrip.config.RequestFactory;
import com.lantavel.tytrip.mine.account.FeedbackScreen;
import com.lantavel.tytrip.model.ResponseError;
import com.lantavel.tytrip.util.Utils;
import com.lantavel.tytrip.widget.LoadingDialog;

import java.util.HashMap;
import java.util.Map;

public class FeedbackActivity extends BaseActivity<FeedbackScreen> implements OnCheckedChangeListener {
	
	/**
	 * Stays empty until a radio button is checked, which blocks submission, and holds "1" to "4"
	 * after that.
	 */
	private String feedbackType = "";
	
	@Override
	protected Class<FeedbackScreen> getPageClass() {
		return FeedbackScreen.class;
	}
	
	@Override
	protected void onInitPage(Bundle state) {
		page.setCheckedListener(this, R.id.rg_ac_feedback);
	}
	
	public static void start(Activity activity) {
		activity.startActivity(new Intent(activity, FeedbackActivity.class));
	}
	
	@Override
	public void onClick(View v) {
		super.onClick(v);
		
		if(R.id.ll_title_right == v.getId()) {
			submitFeedback();
		}
	}
	
	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		// The bug, offer, content and others buttons map to "1", "2", "3" and "4". Any other id
		// leaves both the previous code and the highlight unchanged.
		if(R.id.rb_ac_feedback_bug == checkedId) {
			feedbackType = "1";
			page.highlightType(checkedId);
			
		}else if(R.id.rb_ac_feedback_offer == checkedId) {
			feedbackType = "2";
			page.highlightType(checkedId);
			
		}else if(R.id.rb_ac_feedback_content == checkedId) {
			feedbackType = "3";
			page.highlightType(checkedId);
			
		}else if(R.id.rb_ac_feedback_others == checkedId) {
			feedbackType = "4";
			page.highlightType(checkedId);
		}
	}
	
	private void submitFeedback() {
		// The category is checked before the content, so when both are missing only the category
		// prompt appears.
		if(Utils.isEmptyText(feedbackType)) {
			showToast("请选择意见类型");
			
		}else if(Utils.isEmptyText(page.getContent())) {
			showToast("请输入您的宝贵意见");
			
		}else {
			Map<String, String> params = new HashMap<String, String>();
            // Signed-out users are sent as userId "0", and signed-in users send their name.
            params.put("userId", app.getUserInfo() != null ? app.getUserInfo().getName() : "0");
            params.put("type", feedbackType);
            params.put("content", page.getContent());

            // Type 55 ties this form post to its branch in onResultChanged.
            RequestFactory.newFormPostRequest(55, "/userInfo/v1/addUserProposal", params).setCallback(this).execute();
		}
	}
	
	@Override
	public void onLoadingChanged(boolean show, int requestType) {
		LoadingDialog.getInstance().show(this, "");
	}
	
	@Override
	public void onRequestDone(int requestType) {
        LoadingDialog.getInstance().dismiss();
	}
	
	@Override
	public void onResultChanged(int requestType, int statusCode, String json, Bundle state) {
		if(55 == requestType) {
			if(200 == statusCode) {
				showToast("意见提交成功");
				// The screen closes only on status 200. On an error the form stays open with its
				// text kept.
				finish();
            } else {
            	ResponseError error = JsonHandler.parseError(json);
                showToast(error.getMessage());
            }
		}
	}
}
