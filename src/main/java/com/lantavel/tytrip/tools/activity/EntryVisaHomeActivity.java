/*
 * Builds the visa home screen from four requests: banners (80), a flow image (81), the country
 * list for a visa type (82) and FAQ entries (83). Switching the type tab shows the page's
 * in-memory list if it has one. Otherwise a VisaTask reads the local cache on a worker and posts
 * it back through VisaHandler, which shows any cached countries and then requests fresh ones, with
 * a dialog only when the cache was empty. Fresh lists are shown and then saved back to the cache
 * by another VisaTask. Banner taps open the banner content page, and country taps open the visa
 * details.
 */
package com.lantavel.tytrip.tools.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.lantavel.tytrip.R;
import com.lantavel.tytrip.config.JsonHandler;
import com.lantavel.tytrip.config.RequestFactory;
import com.lantavel.tytrip.config.TypedMap;
import com.lantavel.tytrip.database.TripDao;
import com.lantavel.tytrip.model.BaseResponse;
import com.lantavel.tytrip.model.Option;
import com.lantavel.tytrip.model.Tag;
import com.lantavel.tytrip.task.VisaTask;
import com.lantavel.tytrip.tools.adapter.BannerPagerAdapter;
import com.lantavel.tytrip.tools.adapter.CountryAdapter;
import com.lantavel.tytrip.tools.screens.VisaHomeFragment;
import com.lantavel.tytrip.util.CollectionUtils;
import com.lantavel.tytrip.widget.LoadingDialog;
import com.lantavel.tytrip.app.BaseActivity;
import com.umeng.analytics.MobclickAgent;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class EntryVisaHomeActivity extends BaseActivity<VisaHomeFragment> implements RadioGroup.OnCheckedChangeListener, BannerPagerAdapter.OnImageClickListener, CountryAdapter.OnCountryClickListener {

    private TripDao visaDao;
    private VisaHandler handler;
    /**
     * The one tracked cache read; it is cancelled and replaced by each loadVisaType call that
     * needs the cache, and cancelled on destroy.
     */
    private VisaTask cacheTask;

    private final static String VISA_TYPE_1 = "1";
    private final static String VISA_TYPE_2 = "2";
    private final static String VISA_TYPE_3 = "3";

    /**
     * 静态内部类, 处理下载各个签证类型的国家简介数据
     */
    private static class VisaHandler extends Handler {
        /**
         * Weak, so a message still queued does not keep a finished activity alive; once the
         * reference is cleared, the message is dropped.
         */
        private final WeakReference<EntryVisaHomeActivity> activityRef;
        public VisaHandler(EntryVisaHomeActivity activity) {
            activityRef = new WeakReference<EntryVisaHomeActivity>(activity);
        }
        @Override
        public void handleMessage(Message msg) {
            EntryVisaHomeActivity acitivity = activityRef.get();
            if (acitivity != null) {
                switch (msg.what) {
                    case 0: // 解析本地缓存数据
                    {
                        Object obj = msg.obj;
                        // The type comes in the message data and defaults to type 1 when it is
                        // missing.
                        String visaType = msg.getData().getString("VisaType", VISA_TYPE_1);
                        if (obj instanceof List) {
                            try {
                                List<BaseResponse> cached = (List<BaseResponse>) obj;
                                // 缓存为空时, 联网请求时显示加载框
                                boolean connectionFirst = CollectionUtils.isEmpty(cached);
                                if (!connectionFirst) {
                                    if (acitivity.page != null) {
                                        acitivity.page.showCountries(false, visaType, cached);
                                    }
                                }
                                // The network is asked either way: with cached data shown it
                                // refreshes without a dialog, and with none the dialog is shown.
                                acitivity.requestSpecialVisa(visaType, connectionFirst);
                            } catch (Exception e) {
                                // Any failure while reading or showing the cache falls back to a
                                // request with the dialog.
                                acitivity.requestSpecialVisa(visaType, true);
                                e.printStackTrace();
                            }
                        }
                    } break;
                    default: break;
                }
            }
        }
    }

    @Override
    protected Class<VisaHomeFragment> getPageClass() {
        return VisaHomeFragment.class;
    }

    @Override
    protected void onInitPage(Bundle savedInstanceState) {
        // The DAO and handler must exist before the default tab is checked below, since that check
        // leads to loadVisaType.
        visaDao = new TripDao(appContext);
        handler = new VisaHandler(this);
        requestVisaPicture();
        requestBanner();
        requestVisaQuestion();
        page.getCountryAdapter().setOnCountryClickListener(EntryVisaHomeActivity.this);
        page.setCheckedListener(this, R.id.rg_ac_entry_visa_home);
        page.getBannerAdapter().setOnImageClickListener(this);
        // The first tab is checked only after the listener is attached, so the change runs through
        // onCheckedChanged and loads type 1.
        RadioButton defButton = (RadioButton) page.getTabGroup().getChildAt(0);
        defButton.setChecked(true);
    }

    private void loadVisaType(String type) {
        // The page's in-memory list for the type is used first, so revisiting a tab that has data
        // makes no cache read and no request.
        List<BaseResponse> cached = page.getCountriesFor(type);
        if (CollectionUtils.isEmpty(cached)) {
            if (cacheTask != null) {
                cacheTask.cancel();
                cacheTask.interrupt();
                cacheTask = null;
            }
            // 页面无数据时交给后台线程处理, 结果通过 handler 返回
            cacheTask = new VisaTask(visaDao, handler);
            cacheTask.fetch(type);

        } else {
            page.showCountries(false, type, cached);
        }
    }

    public static void start(Activity from) {
        Intent intent = new Intent(from, EntryVisaHomeActivity.class);
        from.startActivity(intent);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Umeng analytics: the page start and session resume here pair with the page end and
        // session pause in onPause, under the same fixed page name.
        MobclickAgent.onPageStart("qianzhengshouye");
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("qianzhengshouye");
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onBeforeDestroy() {
        super.onBeforeDestroy();
        // Stops the banner auto slide, cancels any cache read and drops queued handler messages,
        // so no cache result is delivered after destroy.
        page.stopBannerAutoSlide();
        if (cacheTask != null) {
            cacheTask.cancel();
            cacheTask.interrupt();
            cacheTask = null;
        }
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
    }

    private void requestBanner() {
        // REQUEST 80
        HashMap<String, String> params = new HashMap<String, String>();
        RequestFactory.newPlainGetRequest(80, "/visa/v1/getBanner", params).setCallback(this).execute();
    }
    private void requestVisaPicture() {
        // REQUEST 81
        HashMap<String, String> params = new HashMap<String, String>();
        RequestFactory.newPlainGetRequest(81, "/visa/v1/getVisaPicture", params).setCallback(this).execute();
    }
    private void requestSpecialVisa(String visaType, boolean showDialog) {
        // REQUEST 82
        Map<String, String> params = new HashMap<String, String>();
        params.put("code", visaType);
        Bundle extra = new Bundle();
        extra.putString("VisaType", visaType);
        // The type goes in the extras so the answer is shown under the tab it was asked for, even
        // if the user has switched tabs since.
        RequestFactory.newPlainGetRequest(82, "/visa/v1/getSpecialVisa", params).setCallback(this).setShowLoading(showDialog).setExtras(extra).execute();
    }
    private void requestVisaQuestion() {
        // REQUEST 83
        HashMap<String, String> params = new HashMap<String, String>();
        RequestFactory.newPlainGetRequest(83, "/visa/v1/getVisaQuestion", params).setCallback(this).execute();
    }

    @Override
    public void onLoadingChanged(boolean show, int requestCode) {
        // Request 82 shows the dialog only when its show flag is set; every other request shows it
        // unconditionally.
        if (82 == requestCode) {
            if (show) {
                LoadingDialog.getInstance().show(self, "");
            }
        } else {
            LoadingDialog.getInstance().show(self, "");
        }
    }
    @Override
    public void onRequestDone(int requestCode) {
        // Dismisses for every request, including an 82 that never showed the dialog.
        LoadingDialog.getInstance().dismiss();
    }
    @Override
    public void onResultChanged(int requestCode, int resultCode, String jsonStr, Bundle extra) {
        if (80 == requestCode) {
            if (200 == resultCode) {
                TypedMap<String, Object> parsePath = JsonHandler.parseBannerList(jsonStr);
                page.showBanners(parsePath.getList("list", Option.class));
            } else {
                showToast(JsonHandler.parseError(jsonStr).getMessage());
            }
        } else if (81 == requestCode) {
            if (200 == resultCode) {
                TypedMap<String, Object> parsePath = JsonHandler.parsePath(jsonStr);
                page.loadFlowImage(parsePath.getString("path"));
            } else {
                showToast(JsonHandler.parseError(jsonStr).getMessage());
            }
        } else if (82 == requestCode) {
            if (200 == resultCode) {
                // 有请求参数携带
                String currentQueryType =  VISA_TYPE_1;
                TypedMap<String, Object> items = JsonHandler.parseVisaCities(jsonStr);
                List<BaseResponse> countrysList = items.getList("list", BaseResponse.class);
                // Without extras, the list is shown and cached under type 1.
                if (extra != null) {
                    currentQueryType = extra.getString("VisaType", VISA_TYPE_1);
                }
                page.showCountries(true, currentQueryType, countrysList);
                // The fresh list is written to the local cache by its own VisaTask, so a task
                // still reading is left running.
                VisaTask saveTask = new VisaTask(visaDao, handler);
                saveTask.save(currentQueryType, countrysList);
            } else {
                showToast(JsonHandler.parseError(jsonStr).getMessage());
            }
        } else if (83 == requestCode) {
            if (200 == resultCode) {
                TypedMap<String, Object> files = JsonHandler.parseTitleContents(jsonStr);
                page.showFaq(files.getList("list", Tag.class));
            } else {
                showToast(JsonHandler.parseError(jsonStr).getMessage());
            }
        }
    }

    /**
     * banner图的点击
     * @param imageList banner图的信息列表
     * @param position 当前位置
     */
    @Override
    public void onImageClick(List<Option> imageList, int position) {
        // Only a banner with a non-empty value opens; that value becomes the bannerId for
        // EntryVisaHelperActivity's request 89.
        if (!TextUtils.isEmpty(imageList.get(position).getValue())) {
            EntryVisaHelperActivity.start(this, imageList.get(position).getValue());
        }
    }
    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // Recolours every tab: the checked one in the dark blue resource and the rest in a fixed
        // grey.
        for (int i = 0; i < group.getChildCount(); i++) {
            RadioButton childAt = (RadioButton) group.getChildAt(i);
            if (childAt.getId() == checkedId) {
                childAt.setTextColor(getResources().getColor(R.color.blue_dark));
            } else {
                childAt.setTextColor(Color.parseColor("#797979"));
            }
        }
        // Each tab id maps to one visa type code; an unknown id loads nothing.
        if (R.id.rb_ac_entry_visa_home_1 == checkedId) {
            loadVisaType(VISA_TYPE_1);
        } else if (R.id.rb_ac_entry_visa_home_2 == checkedId) {
            loadVisaType(VISA_TYPE_2);
        } else if (R.id.rb_ac_entry_visa_home_3 == checkedId) {
            loadVisaType(VISA_TYPE_3);
        }
    }
    @Override
    public void onCountryClick(List<BaseResponse> countrys, int position) {
        BaseResponse baseResponse = countrys.get(position);
        // Countries whose buildFieldString() is empty do not open the details page.
        String vid = baseResponse.buildFieldString();
        if (!TextUtils.isEmpty(vid)) {
            VisaInfoActivity.startWithVid(this, vid);
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // The title's right button opens the city list in visa mode.
        if (R.id.ll_title_right == v.getId()) {
            CityMoreActivity.start(this, CitySearchActivity.TYPE_VISA);
        }
    }
}
