/*
 * Walks Home's assistant tab, first as a guest and then logged in with eleven journeys added
 * through addJourney. List counts include one row before the cards, so cards start at row 1 and "1
 * + 10" means that row plus ten cards. Row 1 shows the 北京-东京 journey, which was added last, so the
 * last-added journey is on top. The clear and delete steps both act on that top card, and row
 * views are looked up again after each change.
 */
package com.lantavel.tytrip.assistant;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lantavel.tytrip.R;
import com.lantavel.tytrip.activity.HomeActivity;
import com.lantavel.tytrip.activity.LoginRegistrationActivity;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/**
 * The journey list in Home's assistant tab: login asked while nobody is logged in; the user's journeys as
 * cards, ten a page, the next page on a pull up; a long press clears a journey's dates or deletes it after a confirm.
 */
public class JourneyListTest extends AssistantTest {

    @Test
    public void journeysPageAndAreClearedAndDeletedAfterConfirm() throws Exception {
        HomeActivity guest = home();
        click(guest, R.id.rb_home_assistant);
        // performClick returns true only when the view has a click listener, so this shows the
        // title button reacts for a guest.
        assertTrue(tab(guest, R.id.tv_title_right).performClick());
        assertEquals("login asked first", LoginRegistrationActivity.class, next().getClass());

        HomeActivity home = homeLoggedIn();
        long today = System.currentTimeMillis();
        for (int i = 0; i < 11; i++) {
            // i == 10 only on the last pass, so one journey goes 北京→东京 and ten go 北京→首尔.
            addJourney(today, "北京:2151330", i == 10 ? "东京:1118370" : "首尔:1132599");
        }
        click(home, R.id.rb_home_assistant);
        PullToRefreshListView ptr = (PullToRefreshListView) tab(home, R.id.ptrl_assistant_trip);
        final ListView list = ptr.getRefreshableView();
        waitFor("first page", () -> list.getCount() == 1 + 10);
        TextView days = (TextView) row(list, 1).findViewById(R.id.tv_assistantTrip_times);
        assertEquals("北京-东京", ((TextView) row(list, 1).findViewById(R.id.tv_assistantTrip_citys)).getText().toString());
        // Dates run from today to today + 2 days, and the card counts both ends, giving 3天.
        assertEquals("3天 / " + day(today) + "-" + day(today + 2 * DAY), days.getText().toString());
        ImageView blur = (ImageView) row(list, 1).findViewById(R.id.rciv_assistant_blur);
        // advance(50) on each poll lets the looper run until the blurred image arrives, and the
        // image must be less than 20 pixels tall.
        waitFor("the card's blurred strip", () -> {
            advance(50);
            return blur.getDrawable() != null && blur.getDrawable().getIntrinsicHeight() < 20;
        });

        pullUp(ptr);
        // With eleven journeys, the first page holds ten and the pull up brings the eleventh.
        waitFor("next page", () -> list.getCount() == 1 + 11);

        longPressRow(list, 1);
        View card = row(list, 1);
        assertEquals(View.VISIBLE, card.findViewById(R.id.ll_assistantTrip_control).getVisibility());
        card.findViewById(R.id.tv_assistantTrip_clear).performClick();
        popupView().findViewById(R.id.tv_pop_notic_hint_query).performClick();
        waitFor("cleared", () -> "清空成功".equals(ShadowToast.getTextOfLatestToast()));
        // The row is looked up again because the list rebinds after the clear.
        assertEquals("未设置旅期", ((TextView) row(list, 1).findViewById(R.id.tv_assistantTrip_times)).getText().toString());

        longPressRow(list, 1);
        row(list, 1).findViewById(R.id.tv_assistantTrip_del).performClick();
        popupView().findViewById(R.id.tv_pop_notic_hint_query).performClick();
        waitFor("deleted", () -> "删除成功".equals(ShadowToast.getTextOfLatestToast()));
        // After the 东京 journey is deleted, ten remain. substring(3) drops "北京-", so the top card
        // must now read 北京-首尔.
        waitFor("list reloaded", () -> list.getCount() == 1 + 10
                && "首尔".equals(((TextView) row(list, 1).findViewById(R.id.tv_assistantTrip_citys)).getText().toString().substring(3)));
    }
}
