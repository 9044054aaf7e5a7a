/*
 * Drives the mine tab: it wires clicks on the MinePresenter views to navigation, cache clearing,
 * app-store rating and sharing. It keeps the cache size, the user block and the unread-message dot
 * current on resume, on visibility change and on broadcasts. Clearing the cache goes through a
 * confirmation HintPopup whose onResult resets the strategy cache service and calls
 * MinePresenter.clearCache. Sharing sends request 57 with this fragment as the callback; the
 * request callbacks show and dismiss the loading dialog and turn a 200 result into a share popup.
 */
package com.lantavel.tytrip.mine.fragment;

import okhttp3.Request;
import okhttp3.Response;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;

import com.lantavel.tytrip.R;
import com.lantavel.tytrip.activity.LoginRegistrationActivity;
import com.lantavel.tytrip.activity.UpdateActivity;
import com.lantavel.tytrip.app.BaseFragment;
import com.lantavel.tytrip.config.JsonHandler;
import com.lantavel.tytrip.config.RequestFactory;
import com.lantavel.tytrip.config.TypedMap;
import com.lantavel.tytrip.database.TripDao;
import com.lantavel.tytrip.error.RequestException;
import com.lantavel.tytrip.mine.account.MinePresenter;
import com.lantavel.tytrip.mine.activity.AboutActivity;
import com.lantavel.tytrip.mine.activity.MyCacheActivity;
import com.lantavel.tytrip.mine.activity.MyCollectActivity;
import com.lantavel.tytrip.mine.activity.MyMessageActivity;
import com.lantavel.tytrip.mine.activity.MyUserInfoActivity;
import com.lantavel.tytrip.mine.activity.SettingsActivity;
import com.lantavel.tytrip.service.CacheStrategyService;
import com.lantavel.tytrip.share.SharePopup;
import com.lantavel.tytrip.util.HintPopup;
import com.lantavel.tytrip.widget.LoadingDialog;
import com.umeng.socialize.UMShareAPI;

import java.net.HttpURLConnection;
import java.util.HashMap;
import java.util.Map;

/**
 * 我的
 */
public class MineFragment extends BaseFragment<MinePresenter> implements View.OnClickListener, HintPopup.ResultCallback {

    /**
     * Non-null means the receiver is registered with host; it is registered in onInitPage and
     * unregistered in onBeforeDestroyView.
     */
    private MessageReceiver messageReceiver;

    @Override
    protected Class<MinePresenter> getPageClass() {
        return MinePresenter.class;
    }

    /**
     * Wires every tappable view to onClick and registers the unread-message receiver.
     */
    @Override
    protected void onInitPage() {

        // Each id is registered separately, so a view added to the layout gets no click handling
        // until it is listed here and handled in onClick.
        view.setClickListeners(this, R.id.rciv_fg_mine_head);
        view.setClickListeners(this, R.id.tv_fg_mine_name);
        view.setClickListeners(this, R.id.tv_fg_mine_signature);

        view.setClickListeners(this, R.id.ll_fg_mine_my_collect);
        view.setClickListeners(this, R.id.ll_fg_mine_my_cache);
        view.setClickListeners(this, R.id.ll_fg_mine_clear_cache);
        view.setClickListeners(this, R.id.ll_fg_mine_setting);
        view.setClickListeners(this, R.id.ll_fg_mine_evaluate);
        view.setClickListeners(this, R.id.ll_fg_mine_about);
        view.setClickListeners(this, R.id.iv_fg_mine_login_no);

        view.setClickListeners(this, R.id.iv_fg_mine_ic_message);

        view.setClickListeners(this, R.id.ll_fg_mine_share);

        // The null check prevents a second registration if onInitPage runs again before the view
        // is destroyed.
        if (messageReceiver == null) {
            messageReceiver = new MessageReceiver();
            // Only broadcasts with the action "is_new_message_broadcast" reach the receiver.
            IntentFilter intentFilter = new IntentFilter("is_new_message_broadcast");
            host.registerReceiver(messageReceiver, intentFilter);
        }

    }

    /**
     * Plain factory; the fragment carries no arguments.
     */
    public static MineFragment newInstance() {
        return new MineFragment();
    }

    /**
     * Head, name and signature all open MyUserInfoActivity; ids that match no branch do nothing.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        // The collect and cache lists need a logged-in user; with no user info, these taps start
        // LoginRegistrationActivity with true instead.
        if (R.id.ll_fg_mine_my_collect == id) {

            if (app.getUserInfo() == null) {
                LoginRegistrationActivity.start(getActivityContext(), true);
            } else {
                MyCollectActivity.start(getActivityContext());
            }

        } else if (R.id.ll_fg_mine_my_cache == id) {

            if (app.getUserInfo() == null) {
                LoginRegistrationActivity.start(this.getActivityContext(), true);
            } else {
                MyCacheActivity.start(getActivityContext());
            }

        } else if (R.id.ll_fg_mine_clear_cache == id) {

            // The user's answer comes back through onResult, and nothing is cleared before the
            // user confirms.
            HintPopup.getInstance(getActivityContext()).show(
                    view.getView(), //
                    "将清除包括攻略缓存、语音翻译记录、消息推送、时间提醒、图片缓存在内的所有数据，您是否需要清除缓存", //
                    false, //
                    this);

        } else if (R.id.rciv_fg_mine_head == id) {

            MyUserInfoActivity.start(getActivityContext());

        } else if (R.id.tv_fg_mine_name == id) {

            MyUserInfoActivity.start(getActivityContext());

        } else if (R.id.tv_fg_mine_signature == id) {

            MyUserInfoActivity.start(getActivityContext());

        } else if (R.id.ll_fg_mine_setting == id) {

            SettingsActivity.start(getActivityContext());

        } else if (R.id.ll_fg_mine_about == id) {

            AboutActivity.start(getActivityContext());

        } else if (R.id.iv_fg_mine_ic_message == id) {

            MyMessageActivity.start(getActivityContext());

        } else if (R.id.ll_fg_mine_evaluate == id) {

            openAppStore();

        } else if (R.id.iv_fg_mine_login_no == id) {

            LoginRegistrationActivity.start(getActivityContext(), true);

        } else if (R.id.ll_fg_mine_share == id) {

            // The share request sends an empty parameter map; its answer arrives in
            // onResultChanged under request code 57.
            Map<String, String> urlParams = new HashMap<>();

            RequestFactory.newPlainGetRequest(57, "/userInfo/v1/getShareFriend", urlParams).setCallback(this).execute();

        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The cache size, user block and dot are refreshed on every resume, so changes made on
        // other screens show when the user returns.
        view.calculateCacheSize();
        view.refreshUserInfo();

        // With nobody logged in, unread messages are looked up for user id "0"; otherwise the
        // user's getName value is used as the id.
        String userId = app.getUserInfo() != null ? app.getUserInfo().getName() : "0";
        TripDao tripDao = new TripDao(getActivityContext());
        view.showMessageDot(tripDao.hasUnreadMessage(userId));
    }

    @Override
    public void onHiddenChanged(boolean isVisibleToUser) {
        super.onHiddenChanged(isVisibleToUser);
        // Runs both when the fragment is hidden and when it is shown, and unlike onResume it does
        // not call refreshUserInfo.
        view.calculateCacheSize();

        String userId = app.getUserInfo() != null ? app.getUserInfo().getName() : "0";
        TripDao tripDao = new TripDao(getActivityContext());
        view.showMessageDot(tripDao.hasUnreadMessage(userId));
    }

    private void openAppStore() {
        try {
            // 跳转到应用市场详情页
            String BrandMarket = "market://details?id=" + getActivityContext().getPackageName();
            // If no app handles the market URI, startActivity throws, and the exception is only
            // logged.
            Intent localIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(BrandMarket));
            startActivity(localIntent);
        } catch (Exception e) {
            logger.info(e.toString());
        }
    }

    @Override
    public void onResult(boolean success) {
        if (success) {
            // The service instance may not exist; reset is called only when it does, and clearing
            // goes ahead either way.
            if (CacheStrategyService.getInstance() != null) {
                CacheStrategyService.getInstance().reset();
            }
            view.clearCache();

        }
    }

    @Override
    protected void onBeforeDestroyView() {
        super.onBeforeDestroyView();
        // Pairs with the registration in onInitPage.
        if (messageReceiver != null) {
            // Setting the field back to null lets a later onInitPage register a new receiver.
            host.unregisterReceiver(messageReceiver);
            messageReceiver = null;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // After the base handling, every activity result is also passed to the share SDK.
        UMShareAPI.get(host).onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Shows the loading dialog whenever loading changes. It is dismissed in onRequestDone.
     */
    @Override
    public void onLoadingChanged(boolean isLoading, int requestCode) {
        LoadingDialog.getInstance().show(host, "");
    }

    @Override
    public void onRequestDone(int requestCode) {
        LoadingDialog.getInstance().dismiss();
    }

    @Override
    public void onErrorChanged(Request request, Response response, Exception error) {
        super.onErrorChanged(request, response, error);
        // Request codes are compared as text through the request tag; only code 65 with a
        // RequestException opens UpdateActivity.
        String requestNo = request.tag().toString();
        if (String.valueOf(65).equals(requestNo)) {
            if (error instanceof RequestException) {
                UpdateActivity.start(host, null);
            }
        }
    }

    /**
     * Passes the boolean "is_read" extra, false when absent, straight to showMessageDot.
     */
    class MessageReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            boolean isRead = intent.getBooleanExtra("is_read", false);
            view.showMessageDot(isRead);
        }
    }

    @Override
    public void onResultChanged(int requestCode, int resultCode, String result, Bundle extra) {
        // Only request 57, the share-friend call, is handled. A 200 response is parsed into
        // describe, picture, title and url for a SharePopup anchored on the page view; any other
        // result shows the parsed error message as a toast.
        if (57 == requestCode) {
            if (HttpURLConnection.HTTP_OK == resultCode) {
                TypedMap<String, Object> shareInfo = JsonHandler.parseShareInfo(result);
                SharePopup share = new SharePopup(host);
                share.setShareContent(shareInfo.getString("describe"), shareInfo.getString("picture"), shareInfo.getString("title"), shareInfo.getString("url"));
                share.showPopup(view.getView());
            } else {
                showToast(JsonHandler.parseError(result).getMessage());
            }
        }
    }

}
