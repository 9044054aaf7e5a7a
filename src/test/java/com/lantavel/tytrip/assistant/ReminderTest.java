/*
 * Logs in, plans a day two days ahead with a flight and a departure reminder, then follows the
 * reminder through the Robolectric shadows. The shadows used are the scheduled alarm, the
 * notification it posts, the activity its tap starts, and the reminder service rerun with the
 * intent the login started. Finally the journey is deleted from the home list and no alarm may
 * remain. The saved afterLogin intent and the first scheduled alarm are reused in later steps.
 */
package com.lantavel.tytrip.assistant;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lantavel.tytrip.R;
import com.lantavel.tytrip.activity.HomeActivity;
import com.lantavel.tytrip.activity.LaunchActivity;
import com.lantavel.tytrip.service.UpdateRemiderService;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowNotificationManager;
import org.robolectric.shadows.ShadowToast;

/**
 * Reminders: the alarm set for a day's departure reminder, delivered as the system delivers it, posts the
 * notification; tapping it opens the app; the service the login started sets the reminder again (after the phone
 * dropped its alarms); deleting the journey takes its reminder away.
 */
public class ReminderTest extends AssistantTest {

    @Test
    public void reminderNotifiesOpensTheAppAndGoesWithItsJourney() throws Exception {
        HomeActivity home = homeLoggedIn();
        Intent afterLogin;
        // Drains the started-service queue until the reminder service appears. assertNotNull fails
        // the test if the queue runs out first, and the intent is kept for the rerun below.
        do {
            afterLogin = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
            assertNotNull("the login started the reminder service", afterLogin);
        } while (!UpdateRemiderService.class.getName().equals(afterLogin.getComponent().getClassName()));

        // The day lies two days ahead, so the reminder time is still in the future.
        Activity plan = editDay(openDays(home, System.currentTimeMillis() + 2 * DAY), 0);
        click(plan, R.id.ll_tripplan_traffic);
        waitFor("transport options", () -> shownPopup() != null && shownPopup().findViewById(R.id.lv_pop_list) != null);
        // The notification text below expects this first transport option to be the plane.
        pickOption(0);
        ((EditText) plan.findViewById(R.id.et_tripplan_departing)).setText("CA925");
        click(plan, R.id.ll_tripplan_time);
        // Drags the time wheel by -400 before confirming the time popup.
        drag(popupView().findViewById(R.id.wv_pop_time_select_11), -40 * 10);
        popupView().findViewById(R.id.tv_pop_time_select_query1).performClick();
        click(plan, R.id.cb_tripplan_clock);
        // The notification text below expects this second reminder option to mean two hours before
        // departure.
        pickOption(1);
        click(plan, R.id.ll_title_right);
        waitFor("saved", plan::isFinishing);

        AlarmManager alarmManager = (AlarmManager) app().getSystemService(Context.ALARM_SERVICE);
        ShadowAlarmManager alarms = shadowOf(alarmManager);
        waitFor("reminder alarm set", () -> alarms.getScheduledAlarms().size() == 1);
        ShadowAlarmManager.ScheduledAlarm alarm = alarms.getScheduledAlarms().get(0);
        // Sending the alarm's PendingIntent stands in for the system firing it. advance(100) lets
        // the receiver run and post the notification.
        alarm.operation.send();
        advance(100);
        ShadowNotificationManager notifications = shadowOf((NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE));
        assertEquals(1, notifications.size());
        Notification n = notifications.getAllNotifications().get(0);
        assertEquals("交通工具即将到时", n.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("您班次为CA925的飞机还有2小时就要出发啦", n.extras.getString(Notification.EXTRA_TEXT));

        // The same advance lets the tap's launch and the notification's removal happen before the
        // checks.
        n.contentIntent.send();
        advance(100);
        assertEquals("the tap opens the app", LaunchActivity.class, next().getClass());
        assertEquals("and removes the notification", 0, notifications.size());

        // Cancelling mimics the phone dropping its alarms. Rerunning the service with the login's
        // intent must schedule the same trigger time, so the time is computed again from the saved
        // plan.
        alarmManager.cancel(alarm.operation);
        assertEquals(0, alarms.getScheduledAlarms().size());
        Robolectric.buildIntentService(UpdateRemiderService.class, afterLogin).create().handleIntent();
        assertEquals(1, alarms.getScheduledAlarms().size());
        assertEquals(alarm.getTriggerAtMs(), alarms.getScheduledAlarms().get(0).getTriggerAtMs());

        // Row 1 is the journey planned above, the only card this user has.
        ListView list = ((PullToRefreshListView) tab(home, R.id.ptrl_assistant_trip)).getRefreshableView();
        longPressRow(list, 1);
        row(list, 1).findViewById(R.id.tv_assistantTrip_del).performClick();
        popupView().findViewById(R.id.tv_pop_notic_hint_query).performClick();
        waitFor("deleted", () -> "删除成功".equals(ShadowToast.getTextOfLatestToast()));
        // Deleting the journey must also cancel its alarm.
        assertEquals("no reminder left", 0, alarms.getScheduledAlarms().size());
    }
}
