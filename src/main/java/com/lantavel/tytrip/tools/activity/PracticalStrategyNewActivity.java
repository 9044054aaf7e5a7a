/*
 * Shows the travel-strategy list for the user's stored address, or sends the user to the city
 * picker and closes when there is no usable address. onInitPage requests the list under request
 * code 69, using the address field string as "jid". onResultChanged fills the page adapter and
 * schedules a list refresh 400 ms later. Tapping an item opens the details screen and registers a
 * receiver, which scrolls the list to the position the details screen broadcasts. The receiver
 * stays registered until onBeforeDestroy, and a result for code 64 is turned into share content
 * shown in a popup over the page body.
 */
package com.lantavel.tytrip.tools.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.lantavel.tytrip.R;
import com.lantavel.tytrip.app.BaseActivity;
import com.lantavel.tytrip.config.JsonHandler;
import com.lantavel.tytrip.config.RequestFactory;
import com.lantavel.tytrip.config.TypedMap;
import com.lantavel.tytrip.model.AddressInfo;
import com.lantavel.tytrip.model.StrategyItem;
import com.lantavel.tytrip.share.SharePopup;
import com.lantavel.tytrip.tools.adapter.StrategyListAdapter;
import com.lantavel.tytrip.tools.screens.PracticalStrategyNewActivity2;
import com.lantavel.tytrip.widget.LoadingDialog;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 实用攻略
 */
public class PracticalStrategyNewActivity extends BaseActivity<PracticalStrategyNewActivity2> implements StrategyListAdapter.ItemClickCallback {

    /** 发送详情点位的广播标记 */
    public static final String ACTION_LOCATION_BROADCAST = "location_broadcast_send";

    /** 定位的广播接收器 */
    private LocationBroadcastReceiver locationReceiver;

    @Override
    protected Class<PracticalStrategyNewActivity2> getPageClass() {
        return PracticalStrategyNewActivity2.class;
    }

    @Override
    protected void onInitPage(Bundle savedInstanceState) {
        AddressInfo localAddress = app.getUserInfo();
        if (localAddress != null) {
            // Both conditions must hold to redirect: an address with an empty field string but a
            // level of "1" still goes on to request strategies, with an empty "jid".
            if (TextUtils.isEmpty(localAddress.buildFieldString()) && "0".equals(localAddress.getLevel())) {
                CityMoreActivity.start(self, CitySearchActivity.TYPE_STRATEGY);
                // finish and return straight after starting the picker, so no strategy request is
                // sent from a screen that is closing.
                finish();
                return;
            }
            // 查询攻略
            page.getStrategyAdapter().setOnItemClickCallback(this);
            // The click callback is set before the request, so items the response later puts into
            // the adapter already report taps to onItemClick.
            Map<String, String> params = new HashMap<String, String>();
            params.put("jid", localAddress.buildFieldString());
            // Code 69 must match the branch in onResultChanged, and setCallback(self) routes
            // loading, done and result events to the overrides in this class.
            RequestFactory.newPlainGetRequest(69, "/strategy/v1/getJourneyStratefy", params).setCallback(self).execute();
        } else {
            // 直接选择城市
            CityMoreActivity.start(self, CitySearchActivity.TYPE_STRATEGY);
            finish();
        }
    }

    /**
     * 启动一个攻略的Activity
     * 
     * @param context
     */
    public static void start(Activity context) {
        context.startActivity(new Intent(context, PracticalStrategyNewActivity.class));
    }

    @Override
    public void onLoadingChanged(boolean loading, int reqCode) {
        // The dialog is shown for every request and every loading value, and is hidden only in
        // onRequestDone.
        LoadingDialog.getInstance().show(this, "");
    }

    @Override
    public void onRequestDone(int reqCode) {
        LoadingDialog.getInstance().dismiss();
    }

    @Override
    public void onResultChanged(int reqCode, int resultCode, String responseString, Bundle tagData) {
        if (64 == reqCode) {
            if (200 == resultCode) {
                TypedMap<String, Object> resultMap = JsonHandler.parseShareInfo(responseString);
                SharePopup popup = new SharePopup(this);
                popup.setShareContent(resultMap.getString("describe"),
                                        resultMap.getString("picture"),
                                        resultMap.getString("title"),
                                        resultMap.getString("url"));
                popup.showPopup(page.getBodyRoot());
            } else {
                // Only a failed share request shows an error; a failed strategy request leaves the
                // list as it was, with no message.
                showToast(JsonHandler.parseError(responseString).getMessage());
            }
        } else if (69 == reqCode) {
            // 查询攻略
            if (200 == resultCode) {
                // The parsed "list" entries, typed as StrategyItem, replace the adapter's
                // strategies, and the delayed runnable then refreshes the list view.
                TypedMap<String, Object> resultMap = JsonHandler.parseSpotCollections(responseString);
                // 设置当前攻略列表
                page.getStrategyAdapter().setStrategies(resultMap.getList("list", StrategyItem.class));
                // 开始刷新列表
                page.getListView().postDelayed(new StrategyListUpdater(this), 400);
            }
        }
    }

    /**
     * The title bar's height and the "strategy_list" tag go to the details screen, and the
     * receiver is registered only after it is started.
     */
    @Override
    public void onItemClick(final int[] deReg, final int childIndex, final int groupIndex, List<StrategyItem> children, int position) {
        // 查看详情
        PracticalStrategyDetailsActivity.startActivity(this, deReg, childIndex, groupIndex, page.getTitleRightLayout().getHeight(),
                                                                children, position, "strategy_list");
        
        // 广播定位详情页列表
        registerLocationReceiver();
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        int id = view.getId();
        // Unlike the paths in onInitPage, changing city here keeps this screen open underneath the
        // picker.
        if (R.id.ll_title_right == id) {
            // 更改城市
            CityMoreActivity.start(self, CitySearchActivity.TYPE_STRATEGY);
        }
    }

    /**
     * 注册详情定位接受器
     */
    private void registerLocationReceiver() {
        // The null check means repeated item taps register one receiver; onBeforeDestroy
        // unregisters it and sets the field back to null.
        if (locationReceiver == null) {
            locationReceiver = new LocationBroadcastReceiver();
            IntentFilter filter = new IntentFilter(ACTION_LOCATION_BROADCAST);
            registerReceiver(locationReceiver, filter);
        }
    }

    /**
     * 攻略详情点位广播
     */
    class LocationBroadcastReceiver extends BroadcastReceiver {
        final PracticalStrategyNewActivity activity = PracticalStrategyNewActivity.this;

        @Override
        public void onReceive(Context context, Intent intent) {
            if (ACTION_LOCATION_BROADCAST.equals(intent.getAction())) {
                // A broadcast without "position" yields -1 and is ignored, so only explicit
                // positions move the list.
                int position = intent.getIntExtra("position", -1);
                if (-1 == position) {
                    return;
                }
                // 定位到指定Item
                page.getListView().setSelection(position);
                
                // The list first jumps to the item, and the runnable is then queued on the list's
                // UI thread with the same position for later work.
                page.getListView().post(new LocationBroadcastRunnable(this, position));
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The page name must match the onPageEnd call in onPause so the time spent on this screen
        // is recorded.
        MobclickAgent.onPageStart("shiyonggonglue");
        MobclickAgent.onResume(this); // 统计时长
    }
    
    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("shiyonggonglue");
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onBeforeDestroy() {
        super.onBeforeDestroy();
        
        if (locationReceiver != null) {
            unregisterReceiver(locationReceiver);
            locationReceiver = null;
        }
    }

}
