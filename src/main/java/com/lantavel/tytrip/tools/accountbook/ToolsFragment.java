/*
 * Shows the tools panel used when there is no trip. Tapping the empty-trip area opens login when
 * there is no user info, and trip setup otherwise. While the view exists, a receiver on the host
 * listens for the add-journey action and asks the parent ToolsPageFragment to refresh its trip.
 * The receiver is registered in onInitPage and must be unregistered in onBeforeDestroyView so it
 * never outlives the view.
 */
package com.lantavel.tytrip.tools.accountbook;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.view.View;

import com.lantavel.tytrip.R;
import com.lantavel.tytrip.activity.LoginRegistrationActivity;
import com.lantavel.tytrip.activity.SetTripActivity;
import com.lantavel.tytrip.app.BaseFragment;
import com.lantavel.tytrip.tools.screens.EmptyTripFragment;
import com.lantavel.tytrip.util.ResourceUtil;

/*
* 无行程时的工具页面，新增行程后通知宿主刷新
* */
public class ToolsFragment extends BaseFragment<EmptyTripFragment> implements View.OnClickListener {
    /**
     * Set in onInitPage; the receiver calls into it, so it must be set before any broadcast
     * arrives.
     */
    private ToolsPageFragment toolsPageFragment;
    /**
     * Non-null exactly while registered; onBeforeDestroyView uses it to unregister once.
     */
    private AddTripReceiver addTripReceiver;

    @Override
    protected Class<EmptyTripFragment> getPageClass() {
        return EmptyTripFragment.class;
    }

    public static ToolsFragment newInstance() {
        return new ToolsFragment();
    }

    @Override
    protected void onInitPage() {
        // The parent is the tools tab (ToolsPageFragment), which swaps this panel for the trip cards.
        toolsPageFragment = (ToolsPageFragment) getParentFragment();
        view.setClickListeners(this, R.id.rl_tools_emptyTrip);

        //注册广播接收者
        addTripReceiver = new AddTripReceiver();
        // The action string comes from resources and must match what the trip-adding side
        // broadcasts.
        IntentFilter addTripFilter = new IntentFilter(ResourceUtil.getString(appContext, R.string.action_add_Journey));
        host.registerReceiver(addTripReceiver, addTripFilter);
    }

    @Override
    protected void onBeforeDestroyView() {
        super.onBeforeDestroyView();
        // Clearing the field after unregistering prevents a second unregister, which would throw
        // IllegalArgumentException.
        if (addTripReceiver != null) {
            host.unregisterReceiver(addTripReceiver);
            addTripReceiver = null;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_tools_emptyTrip://无行程的点击
                // A null user info is treated as not logged in, so login is shown before trip
                // setup can open.
                if (app.getUserInfo() == null) {
                    LoginRegistrationActivity.start(getActivity(), true);
                } else {
                    SetTripActivity.launch(activityContext);
                }
                break;
        }
    }

    private class AddTripReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Delegates the refresh to the parent tab rather than changing this panel itself.
            toolsPageFragment.refreshTrip();
        }
    }
}
