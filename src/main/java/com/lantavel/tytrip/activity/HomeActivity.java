/*
 * Main screen after login: a bottom RadioGroup switches among three tab fragments in one body
 * container, each added once under a fixed tag and afterwards only hidden or shown, so each keeps
 * its state across switches. onInitPage sets up JPush when allowed, registers a receiver whose
 * first clock broadcast starts a one-second scheduled task, shows the tools tab, sends the version
 * check (request 65) and asks for location. onResultChanged handles the version reply, and
 * onBeforeDestroy stops the scheduler and unregisters the receiver.
 */
package com.lantavel.tytrip.activity;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.widget.RadioGroup;

import cn.jpush.android.api.JPushInterface;

import com.lantavel.tytrip.R;
import com.lantavel.tytrip.app.FragmentBaseActivity;
import com.lantavel.tytrip.assistant.journey.TripListFragment;
import com.lantavel.tytrip.config.JsonHandler;
import com.lantavel.tytrip.config.RequestFactory;
import com.lantavel.tytrip.mine.fragment.MineFragment;
import com.lantavel.tytrip.misc.HomePage;
import com.lantavel.tytrip.model.NoticeItem;
import com.lantavel.tytrip.service.LocationService;
import com.lantavel.tytrip.tools.accountbook.ToolsPageFragment;
import com.lantavel.tytrip.util.LocationHelper;
import com.lantavel.tytrip.util.PreferenceUtil;
import com.lantavel.tytrip.util.Utils;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

public class HomeActivity extends FragmentBaseActivity<HomePage> implements RadioGroup.OnCheckedChangeListener {

    public static final String CLOCK_EXTRA_KEY = "BeiJingMill";
    private String toolsTag = "ToolsFragment";
    private String assistantTag = "AssistantFragment";
    private String mineTag = "MineFragment";
    private ClockReceiver clockReceiver;
    /**
     * Last time taken from a clock broadcast; falls back to the current device time when the extra
     * is absent.
     */
    long clockTime;
    private ScheduledExecutorService clockExecutor;
    /**
     * Time of the previous back press in milliseconds; 0 means none yet, so a first press can
     * never exit.
     */
    private long lastBackPressTime = 0;

    @Override
    protected Class<HomePage> getPageClass() {
        return HomePage.class;
    }

    @Override
    protected void onInitPage(Bundle savedInstanceState) {

        // JPush is set up only when the notification preference is on, which is the default when
        // it was never stored; the alias is set only for a signed-in user, built from the prefix
        // plus the user's name.
        if (PreferenceUtil.getBoolean(this, "notification_onoff", true)) {
            JPushInterface.setDebugMode(false); 	//关闭调试日志
            JPushInterface.init(this);  			//初始化 JPush
            JPushInterface.resumePush(this);
            if (app.getUserInfo() != null) {
                JPushInterface.setAlias(this, "lantavel_" + app.getUserInfo().getName(), null);
            }
        }

        page.hideTitleBar();
        page.setCheckedListener(this, R.id.rg_home_bottom); //设置底部选项卡点击监听器

        clockReceiver = new ClockReceiver(); //注册时间更新广播接收器
        IntentFilter intentFilter = new IntentFilter(getText(R.string.action_default_clockSecondUpdate).toString());
        registerReceiver(clockReceiver, intentFilter);

        showToolsFragment(); //显示工具Fragment

        Map<String, String> map = new HashMap<>();
        // Request 65 runs without the loading dialog; its reply arrives in onResultChanged.
        RequestFactory.newPlainGetRequest(65, "/userInfo/v1/getEdition", map).setCallback(this).setShowLoading(false).execute();//检查更新

        // Location is requested at once only when Utils.requestPermissions returns true; otherwise
        // nothing more happens here.
        if (Utils.requestPermissions(appContext, self, Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION)) {
            LocationHelper.requestLocation(activityContext);
        }
    }

    /**
     * 启动秒更新
     **/
    private void startClock() {
        // Every clock broadcast calls this, and the guard keeps a single executor: a new one is
        // made only before the first run or after shutdown. The task first runs one second after
        // scheduling, then once per second.
        if (clockExecutor == null || clockExecutor.isShutdown()) {
            clockExecutor = Executors.newSingleThreadScheduledExecutor();
            clockExecutor.scheduleAtFixedRate(new SecondUpdateRunnable(this), 1, 1, TimeUnit.SECONDS);
        }
    }

    /**
     * 显示工具Fragment
     **/
    private void showToolsFragment() {
        FragmentManager fmg = getSupportFragmentManager();
        FragmentTransaction tran = fmg.beginTransaction();
        // The lookup comes before hiding so the same fragment can be hidden and then shown in this
        // one transaction, leaving it visible.
        Fragment fragment = fmg.findFragmentByTag(toolsTag);
        hideAllFragments(fmg, tran);
        if (fragment != null) {
            tran.show(fragment);
        } else {
            ToolsPageFragment newInstance = ToolsPageFragment.newInstance();
            tran.add(R.id.fl_home_body, newInstance, toolsTag);
        }
        tran.commit();
    }

    /**
     * 隐藏所有Fragment
     **/
    private void hideAllFragments(FragmentManager fmg, FragmentTransaction tran) {
        // ToolsFragment
        Fragment fragment = fmg.findFragmentByTag(toolsTag);
        // Tabs not yet added are skipped, so this works before every tab exists.
        if (fragment != null) {
            tran.hide(fragment);
        }
        // AssistantFragment
        fragment = fmg.findFragmentByTag(assistantTag);
        if (fragment != null) {
            tran.hide(fragment);
        }
        // MineFragment
        fragment = fmg.findFragmentByTag(mineTag);
        if (fragment != null) {
            tran.hide(fragment);
        }
    }

    public static void start(Context context, Bundle bundle) {
        Intent starter = new Intent(context, HomeActivity.class);
        if (bundle != null) starter.putExtras(bundle);
        // CLEAR_TOP removes activities above an existing HomeActivity in the task instead of
        // stacking a new one on top of them.
        starter.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        context.startActivity(starter);
    }

    @Override
    protected void onBeforeDestroy() {
        super.onBeforeDestroy();
        if (clockExecutor != null) {
            clockExecutor.shutdown();
            clockExecutor = null;
        }
        if (clockReceiver != null) {
            unregisterReceiver(clockReceiver);
            clockReceiver = null;
        }
    }

    /**
     * 权限请求回调
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case 88:
                // Only request code 88 is handled; the first grant entry alone decides, 0 being
                // PERMISSION_GRANTED, and an empty result array does nothing.
                if (grantResults.length > 0 && grantResults[0] == 0) {
                    String serviceName = "com.lantavel.tytrip.service.LocationService";
                    // A running location service is restarted through its singleton, skipped if
                    // getInstance returns null; otherwise the service is started.
                    if (Utils.isServiceRunning(activityContext, serviceName)) {
                        LocationService locationService = LocationService.getInstance();
                        if (locationService != null) {
                            locationService.restart();
                        }
                    } else {
                        LocationHelper.startLocationService(appContext);
                    }
                }
                break;
        }
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        switch (checkedId) {
            case R.id.rb_home_tools:
                showToolsFragment();
                break;

            case R.id.rb_home_assistant:
                FragmentManager fmg = getSupportFragmentManager();
                FragmentTransaction tran = fmg.beginTransaction();
                Fragment fragment = fmg.findFragmentByTag(assistantTag);
                hideAllFragments(fmg, tran);
                if (fragment != null) {
                    tran.show(fragment);
                } else {
                    TripListFragment tripListFragment = TripListFragment.newInstance();
                    tran.add(R.id.fl_home_body, tripListFragment, assistantTag);
                }
                tran.commit();
                break;

            // fmg, tran and fragment come from the case above, since switch cases share one scope,
            // so they are reassigned here rather than declared.
            case R.id.rb_home_mine:
                fmg = getSupportFragmentManager();
                tran = fmg.beginTransaction();
                fragment = fmg.findFragmentByTag(mineTag);
                hideAllFragments(fmg, tran);
                if (fragment != null) {
                    tran.show(fragment);
                } else {
                    tran.add(R.id.fl_home_body, MineFragment.newInstance(), mineTag);
                }
                tran.commit();
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        JPushInterface.onResume(this);
        if (app.getUserInfo() != null) {
            JPushInterface.setAlias(this, "lantavel_" + app.getUserInfo().getName(), null);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        JPushInterface.onPause(this);
    }

    //请求回调
    @Override
    public void onResultChanged(int requestCode, int state, String data, Bundle extras) {
        // Only the version check reply is handled: a 200 reply's update object goes to
        // UpdateActivity.checkVersionAndStart, and any other state shows the server's error
        // message.
        if (65 == requestCode) {
            if (200 == state) {
                UpdateActivity.checkVersionAndStart(this, JsonHandler.parseUpdateInfo(data).getObject("update", NoticeItem.class));
            } else {
                showToast(JsonHandler.parseError(data).getMessage());
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            long currentTime = System.currentTimeMillis();
            // A second back press within 800 ms of the previous one exits: presses at 1000 and
            // 1600 ms differ by 600 and close the app, while a press at 2000 after one at 1000
            // differs by 1000, so it only restarts the window and shows the toast again. Back is
            // consumed either way.
            if (0 != lastBackPressTime && 800 >= (currentTime - lastBackPressTime)) {
                finish();
                app.appExit();
            } else {
                lastBackPressTime = currentTime;
                showToast("再按一次退出应用");
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    private class ClockReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Each broadcast overwrites clockTime; startClock does nothing after the first because
            // the executor already exists.
            clockTime = intent.getLongExtra(CLOCK_EXTRA_KEY, System.currentTimeMillis());
            startClock();
        }
    }

}
