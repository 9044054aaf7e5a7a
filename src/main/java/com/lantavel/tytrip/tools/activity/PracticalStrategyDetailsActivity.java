/*
 * Shows a swipeable detail screen for a list of practical travel strategies, opened either with an
 * animation from a list, collection or cache screen or directly. The launching screen passes the
 * item list, the clicked index, the source tag and the on-screen geometry of the tapped item;
 * onInitPage uses these to lay out the page and animate it up, and the back key animates it down
 * again using the same geometry. Every network call goes through RequestFactory with a numeric
 * request id, and onResultChanged routes each response by that id. The activity also tracks
 * collection and share state, starts the share flow, and can save a strategy offline by fetching
 * six menu sections in sequence and then downloading every image they contain. currentPosition,
 * strategyBeans and imageUrls are shared state read by almost every method.
 */
package com.lantavel.tytrip.tools.activity;

import okhttp3.Request;
import okhttp3.Response;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.lantavel.tytrip.R;
import com.lantavel.tytrip.activity.LoginRegistrationActivity;
import com.lantavel.tytrip.app.BaseActivity;
import com.lantavel.tytrip.config.ImageOptions;
import com.lantavel.tytrip.config.JsonHandler;
import com.lantavel.tytrip.config.RequestFactory;
import com.lantavel.tytrip.config.TypedMap;
import com.lantavel.tytrip.database.TripDao;
import com.lantavel.tytrip.model.StrategyItem;
import com.lantavel.tytrip.service.CacheStrategyService;
import com.lantavel.tytrip.share.SharePopup;
import com.lantavel.tytrip.tools.screens.PracticalStrategyDetailsActivity2;
import com.lantavel.tytrip.util.HintPopup;
import com.lantavel.tytrip.util.Md5Util;
import com.lantavel.tytrip.util.NetworkDeviceInfo;
import com.lantavel.tytrip.util.SharedPrefsCache;
import com.lantavel.tytrip.widget.LoadingDialog;
import com.umeng.socialize.UMShareAPI;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Element;

/**
 * Activity half of a screen whose view logic lives in PracticalStrategyDetailsActivity2 (reached
 * through page); it also listens to pager swipes and to share success from SharePopup.
 */
public class PracticalStrategyDetailsActivity extends
        BaseActivity<PracticalStrategyDetailsActivity2> implements ViewPager.OnPageChangeListener,
        SharePopup.ShareCallback {

    /**
     * The three source tags passed as the "from" extra; any other value, including null, takes the
     * non-animated path that finishes directly on back.
     */
    public static final String FROM_CACHE = "strategy_cache";
    public static final String FROM_LIST = "strategy_list";
    public static final String FROM_COLLECT = "strategy_collect";

    /**
     * Registered on the first page swipe; it replaces location and itemHeight so the closing
     * animation matches the item for the page now shown.
     */
    private LocationReceiver locationReceiver;
    public static final String LOCATION_RECEIVER_ACTION = "location_broadcast_receiver";

    /**
     * Refreshes the cache button whenever the caching service broadcasts progress.
     */
    private CacheUpdateReceiver cacheReceiver;

    /**
     * Screen position of the tapped list item; index 1 is the y value fed to the open and close
     * animations.
     */
    int[] location;

    int itemHeight;

    /**
     * Launches this screen. beans is cast to Serializable, so the list passed in must be
     * serializable for the extra to be written; the custom transition replaces the default open
     * animation.
     */
    public static void startActivity(Activity activity, int[] location, int width, int height, int titleHeight,
            List<StrategyItem> beans, int position, String from) {
        Intent intent = new Intent(activity, PracticalStrategyDetailsActivity.class);
        intent.putExtra("location", location);
        intent.putExtra("width", width);
        intent.putExtra("height", height);
        intent.putExtra("titleHeight", titleHeight);
        intent.putExtra("beans", (Serializable)beans);
        intent.putExtra("position", position);
        intent.putExtra("from", from);
        activity.startActivity(intent);
        activity.overridePendingTransition(R.anim.popup_show, R.anim.activity_exit);
    }

    @Override
    protected Class<PracticalStrategyDetailsActivity2> getPageClass() {
        return PracticalStrategyDetailsActivity2.class;
    }

    /**
     * 初始化Activity时触发的函数
     * 
     * @param savedInstanceState
     */
    @Override
    protected void onInitPage(Bundle savedInstanceState) {
        // 获取窗口
        displayMetrics = new DisplayMetrics();
        // The metrics are reused for page layout, the animations and each slide to a new page.
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);

        location = getIntent().getIntArrayExtra("location");
        itemWidth = getIntent().getIntExtra("width", 0);
        itemHeight = getIntent().getIntExtra("height", 0);

        // Because 1 is added first, the fallback of 130 is taken only when the extra was -1; a
        // missing extra yields 1, not 130.
        titleBarHeight = getIntent().getIntExtra("titleHeight", 0) + 1;
        if (0 == titleBarHeight) {
            titleBarHeight = 130;
        }

        strategyBeans = (List<StrategyItem>)getIntent().getSerializableExtra("beans");
        position = getIntent().getIntExtra("position", 0);
        // currentPosition starts at the clicked index and afterwards follows the pager in
        // onPageSelected.
        currentPosition = position;

        // List and collect sources get the animated entry plus a completion listener; cache gets
        // the animation without a listener; any other source skips the animation and fetches the
        // detail at once.
        if (FROM_LIST.equals(getIntent().getStringExtra("from"))
                || FROM_COLLECT.equals(getIntent().getStringExtra("from"))) {
            if (FROM_LIST.equals(getIntent().getStringExtra("from"))) {
                page.addPageItem(strategyBeans.get(position).getHomeUrl(), position, strategyBeans.size(), "实用攻略",
                        "更多", displayMetrics);
                // Only the list source shows a right title action, which opens the city list from
                // onClick.
                page.setClickListeners(this, R.id.ll_title_right);
            }
            else if (FROM_COLLECT.equals(getIntent().getStringExtra("from"))) {
                page.addPageItem(strategyBeans.get(position).getHomeUrl(), position, strategyBeans.size(), "我的收藏",
                        "", displayMetrics);
                page.hideCollect();
            }
            page.setCollectTextFromItem(strategyBeans, position);
            page.getAdapter().setData(strategyBeans, getStatusBarHeight(), titleBarHeight);
            page.layoutBaseView(location, getStatusBarHeight(), itemWidth, itemHeight, titleBarHeight,
                    strategyBeans, position, displayMetrics);
            page.animateDetailsUp(location[1], getStatusBarHeight(), displayMetrics, itemHeight, titleBarHeight);
            page.setAnimationEndListener(new StrategyDetailsCallback(this));
        }
        else if (FROM_CACHE.equals(getIntent().getStringExtra("from"))) {
            // In cache mode the image-url and name fields, which carry the collection and share
            // values, are blanked before setCollectTextFromItem reads them.
            strategyBeans.get(position).setImageUrl("");
            strategyBeans.get(position).setCnName("");
            page.initCacheMode();
            page.addPageItem(strategyBeans.get(position).getHomeUrl(), position, strategyBeans.size(), "我的缓存", "",
                    displayMetrics);
            page.setCollectTextFromItem(strategyBeans, position);
            page.getAdapter().setData(strategyBeans, getStatusBarHeight(), titleBarHeight);
            page.layoutBaseView(location, getStatusBarHeight(), itemWidth, itemHeight, titleBarHeight,
                    strategyBeans, position, displayMetrics);
            page.animateDetailsUp(location[1], getStatusBarHeight(), displayMetrics, itemHeight, titleBarHeight);
        }
        else {
            page.addPageItem(strategyBeans.get(position).getHomeUrl(), position, strategyBeans.size(), "实用攻略", "",
                    displayMetrics);
            page.setCollectTextFromItem(strategyBeans, position);
            // Without a cover image source the adapter is filled later, once the detail response
            // (request 72) supplies the image.
            if (!TextUtils.isEmpty(strategyBeans.get(position).getSourceId())) {
                page.getAdapter().setData(strategyBeans, getStatusBarHeight(), titleBarHeight);
            }
            requestDetail();
        }
        page.setDetailsTopMargin(displayMetrics, getStatusBarHeight(), titleBarHeight);
        page.getViewPager().addOnPageChangeListener(this);

        // 分享
        page.setClickListeners(this, R.id.tv_ac_practical_strategy_details_share);

        // 收藏
        page.setClickListeners(this, R.id.tv_ac_practical_strategy_details_collect);

        // 缓存攻略
        page.setClickListeners(this, R.id.tv_ac_practical_strategy_details_cache);

        // 当地概述等六个栏目
        page.setClickListeners(this, R.id.tv_ac_practical_strategy_details_overview,
                R.id.tv_ac_practical_strategy_details_feature, R.id.tv_ac_practical_strategy_details_traffic,
                R.id.tv_ac_practical_strategy_details_shopping, R.id.tv_ac_practical_strategy_details_scenic,
                R.id.tv_ac_practical_strategy_details_currency);

        // Runs before any swipe so the cache button reflects saved progress for the first page.
        updateCacheProgress();
        // 注册攻略缓存广播
        registerCacheReceiver();

        // 设置滑动事件，只有从实用攻略、我的缓存和我的收藏跳转过来才有
        setupTouchListener();
    }

    /**
     * 获取攻略详情数据
     */
    final void requestDetail() {
        Map<String, String> params = new HashMap<String, String>();
        params.put("sid", strategyBeans.get(currentPosition).getOwner());
        Bundle extraData = new Bundle();
        extraData.putInt("position", currentPosition);
        // The page index goes into the extras so the response updates the page that was asked for,
        // even if the user has swiped on since.
        RequestFactory.newPlainGetRequest(72, "/strategy/v1/getStratefyDtail", params).setCallback(self)
                .setExtras(extraData).execute();
    }

    /**
     * 获取用户对该攻略的收藏状态
     */
    final void requestCollectionStatus() {
        // Logged-out users get no request, and the collect text keeps whatever the item already
        // holds.
        if (app.getUserInfo() != null) {
            Map<String, String> params = new HashMap<String, String>();
            params.put("sid", strategyBeans.get(currentPosition).getOwner());
            params.put("userId", app.getUserInfo().getName());
            RequestFactory.newPlainGetRequest(73, "/strategy/v1/getConllectionStatus", params).setCallback(self)
                    .execute();
        }
    }

    /**
     * 获取状态栏高度
     * 
     * @return
     */
    static int getStatusBarHeight() {
        // Reads the platform dimension from system resources, so the value does not depend on this
        // app's theme.
        Resources resources = Resources.getSystem();
        int resourceId = resources.getIdentifier("status_bar_height", "dimen", "android");
        return resources.getDimensionPixelSize(resourceId);
    }

    private void setupTouchListener() {
        // Swipe handling on the details container is attached only for the three animated sources.
        if (FROM_LIST.equals(self.getIntent().getStringExtra("from"))
                || FROM_CACHE.equals(self.getIntent().getStringExtra("from"))
                || FROM_COLLECT.equals(self.getIntent().getStringExtra("from"))) {
            page.getDetailsContainer().setOnTouchListener(new SwipeTouchListener(this));
        }

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean res;
        if (KeyEvent.KEYCODE_BACK == keyCode) {
            // For all three animated sources the back key plays the closing animation instead of
            // finishing; the closing position comes from location, which LocationReceiver may have
            // replaced after swipes.
            if (FROM_LIST.equals(getIntent().getStringExtra("from"))
                    || FROM_CACHE.equals(getIntent().getStringExtra("from"))
                    || FROM_COLLECT.equals(getIntent().getStringExtra("from"))) {
                page.animateDetailsDown(location[1], getStatusBarHeight(), displayMetrics, itemHeight, titleBarHeight);
            }
            else {
                finish();
            }
            res = true;
        }
        else {
            res = super.onKeyDown(keyCode, event);
        }
        return res;
    }

    @Override
    public void onClick(View view) {

        int id = view.getId();
        // 后退
        if (R.id.ll_title_back == id) {
            // Unlike the back key, the title back button animates only for list and cache; a
            // collect source finishes directly here.
            if (FROM_LIST.equals(getIntent().getStringExtra("from"))
                    || FROM_CACHE.equals(getIntent().getStringExtra("from"))) {
                page.animateDetailsDown(location[1], getStatusBarHeight(), displayMetrics, itemHeight, titleBarHeight);
            }
            else {
                finish();
            }
            // 分享
        }
        else if (R.id.tv_ac_practical_strategy_details_share == id) {
            // currentPosition is -1 only before onInitPage sets it, so the share request needs a
            // selected page.
            if (-1 != currentPosition) {
                Map<String, String> params = new HashMap<String, String>();
                params.put("sid", strategyBeans.get(currentPosition).getOwner());
                RequestFactory.newPlainGetRequest(64, "/strategy/v1/getShareFriend", params).setCallback(self).execute();
            }
            // 收藏
        }
        else if (R.id.tv_ac_practical_strategy_details_collect == id) {
            if (app.getUserInfo() == null) {
                LoginRegistrationActivity.start(this, true);
            }
            else {
                // The collect button is disabled while the toggle request is in flight; every
                // loading, done, error and result callback re-enables it.
                page.setCollectClickable(false);
                Map<String, String> params = new HashMap<String, String>();
                // Type "2" is sent for collecting and "0" for a share in onShareSuccess; both use
                // the same endpoint and both need a logged-in user.
                params.put("type", "2");
                params.put("sid", strategyBeans.get(currentPosition).getOwner());
                params.put("userId", app.getUserInfo().getName());
                RequestFactory.newFormPostRequest(74, "/strategy/v1/addClick", params).setCallback(self).execute();
            }
            // 当地概述
        }
        else if (R.id.tv_ac_practical_strategy_details_overview == id) {
            // Each of the six section buttons opens the section screen with the strategy owner id,
            // a section number from "1" to "6", the source tag, and the strategy name plus a
            // section title.
            PracticalStrategyActivity.start(this, strategyBeans.get(currentPosition).getOwner(), "1",
                    getIntent().getStringExtra("from"), strategyBeans.get(currentPosition).getHomeUrl() + "当地概况");
            // 当地特色
        }
        else if (R.id.tv_ac_practical_strategy_details_feature == id) {
            PracticalStrategyActivity.start(this, strategyBeans.get(currentPosition).getOwner(), "2",
                    getIntent().getStringExtra("from"), strategyBeans.get(currentPosition).getHomeUrl() + "当地特色");
            // 当地交通
        }
        else if (R.id.tv_ac_practical_strategy_details_traffic == id) {
            PracticalStrategyActivity.start(this, strategyBeans.get(currentPosition).getOwner(), "3",
                    getIntent().getStringExtra("from"), strategyBeans.get(currentPosition).getHomeUrl() + "当地交通");
            // 购物指南
        }
        else if (R.id.tv_ac_practical_strategy_details_shopping == id) {
            PracticalStrategyActivity.start(this, strategyBeans.get(currentPosition).getOwner(), "4",
                    getIntent().getStringExtra("from"), strategyBeans.get(currentPosition).getHomeUrl() + "购物指南");
            // 主要景点
        }
        else if (R.id.tv_ac_practical_strategy_details_scenic == id) {
            PracticalStrategyActivity.start(this, strategyBeans.get(currentPosition).getOwner(), "5",
                    getIntent().getStringExtra("from"), strategyBeans.get(currentPosition).getHomeUrl() + "主要景点");
            // 货币兑换
        }
        else if (R.id.tv_ac_practical_strategy_details_currency == id) {
            PracticalStrategyActivity.start(this, strategyBeans.get(currentPosition).getOwner(), "6",
                    getIntent().getStringExtra("from"), strategyBeans.get(currentPosition).getHomeUrl() + "货币兑换说明");
            // 缓存攻略
        }
        else if (R.id.tv_ac_practical_strategy_details_cache == id) {

            if (app.getUserInfo() == null) {
                LoginRegistrationActivity.start(this, true);
            }
            else {
                // The DAO is created on first use and kept for the 76 responses, which write the
                // fetched sections through it.
                if (cacheDao == null) {
                    cacheDao = new TripDao(activityContext);
                }
                // An entry already stored for this user and owner stops a second cache run.
                if (cacheDao.hasStrategyHome(app.getUserInfo().getName(),
                        strategyBeans.get(currentPosition).getOwner() + "")) {
                    showToast("该攻略已缓存");
                }
                else {
                    if (!NetworkDeviceInfo.isNetworkAvailable(activityContext)) {
                        showToast("当前网络不可用，请检查网络");
                    }
                    else if (NetworkDeviceInfo.getNetworkType(activityContext) == 1) {
                        // With no running service instance the service is started with this item;
                        // otherwise the item is queued on the live instance.
                        if (null == CacheStrategyService.getInstance()) {
                            Intent intent = new Intent(this, CacheStrategyService.class);
                            intent.putExtra("beans", strategyBeans.get(currentPosition));
                            startService(intent);
                        }
                        else {
                            CacheStrategyService.getInstance().addTask(strategyBeans.get(currentPosition));
                        }
                    }
                    else {
                        HintPopup.getInstance(this).show(page.getBodyRoot(),
                                "您现在使用的是运营商网络，继续缓存可能会被运营商收取流量费用。点击确定继续缓存。", false,
                                new CacheServiceCallback(this));
                    }
                }
            }
        }
        else if (R.id.ll_title_right == id) {
            CityMoreActivity.start(self, CitySearchActivity.TYPE_STRATEGY);
        }
    }

    @Override
    public void onLoadingChanged(boolean isLoading, int reqId) {
        page.setCollectClickable(true);
        // The loading dialog is skipped for the background collection status (73), the chained
        // menu fetches (76), and the detail fetch (72) when coming from the collect or list
        // screen, where the page is already animating.
        if (73 != reqId &&
                76 != reqId &&
                !(72 == reqId && FROM_COLLECT.equals(getIntent().getStringExtra("from"))) &&
                !(72 == reqId && FROM_LIST.equals(getIntent().getStringExtra("from")))) {
            LoadingDialog.getInstance().show(this, "");
        }
    }

    @Override
    public void onRequestDone(int reqId) {
        if(page != null){
            page.setCollectClickable(true);
        }
        // Menu fetches (76) keep the dialog up across the chain; it is closed when the chain ends
        // in downloadImage or when a response carries no type.
        if (76 != reqId) {
            LoadingDialog.getInstance().dismiss();
        }
    }

    @Override
    public void onErrorChanged(Request req, Response errorInfo, Exception exception) {
        super.onErrorChanged(req, errorInfo, exception);
        // page can be null here, so it is checked before re-enabling the collect button.
        if(page != null){
            page.setCollectClickable(true);
        }
    }

    @Override
    public void onResultChanged(int reqId, int code, String data, Bundle extraData) {
        page.setCollectClickable(true);
        // Share info (64) builds a SharePopup from describe, picture, title and url and registers
        // this activity for the success callback.
        if (64 == reqId) {
            if (200 == code) {
                TypedMap<String, Object> map = JsonHandler.parseShareInfo(data);
                SharePopup popup = new SharePopup(this);
                popup.setShareContent(map.getString("describe"), map.getString("picture"), map.getString("title"),
                        map.getString("url"));
                popup.showPopup(page.getBodyRoot());
                popup.setCallback(this);
            }
            else {
                showToast(JsonHandler.parseError(data).getMessage());
            }
        }
        else if (72 == reqId) {
            if (200 == code) {
                TypedMap<String, Object> map = JsonHandler.parseCollectionShare(data);
                // The collection and share values from the detail response are stored in the
                // item's image-url and Chinese-name fields. These are the fields handed to
                // setCollectTextFromItem. They belong to the page requestDetail asked for.
                int position = extraData.getInt("position", currentPosition);
                strategyBeans.get(position).setImageUrl(map.getString("collection"));
                strategyBeans.get(position).setCnName(map.getString("share"));
                // The UI is refreshed only when the response belongs to the page still on screen;
                // otherwise only the stored item is updated.
                if (position == currentPosition) {
                    page.setCollectTextFromItem(strategyBeans, position);
                }
                // A name from the response fills the item only when the item has none, so a name
                // passed in from the list is kept.
                if (TextUtils.isEmpty(strategyBeans.get(position).getHomeUrl())) {
                    strategyBeans.get(position).setHomeUrl(map.getString("snameCn"));
                    if (position == currentPosition) {
                        page.setNameText(strategyBeans.get(position).getHomeUrl());
                    }
                }
                // The image is filled once, and the adapter is reset so the pager shows the new
                // cover.
                if (TextUtils.isEmpty(strategyBeans.get(position).getSourceId())) {
                    strategyBeans.get(position).setSourceId(map.getString("img"));
                    page.getAdapter().setData(strategyBeans, getStatusBarHeight(), titleBarHeight);
                }
            }
            else {
                showToast(JsonHandler.parseError(data).getMessage());
            }
        }
        else if (73 == reqId) {
            if (200 == code) {
                String status = JsonHandler.parseCollectionStatus(data).getString("collectionStatus");
                // Collection status (73) has no total, so an empty string is passed for it.
                page.setCollectState(status, "");
            }
            else {
                showToast(JsonHandler.parseError(data).getMessage());
            }
        }
        else if (74 == reqId) {
            if (200 == code) {
                TypedMap<String, Object> map = JsonHandler.parseCollectionTotal(data);
                String status = map.getString("collectionStatus");
                String total = map.getString("total");
                // The toggle response (74) gives the new status and total collection count
                // together.
                page.setCollectState(status, total);
            }
            else {
                showToast(JsonHandler.parseError(data).getMessage());
            }
        }
        else if (75 == reqId) {
            if (200 == code) {
                TypedMap<String, Object> map = JsonHandler.parseCollectionTotal(data);
                map.getString("collectionStatus");
                map.getString("total");
            }
            else {
                showToast(JsonHandler.parseError(data).getMessage());
            }
            // 获取攻略内容
        }
        else if (76 == reqId) {
            if (200 == code) {
                // Double quotes are turned into single quotes before parsing, so image sources in
                // the content keep escaped single quotes that collectImageUrls strips later.
                String strategyContent = JsonHandler.parseContentOnly(data.replace("\"", "'")).getString("content");
                String type = extraData.getString("type", "-1");
                // A response without a type in its extras ("-1") only closes the dialog.
                if (!"-1".equals(type)) {
                    // Each section is stored under user, owner and section type, and its image
                    // addresses are added to imageUrls.
                    cacheDao.insertStrategyMenu(app.getUserInfo().getName(),
                            strategyBeans.get(currentPosition).getOwner(), type, strategyContent);
                    collectImageUrls(strategyContent);
                    // The sections are fetched one after another: for type "2" the next request is
                    // "3" (parseInt gives 2, plus 1, then made a string), and after "6" the image
                    // downloads begin at index 0.
                    if (!"6".equals(type)) {
                        requestMenu(Integer.parseInt(type) + 1 + "");
                    }
                    else {
                        downloadImage(0);
                    }
                }
                else {
                    LoadingDialog.getInstance().dismiss();
                }
            }
            else {
                showToast(JsonHandler.parseError(data).getMessage());
            }
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public void onPageScrolled(int pagePosition, float offset, int offsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // currentPosition must change first, because the cache progress, the detail and status
        // requests and the click handlers all read it.
        currentPosition = position;
        updateCacheProgress();
        // Pages not yet loaded get "0" for the collection and share values so the collect text
        // shows a count instead of an empty string.
        if (TextUtils.isEmpty(strategyBeans.get(position).getImageUrl())) {
            strategyBeans.get(position).setImageUrl("0");
        }
        if (TextUtils.isEmpty(strategyBeans.get(position).getCnName())) {
            strategyBeans.get(position).setCnName("0");
        }
        page.slideToPage(strategyBeans.get(position).getHomeUrl(), position, strategyBeans.size(), displayMetrics);
        page.setCollectTextFromItem(strategyBeans, position);
        // Cache mode keeps no collection state, so the status is requested only for the other
        // sources.
        if (!FROM_CACHE.equals(getIntent().getStringExtra("from"))) {
            requestCollectionStatus();
        }
        // List and collect sources load each page's detail lazily on selection, because onInitPage
        // requested none for them.
        if (FROM_COLLECT.equals(getIntent().getStringExtra("from"))
                || FROM_LIST.equals(getIntent().getStringExtra("from"))) {
            requestDetail();
        }
        // The receiver is registered lazily on the first swipe. A broadcast on
        // LOCATION_RECEIVER_ACTION then replaces location and itemHeight, which the back
        // animation reads.
        registerLocationReceiver();
        // Sends the new position on "location_broadcast_send"; the reply, if any, arrives on
        // LOCATION_RECEIVER_ACTION.
        Intent intent = new Intent("location_broadcast_send");
        intent.putExtra("position", position);
        activityContext.sendBroadcast(intent);
    }

    @Override
    public void onShareSuccess() {
        // The share count is recorded only for a logged-in user, as request 75 with type "0".
        if (app.getUserInfo() != null) {
            Map<String, String> params = new HashMap<String, String>();
            params.put("type", "0");
            params.put("sid", strategyBeans.get(currentPosition).getOwner());
            params.put("userId", app.getUserInfo().getName());
            RequestFactory.newFormPostRequest(75, "/strategy/v1/addClick", params).setCallback(self).execute();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwards results to the Umeng share API, which handles the return from the share target
        // apps.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }

    /**
     * 注册广播
     */
    private void registerLocationReceiver() {
        // The null check makes this safe to call on every swipe: the receiver is created and
        // registered only once.
        if (null == locationReceiver) {
            locationReceiver = new LocationReceiver();
            IntentFilter intentFilter = new IntentFilter(LOCATION_RECEIVER_ACTION);
            registerReceiver(locationReceiver, intentFilter);
        }
    }

    @Override
    protected void onBeforeDestroy() {
        super.onBeforeDestroy();
        // Both receivers are unregistered and cleared so they no longer touch this activity after
        // it is torn down.
        if (null != locationReceiver) {
            unregisterReceiver(locationReceiver);
            locationReceiver = null;
        }
        if (null != cacheReceiver) {
            unregisterReceiver(cacheReceiver);
            cacheReceiver = null;
        }
    }

    private void downloadCoverImage() {
        // A fresh item holding only owner, name and cover source is handed to the listener, so
        // later edits to the list item do not affect it.
        final StrategyItem item = new StrategyItem();
        item.setOwner(strategyBeans.get(currentPosition).getOwner());
        item.setHomeUrl(strategyBeans.get(currentPosition).getHomeUrl());
        item.setSourceId(strategyBeans.get(currentPosition).getSourceId());

        // 缓存封面图
        ImageLoader.getInstance().loadImage(item.getSourceId(), ImageOptions.defaultOptions().build(),
                new DetailsImageLoadListener(this, item));
    }

    /**
     * 获取攻略详情
     * 
     * @param type
     */
    void requestMenu(String type) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("sid", strategyBeans.get(currentPosition).getOwner());
        params.put("type", type);
        Bundle extraData = new Bundle();
        // The type is also kept in the extras because the 76 response handler reads it to decide
        // the next section.
        extraData.putString("type", type);
        RequestFactory.newPlainGetRequest(76, "/strategy/v1/getStratefyMenu", params).setCallback(self)
                .setExtras(extraData).execute();
    }

    // 查找攻略内容中图片的地址
    private void collectImageUrls(String strategyContent) {
        // Jsoup parses the section HTML, and each non-empty img src is collected; a src of
        // \'a.jpg\' ends up as a.jpg after both replacements.
        for (Element element : Jsoup.parse(strategyContent).getElementsByTag("img")) {
            String imgSrc = element.attr("src");
            if (!TextUtils.isEmpty(imgSrc)) {
                imgSrc = imgSrc.replace("\\'/", "").replace("\\'", "");
                imageUrls.add(imgSrc);
            }
        }
    }

    /**
     * 获取攻略图片
     */
    final void downloadImage(final int index) {
        // With no images the success toast shows at once.
        if (0 == imageUrls.size()) {
            showToast(cacheSuccessMessage);
        }
        else {
            // An empty address is skipped by recursing to the next index; if it is the last one,
            // the dialog is closed instead of loading anything.
            if (TextUtils.isEmpty(imageUrls.get(index))) {
                if (imageUrls.size() - 1 != index) {
                    downloadImage(index + 1);
                }
                else {
                    LoadingDialog.getInstance().dismiss();
                }
                return;
            }
            // The listener receives the index it was started for.
            ImageLoader.getInstance().loadImage(imageUrls.get(index), ImageOptions.defaultOptions().build(),
                    new CacheImageLoadListener(this, index));
        }

    }

    /**
     * bitmap保存到SD卡
     * 
     * @param url
     * @param bitmap
     * @return 文件地址，保存失败时为空字符串
     */
    public String saveBitmapToFile(String url, Bitmap bitmap) {
        File imgDirectory = getExternalFilesDir("strategy_img");

        // The file name is the MD5 hex of the url, so the same url always maps to the same file
        // and a later save overwrites it.
        File imgFile = new File(imgDirectory, Md5Util.md5Hex(url) + ".jpg");
        String absFile = "";
        try {
            if (!imgFile.exists()) {
                imgFile.createNewFile();
            }

            FileOutputStream fos = new FileOutputStream(imgFile);

            try {
                // JPEG at quality 90; the finally block closes the stream even if compressing or
                // flushing throws.
                bitmap.compress(Bitmap.CompressFormat.JPEG, 90, fos);
                fos.flush();
            } finally {
                fos.close();
            }
        } catch (FileNotFoundException e) {
            return absFile;
        } catch (IOException e) {
            return absFile;
        }
        absFile = "file://" + imgFile.getAbsolutePath();
        return absFile;
    }

    class LocationReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Only the LOCATION_RECEIVER_ACTION action is acted on; a missing height extra resets
            // itemHeight to 0.
            if (LOCATION_RECEIVER_ACTION.equals(intent.getAction())) {
                location = intent.getIntArrayExtra("location");
                itemHeight = intent.getIntExtra("height", 0);
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Sources other than the three tags fetch the collection status on every resume, for
        // example after returning from login.
        if (!FROM_CACHE.equals(getIntent().getStringExtra("from"))
                && !FROM_LIST.equals(getIntent().getStringExtra("from"))
                && !FROM_COLLECT.equals(getIntent().getStringExtra("from"))) {
            requestCollectionStatus();
        }
    }

    /**
     * 攻略缓存进度
     */
    private void updateCacheProgress() {
        // Progress is stored in shared preferences under the owner id, with "缓存" as the default
        // meaning not started.
        String text = SharedPrefsCache.getStringOrDefault(activityContext, strategyBeans.get(currentPosition).getOwner()
                + "", "缓存");
        // Both "缓存" and "100" show the plain label with the button enabled; any other value, such
        // as "45", is shown as "45%" with the button disabled.
        if ("缓存".equals(text) || "100".equals(text)) {
            page.setCacheState("缓存", true);
        }
        else {
            text = text + "%";
            page.setCacheState(text, false);
        }

    }

    /**
     * 更改缓存状态
     * 
     */
    class CacheUpdateReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Broadcasts without isUpdate set to true are ignored.
            if (intent.getBooleanExtra("isUpdate", false)) {
                updateCacheProgress();
            }
        }
    }

    /**
     * 注册广播
     */
    private void registerCacheReceiver() {
        // The receiver is created once, but each call registers it again with a filter on the
        // cache action from string resources.
        if (null == cacheReceiver) {
            cacheReceiver = new CacheUpdateReceiver();
        }
        IntentFilter intentFilter = new IntentFilter(getString(R.string.action_CacheStrategy));
        registerReceiver(cacheReceiver, intentFilter);
    }

    /**
     * Stays -1 until onInitPage copies in the clicked index.
     */
    int currentPosition = -1;

    private int itemWidth;

    int titleBarHeight;

    DisplayMetrics displayMetrics;

    TripDao cacheDao;

    /**
     * Image addresses gathered from every cached section; downloadImage walks them by index after
     * the sixth section arrives.
     */
    List<String> imageUrls = new ArrayList<String>();

    /**
     * Shown when caching ends with no images to download.
     */
    private final String cacheSuccessMessage = "缓存完成，您可以在\"缓存攻略\"免流量查看";

    List<StrategyItem> strategyBeans;

    /**
     * The index that was clicked when the screen opened; unlike currentPosition it does not follow
     * swipes.
     */
    private int position;// 点击攻略的位置
}
