/*
 * Builds a trip's checklist. The default menus come from the server as request 23, and the user's
 * own list for trip jaid comes as request 24. Picking the first menu shows the user's list,
 * picking another shows that menu's routes, and rows removed from the right-hand adapter move into
 * the user's list. A long press on the user's list turns on edit mode, in which rows can be
 * deleted. The title's right button either leaves edit mode or posts the list (request 25), after
 * which the screen returns requestCode as its result and closes.
 */
package com.lantavel.tytrip.assistant.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.lantavel.tytrip.R;
import com.lantavel.tytrip.app.BaseActivity;
import com.lantavel.tytrip.assistant.adapter.TripDetailAdapter;
import com.lantavel.tytrip.assistant.itinerary.TripListActivity2;
import com.lantavel.tytrip.config.JsonBodies;
import com.lantavel.tytrip.config.JsonHandler;
import com.lantavel.tytrip.config.RequestFactory;
import com.lantavel.tytrip.model.Itinerary;
import com.lantavel.tytrip.model.Route;
import com.lantavel.tytrip.model.RouteKey;
import com.lantavel.tytrip.util.ItemListener;
import com.lantavel.tytrip.widget.LoadingDialog;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 自助游-默认清单选择
 */
public class TripListActivity extends BaseActivity<TripListActivity2> implements AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener, TripDetailAdapter.DetailRemoveListener, ItemListener<Object> {
    /**
     * Used both as the request code in start and as the result code after a successful save.
     */
    public final static int requestCode = 0xA9;

    private static String jaidExtra = "jaid";
    static String menuTypeDefault = "1";

    /**
     * Default menus in the same order as the left adapter, so a left-list index picks its menu;
     * null until request 23 succeeds.
     */
    private List<Itinerary> menuList;
    private String jaid;
    /**
     * Time of the last onResume; set back to 0 once the duration is reported.
     */
    private long resumeTime = 0l;

    @Override
    protected Class<TripListActivity2> getPageClass() {
        return TripListActivity2.class;
    }

    @Override
    protected void onInitPage(Bundle savedInstance) {
        // Both lists are requested at once, and each reply fills its own adapter in whatever order
        // they arrive.
        HashMap<String, String> params = new HashMap<String, String>();
        RequestFactory.newPlainGetRequest(23, "/assistant/v1/getDefaultMenu", params).setCallback(this).execute();
        jaid = getIntent().getStringExtra(jaidExtra);
        params = new HashMap<String, String>();
        params.put("jaid", jaid);
        RequestFactory.newPlainGetRequest(24, "/assistant/v1/getUserMenu", params).setCallback(this).execute();
        page.setItemClickListener(this, R.id.lv_triplist_my);
        page.setItemClickListener(this, R.id.lv_triplist_right);
        page.setLeftCallback(this);
        page.setItemLongClickListener(this, R.id.lv_triplist_my);
        page.getMyAdapter().setListener(this);
        page.getRightAdapter().setListener(this);
    }

    public static void start(Activity activity, String jaid) {
        Intent intent = new Intent(activity, TripListActivity.class);
        intent.putExtra(jaidExtra, jaid);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    public void onLoadingChanged(boolean isLoading, int requestCode) {
        LoadingDialog.getInstance().show(self, "");
    }

    @Override
    public void onRequestDone(int requestCode) {
        LoadingDialog.getInstance().dismiss();
    }

    @Override
    public void onResultChanged(int requestCode, int statusCode, String body, Bundle arguments) {
        if (requestCode == 23) {
            if (200 == statusCode) {
                menuList = JsonHandler.parseDefaultMenu(body).getList("list", Itinerary.class);
                page.getLeftAdapter().setItems(menuList);
            } else {
                showToast(JsonHandler.parseError(body).getMessage());
            }
        } else if (requestCode == 24) {
            if (200 == statusCode) {
                List<RouteKey> myItems = JsonHandler.parseUserMenu(body).getList("list", RouteKey.class);
                page.getMyAdapter().setItems(myItems);
                // The user's list is shown once it has loaded.
                page.showTripList(true, null);
            } else {
                showToast(JsonHandler.parseError(body).getMessage());
            }
        } else if (requestCode == 25) {
            if (200 == statusCode) {
                showToast("设置成功");
                setResult(TripListActivity.requestCode);
                finish();
            } else {
                showToast(JsonHandler.parseError(body).getMessage());
            }
        }
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        page.getMyAdapter().setEditMode(true);
        page.setRightTitleRes(R.string.query);
        return true;
    }

    @Override
    public void onItemAction(int action, int index, View view, Object data) {
        switch (action) {
            case R.id.cb_triplist_list:
                // Index 0 stands for the user's own list. Any other index shows that menu's routes
                // and turns off edit mode on the user's list.
                page.getLeftAdapter().setSelectedPosition(index);// 更新单选状态
                if (index == 0) {// 自定义默认清单时
                    page.showTripList(true, null);
                } else {
                    // Relies on request 23 having already filled menuList.
                    List<Route> routes = menuList.get(index).getRoutes();
                    page.showTripList(false, routes);
                    if (page.getMyAdapter().isEditMode()) {
                        page.getMyAdapter().setEditMode(false);// 切换到默认清单 取消编辑效果
                    }
                }
                break;
            case R.id.fl_triplist_del:
                page.getMyAdapter().removeItem(Integer.valueOf(index));
                // Once the last row is deleted, edit mode ends and the title button returns to its
                // complete label.
                if (page.getMyAdapter().getItems().size() == 0) {
                    page.getMyAdapter().setEditMode(false);
                    page.setRightTitleRes(R.string.complete);
                }
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        switch (parent.getId()) {
            case R.id.lv_triplist_my:
                if (!page.getMyAdapter().isEditMode()) {
                    // Clicks are ignored in edit mode. Otherwise a row toggles its selection, and
                    // a position at or past the adapter count is the trailing add row.
                    if (position < page.getMyAdapter().getCount()) {
                        page.getMyAdapter().toggleSelected(position);
                    } else {// 点击末尾的添加项时弹出编辑框
                        page.showEditPopup(new AddPlaceCallback(this));
                    }
                }
                break;
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.ll_title_right:
                // In edit mode the button only leaves edit mode; otherwise it saves the user's
                // list as JSON under mids.
                if (page.getMyAdapter().isEditMode()) {
                    page.getMyAdapter().setEditMode(false);
                    page.setRightTitleRes(R.string.complete);
                } else {
                    List<RouteKey> items = page.getMyAdapter().getItems();
                    String json = JsonBodies.menusJson(jaid, items);
                    Map<String, String> params = new HashMap<String, String>();
                    params.put("mids", json);
                    RequestFactory.newFormPostRequest(25, "/assistant/v1/addMymenu", params).setCallback(this).execute();
                }
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        resumeTime = System.currentTimeMillis();
    }

    @Override
    protected void onBeforeDestroy() {
        super.onBeforeDestroy();
        // Reports the milliseconds since the last resume, cast to int, then clears the time so the
        // duration is sent only once.
        if (0l != resumeTime) {
            long duration = System.currentTimeMillis() - resumeTime;
            MobclickAgent.onEventValue(activityContext, getString(R.string.event_trip_list), new HashMap<String, String>(), (int) duration);
            resumeTime = 0;
        }
    }

    @Override
    public void onRemove(int position) {
        // 添加到我的清单
        RouteKey record = page.getRightAdapter().removeItem(position).toRecord();
        page.getMyAdapter().addItem(record);
        showToast("添加到清单列表成功");
    }
}
