/*
 * Handles the login tab, either with phone and password or through a QQ, Sina or WeChat OAuth
 * callback, each sending a form POST whose result returns through onResultChanged. A 200 reply
 * stores the parsed user, starts the trip update reminder service and closes the host; any other
 * reply shows the server message and clears the saved credentials. The saved "logintype"
 * preference records the path taken: 1 for phone, 2 for third party, 3 after a failed reply.
 * Opening password recovery registers a receiver that closes the host when the close-login
 * broadcast arrives.
 */
package com.lantavel.tytrip.citylist;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.lantavel.tytrip.R;
import com.lantavel.tytrip.activity.FindPasswordActivity;
import com.lantavel.tytrip.app.BaseFragment;
import com.lantavel.tytrip.config.JsonHandler;
import com.lantavel.tytrip.config.RequestFactory;
import com.lantavel.tytrip.model.AddressInfo;
import com.lantavel.tytrip.share.OauthLogin;
import com.lantavel.tytrip.service.UpdateRemiderService;
import com.lantavel.tytrip.util.PreferenceUtil;
import com.lantavel.tytrip.util.Utils;
import com.lantavel.tytrip.widget.LoadingDialog;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.HashMap;
import java.util.Map;

/**
 * 登陆
 */
public class LoginFragment extends BaseFragment<com.lantavel.tytrip.misc.LoginFragment> implements View.OnClickListener, OauthLogin.LoginCallback {
	
	/**
	 * Created lazily by registerCloseReceiver and unregistered in onBeforeDestroyView only if it
	 * was created.
	 */
	CloseReceiver closeReceiver;
	
	class CloseReceiver extends BroadcastReceiver{
		@Override
		public void onReceive(Context context, Intent intent) {
			// Finishing the host removes this login page together with the recovery flow that sent
			// the broadcast.
			host.finish();
		}
	}
	
	@Override
	protected Class<com.lantavel.tytrip.misc.LoginFragment> getPageClass() {
		return com.lantavel.tytrip.misc.LoginFragment.class;
	}

	public static LoginFragment newInstance() {
		LoginFragment fragment = new LoginFragment();
		return fragment;
	}

	@Override
	protected void onInitPage() {
		view.setClickListeners(this,
				R.id.tv_login_findpwd, R.id.tv_login_login,
				R.id.tv_login_qq, R.id.tv_login_sina, R.id.tv_login_wechat);
	}
	
	@Override
	public void onLoadingChanged(boolean showLoading, int requestCode) {
		LoadingDialog.getInstance().show(host, "");
	}
	
	@Override
	public void onRequestDone(int requestCode) {
		LoadingDialog.getInstance().dismiss();
	}
	
	/**
	 * Both the phone login (request 2) and the third-party login (request 66) end here, so
	 * requestId is not checked.
	 */
	@Override
	public void onResultChanged(int requestId, int responseCode,
			String jsonResult, Bundle extras) {
		if (200 == responseCode) {
			AddressInfo userInfo = JsonHandler.parseAccountLogin(jsonResult).getObject("bean", AddressInfo.class);
			app.setUserInfo(userInfo);

			//启动行程更新提醒服务
			String userId = userInfo.getName();
			Intent intent = new Intent(appContext, UpdateRemiderService.class);
			intent.putExtra("UserId", userId);
			host.startService(intent);

			host.finish();
			host.overridePendingTransition(R.anim.activity_exit2, R.anim.login_activity_exit);
		} else {
			// Resetting logintype to 3 and blanking mobile, password and token undoes the values
			// written before the request was sent.
			showToast(JsonHandler.parseError(jsonResult).getMessage());
			PreferenceUtil.putInt(activityContext, "logintype", 3);
			PreferenceUtil.putString(activityContext, "mobile", "");
			PreferenceUtil.putString(activityContext, "password", "");
			PreferenceUtil.putString(activityContext, "token", "");
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_login_findpwd:
			// The receiver is registered before the recovery screen opens so its close broadcast
			// can reach this host.
			registerCloseReceiver();
			FindPasswordActivity.start(host);
			break;
		case R.id.tv_login_wechat:
			new OauthLogin(getActivity(), this).login(SHARE_MEDIA.WEIXIN);
			break;
		case R.id.tv_login_sina:
			new OauthLogin(getActivity(), this).login(SHARE_MEDIA.SINA);
			break;
		case R.id.tv_login_qq:
			new OauthLogin(getActivity(), this).login(SHARE_MEDIA.QQ);
			break;
		case R.id.tv_login_login:
			// A null map means the view rejected the input, so no request is sent and nothing is
			// saved.
			Map<String,String> paramsMap = view.buildLoginParams();
			if(paramsMap != null){
				paramsMap.put("deviceType", "0");
				paramsMap.put("appVersion", Utils.getVersionName(activityContext));
				paramsMap.put("phoneos", android.os.Build.VERSION.RELEASE);
				paramsMap.put("device", android.os.Build.MODEL);
				// Credentials are saved before the reply arrives; onResultChanged clears them
				// again if the login fails.
				PreferenceUtil.putInt(activityContext, "logintype", 1);
				PreferenceUtil.putString(activityContext, "mobile", paramsMap.get("mobile"));
				PreferenceUtil.putString(activityContext, "password", paramsMap.get("password"));
				PreferenceUtil.putString(activityContext, "token", "");
				RequestFactory.newFormPostRequest(2, "/accounts/v1/login", paramsMap).setCallback(LoginFragment.this).execute();
			}
			break;
		default:
			break;
		}
	}

	@Override
	public void onLoginResult(SHARE_MEDIA share_media,
			Map<String, String> dataMap) {
		// Each provider names its fields differently: QQ gives type "2" and the openid, Sina type
		// "1" and the uid, WeChat type "3", nickname, headimgurl and openid; any other provider
		// leaves type empty.
		String type = "";
		String name = "";
		String photo = dataMap.get("profile_image_url");
		String token = "";
		if (share_media == SHARE_MEDIA.QQ) {
			type = "2";
			name = dataMap.get("screen_name");
			photo = dataMap.get("profile_image_url");
			token = dataMap.get("openid");
		} else if (share_media == SHARE_MEDIA.SINA) {
			type = "1";
			name = dataMap.get("screen_name");
			photo = dataMap.get("profile_image_url");
			token = dataMap.get("uid");
		} else if (share_media == SHARE_MEDIA.WEIXIN) {
			type = "3";
			name = dataMap.get("nickname");
			photo = dataMap.get("headimgurl");
			token = dataMap.get("openid");
		}
		Map<String, String> paramsMap = new HashMap<String, String>();
		// Without both a type and a token the server call is skipped and only a failure toast is
		// shown.
		if (!TextUtils.isEmpty(type) && !TextUtils.isEmpty(token)) {
			paramsMap.put("type", type);
			paramsMap.put("token", token);
			paramsMap.put("name", name);
			photo = TextUtils.isEmpty(photo) ? "" : photo;
			photo = photo.replace(" ", "").replace("http: //", "http://");
			paramsMap.put("photo", photo);
			paramsMap.put("deviceType", "0");
			paramsMap.put("appVersion", Utils.getVersionName(activityContext));
			paramsMap.put("phoneos", android.os.Build.VERSION.RELEASE);
			paramsMap.put("device", android.os.Build.MODEL);
			PreferenceUtil.putString(activityContext, "type", type);
			PreferenceUtil.putInt(activityContext, "logintype", 2);
			PreferenceUtil.putString(activityContext, "name", name);
			PreferenceUtil.putString(activityContext, "photo", photo);
			PreferenceUtil.putString(activityContext, "token", token);
			PreferenceUtil.putString(activityContext, "mobile", "");
			PreferenceUtil.putString(activityContext, "password", "");
			// Request code 66 separates this call from the phone login's code 2 in the shared
			// callbacks.
			RequestFactory.newFormPostRequest(66, "/accounts/v1/loginOther", paramsMap).setCallback(LoginFragment.this).execute();
		} else {
			showToast("登录失败");
		}
	}
	
	/**
	 * Reuses one receiver instance and listens for the action named by the action_login_closs
	 * string resource.
	 */
	private void registerCloseReceiver(){
		if(closeReceiver==null){
			closeReceiver = new CloseReceiver();
		}
		IntentFilter filter = new IntentFilter(getString(R.string.action_login_closs));
		host.registerReceiver(closeReceiver, filter);
	}
	@Override
	protected void onBeforeDestroyView() {
		super.onBeforeDestroyView();
		if(closeReceiver!=null){
			host.unregisterReceiver(closeReceiver);
		}
	}
}
