/*
 * Handles registration: sends a verification code request (code 78) while running a 60 second
 * countdown on a background thread, and sends the registration form (code 1). Both replies come
 * back through onResultChanged, where a 200 registration stores the parsed user and closes the
 * host. The countdown is shared state between this fragment, CountdownRunnable and
 * CountdownHandler: the runnable reads countdownRunning each tick and posts to countdownHandler,
 * which updates the view.
 */
package com.lantavel.tytrip.citylist;

import okhttp3.Request;
import okhttp3.Response;

import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;

import com.lantavel.tytrip.R;
import com.lantavel.tytrip.activity.ProposalActivity;
import com.lantavel.tytrip.app.BaseFragment;
import com.lantavel.tytrip.config.JsonHandler;
import com.lantavel.tytrip.config.RequestFactory;
import com.lantavel.tytrip.config.RequestListener;
import com.lantavel.tytrip.model.AddressInfo;
import com.lantavel.tytrip.util.PreferenceUtil;
import com.lantavel.tytrip.util.Utils;
import com.lantavel.tytrip.widget.LoadingDialog;

import java.util.HashMap;
import java.util.Map;

/**
 * 注册
 */
public class RegisterFragment extends BaseFragment<com.lantavel.tytrip.misc.RegisterFragment> implements View.OnClickListener, RequestListener {
	/**
	 * Created with the fragment, so its messages are handled on the thread that constructed it.
	 */
	Handler countdownHandler = new CountdownHandler(this);
	
	/**
	 * Read by the countdown thread before every tick; setting it false makes that thread post -1
	 * and exit.
	 */
	boolean countdownRunning = true;

	@Override
	protected Class<com.lantavel.tytrip.misc.RegisterFragment> getPageClass() {
		return com.lantavel.tytrip.misc.RegisterFragment.class;
	}

	public static RegisterFragment newInstance() {
		RegisterFragment fragment = new RegisterFragment();
		return fragment;
	}

	@Override
	protected void onInitPage() {
		view.setClickListeners(this, R.id.tv_regist_btn);
		view.setClickListeners(this, R.id.tv_regist_xy);
		view.setClickListeners(this, R.id.tv_register_code_get);
		view.setErrorHintEnabled(true);
	}
	
	@Override
	public void onLoadingChanged(boolean showLoading, int requestCode) {
		LoadingDialog.getInstance().show(host, "");
	}
	
	@Override
	public void onRequestDone(int requestCode) {
		LoadingDialog.getInstance().dismiss();
	}
	
	@Override
	public void onErrorChanged(Request request, Response response,
			Exception exception) {
		super.onErrorChanged(request, response, exception);
		// Only a failed code request, tagged "78", stops the countdown; other failures leave it
		// running.
		String tag = request.tag().toString();
		if(String.valueOf(78).equals(tag)){
			countdownRunning = false;
		}
	}
	
	@Override
	public void onResultChanged(int requestId, int responseCode,
			String jsonResult, Bundle extras) {
		// Registration failure resets logintype to 3 and clears the credentials that onClick saved
		// before sending.
		if(1 == requestId){
			if (200 == responseCode) {
				AddressInfo userInfo = JsonHandler.parseAccountRegister(jsonResult).getObject("bean", AddressInfo.class);
				app.setUserInfo(userInfo);
				
				host.finish();
				host.overridePendingTransition(R.anim.activity_exit2, R.anim.login_activity_exit);
			} else {
				showToast(JsonHandler.parseError(jsonResult).getMessage());
				PreferenceUtil.putInt(activityContext, "logintype", 3);
				PreferenceUtil.putString(activityContext, "mobile", "");
				PreferenceUtil.putString(activityContext, "password", "");
				PreferenceUtil.putString(activityContext, "token", "");
			}
		}else if(78 == requestId){
			if (200 == responseCode) {
				showToast("验证码已发送");
			}else{
				showToast(JsonHandler.parseError(jsonResult).getMessage());
				// A rejected code request stops the countdown so the button returns to its "60 s"
				// state.
				countdownRunning = false;
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_regist_xy:
			ProposalActivity.start(getActivity(), "2");
			break;
		case R.id.tv_register_code_get:
			// The countdown starts before the request is sent; a failed reply or error stops it
			// again.
			if(!TextUtils.isEmpty(view.getValidPhone())){
				startCountdown();
				Map<String,String> map = new HashMap<String,String>();
				map.put("mobile", view.getValidPhone());
				map.put("type", "0");
				RequestFactory.newPlainGetRequest(78, "/valideCode/getValideCode", map)
					.setCallback(this)
					.execute();
			}
			break;
		case R.id.tv_regist_btn:
			Map<String,String> parameterMap = view.buildRegisterParams();
			if(parameterMap != null){
				parameterMap.put("deviceType", "0");
				parameterMap.put("appVersion", Utils.getVersionName(activityContext));
				parameterMap.put("phoneos", android.os.Build.VERSION.RELEASE);
				parameterMap.put("device", android.os.Build.MODEL);
				// Stored as a phone login (logintype 1) before the reply, matching what
				// LoginFragment saves.
				PreferenceUtil.putInt(activityContext, "logintype", 1);
				PreferenceUtil.putString(activityContext, "mobile",
						parameterMap.get("mobile"));
				PreferenceUtil.putString(activityContext, "password",
						parameterMap.get("password"));
				PreferenceUtil.putString(activityContext, "token", "");
				
				RequestFactory.newFormPostRequest(1, "/accounts/v1/regist", parameterMap)
					.setCallback(this)
					.execute();
			}
			break;
		default:
			break;
		}
	}
	
	/**
	 * Each call starts a new thread; the flag is set true first so the new runnable does not stop
	 * at once.
	 */
	private void startCountdown(){
		countdownRunning = true;
		new Thread(new CountdownRunnable(this)).start();
	}
	
	public void disableErrorHints(){
		if(view != null){
			view.setErrorHintEnabled(false);
		}
	}
	
	/** Stops the running countdown when the fragment goes away. */
	@Override
	public void onDestroy() {
		super.onDestroy();
		// The countdown thread sees this at its next check, within about one second, and posts -1
		// before exiting.
		countdownRunning = false;
	}
}
