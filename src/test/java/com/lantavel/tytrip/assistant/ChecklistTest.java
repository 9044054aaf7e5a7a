/*
 * Tests a new journey's checklist, opened from the count on its days screen, from first add to its
 * save. A default item touched in a category moves into "my list". Ticks, additions and deletions
 * are followed through the checked/total label. The list is saved and handed back to the days
 * screen, which counts it again. The checklist is then opened a second time to save a name that
 * holds quotes.
 */
package com.lantavel.tytrip.assistant;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import com.lantavel.tytrip.R;
import com.lantavel.tytrip.assistant.activity.TripListActivity;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/**
 * A journey's checklist from the count on its days: "my list" first among the categories; a default item touched joins
 * my list (and leaves the category); items ticked with the checked/total label; own items added (an empty name
 * refused, a repeat only told); a long press deletes; saved, the days count it.
 */
public class ChecklistTest extends AssistantTest {

    static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    /** Types {@code name} into the add popup (opened by the list's footer) and confirms. */
    static void addOwn(ListView mine, String name) {
        // The add popup opens from the list's last row, its footer, so addOwn always taps count -
        // 1.
        tapRow(mine, mine.getCount() - 1);
        View edit = popupView();
        ((EditText) edit.findViewById(R.id.et_popcenter_edit)).setText(name);
        edit.findViewById(R.id.tv_popcenter_query).performClick();
        advance(100);
    }

    @Test
    public void checklistIsBuiltTickedAndSaved() throws Exception {
        Activity days = openDays(homeLoggedIn(), System.currentTimeMillis());
        TextView total = (TextView) days.findViewById(R.id.tv_triptimelist_right);
        // The journey was just made and has no items yet, so its count reads 0/0.
        waitFor("empty checklist counted", () -> "0/0".equals(total.getText().toString()));
        click(days, R.id.ll_triptimelist_right);
        Activity checklist = next();
        assertEquals(TripListActivity.class, checklist.getClass());
        ListView categories = (ListView) checklist.findViewById(R.id.lv_triplist_left);
        ListView mine = (ListView) checklist.findViewById(R.id.lv_triplist_my);
        ListView defaults = (ListView) checklist.findViewById(R.id.lv_triplist_right);
        View notice = checklist.findViewById(R.id.rl_triplist_notic);
        // Five rows come before any pick: "我的清单" first, then the categories. The notice shows
        // while my list is empty.
        waitFor("categories and the empty list's notice", () -> categories.getCount() == 5 && notice.isShown());
        assertEquals("我的清单", text(row(categories, 0), R.id.cb_triplist_list));

        // Ticking category 1 fills the right-hand list with that category's three default items.
        row(categories, 1).findViewById(R.id.cb_triplist_list).performClick();
        assertEquals(3, defaults.getCount());
        View passport = row(defaults, 0);
        assertEquals("护照", text(passport, R.id.tv_triplist_text));
        long t = SystemClock.uptimeMillis();
        // The item reacts to raw touches rather than a click, so a down and an up 50 ms apart at
        // (20, 20) are sent by hand.
        passport.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 20, 20, 0));
        passport.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 20, 20, 0));
        assertEquals("添加到清单列表成功", ShadowToast.getTextOfLatestToast());
        // 护照 has left the category, so 身份证 moves up to its first row.
        assertEquals("身份证", text(row(defaults, 0), R.id.tv_triplist_text));

        ((CheckBox) row(categories, 0).findViewById(R.id.cb_triplist_list)).performClick();
        TextView count = (TextView) checklist.findViewById(R.id.tv_triplist_checkedNum);
        // My list now holds 护照 with no tick, so the count is 0 of 1.
        assertEquals("0/1", count.getText().toString());
        tapRow(mine, 0);
        assertEquals("1/1", count.getText().toString());
        // A name of only a space is refused. The popup stays open, so it is cancelled by hand
        // before the next add.
        addOwn(mine, " ");
        assertEquals("请输入清单名称", ShadowToast.getTextOfLatestToast());
        popupView().findViewById(R.id.tv_popcenter_cancel).performClick();
        addOwn(mine, "相机");
        // 相机 joins without a tick, which makes the count 1 of 2.
        assertEquals("1/2", count.getText().toString());
        // A second 相机 is not added; only a toast reports it, and the count stays 1/2.
        addOwn(mine, "相机");
        assertEquals("\"相机\"已添加", ShadowToast.getTextOfLatestToast());

        // The long press shows the delete button on row 1, 相机. Deleting it brings the count back
        // to 1/1.
        longPressRow(mine, 1);
        row(mine, 1).findViewById(R.id.fl_triplist_del).performClick();
        assertEquals("1/1", count.getText().toString());
        // The title's right button is tapped twice before the screen saves and finishes.
        click(checklist, R.id.ll_title_right);
        click(checklist, R.id.ll_title_right);
        waitFor("saved", checklist::isFinishing);
        assertEquals("设置成功", ShadowToast.getTextOfLatestToast());
        // The days screen gets the checklist's result the way the system would hand it back, then
        // counts the saved 1/1.
        giveResult(days, checklist);
        waitFor("counted again", () -> "1/1".equals(total.getText().toString()));

        // a name with quotes is saved as well
        click(days, R.id.ll_triptimelist_right);
        Activity again = next();
        ListView kept = (ListView) again.findViewById(R.id.lv_triplist_my);
        // Two rows are the one saved item plus the add footer.
        waitFor("the saved list", () -> kept.getCount() == 2);
        addOwn(kept, "\"三脚架\"");
        click(again, R.id.ll_title_right);
        click(again, R.id.ll_title_right);
        waitFor("saved", again::isFinishing);
        assertEquals("设置成功", ShadowToast.getTextOfLatestToast());
    }
}
