/*
 * Seeds the default book (cid "0") over HTTP with an income of 100 (genre "0", so type "0") and a
 * spending of 30, then opens the book from Home and checks the totals, the rows and what tapping a
 * row starts. The balance is income minus spending: 100 − 30 = 70.00. Started activities are
 * drained before the taps, so a null afterwards means the day row itself started nothing.
 */
package com.lantavel.tytrip.accountbook;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Activity;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;
import com.lantavel.tytrip.R;
import com.lantavel.tytrip.activity.HomeActivity;
import com.lantavel.tytrip.tools.activity.AccountBookActivity;
import com.lantavel.tytrip.tools.activity.BillingPersonActivity;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowApplication;

/** The account book home: the default "日常账本" with its totals and entries by day (39); a day row opens nothing, an entry its bill. */
public class AccountBookHomeTest extends AccountBookTestBase {

    @Test
    public void defaultBookShowsTotalsAndEntriesByDay() throws Exception {
        HomeActivity home = homeLoggedIn();
        entry("0", "0", "100", "工资", null);
        entry("0", "3", "30", "地铁", null);
        AccountBookActivity book = openBook(home);

        assertEquals("日常账本", text(book, R.id.tv_accountbook_titlename));
        assertEquals("100.00", text(book, R.id.tv_accountbook_income));
        assertEquals("30.00", text(book, R.id.tv_accountbook_pay));
        assertEquals("70.00", text(book, R.id.tv_accountbook_balance));
        ListView list = (ListView) book.findViewById(R.id.lv_accountbook_detail);
        // The count includes the header: header, one day row and two entries make 4.
        assertEquals("list header, one day, two entries", 4, list.getCount());
        // Child 1 is the day row, which shows the day's income with the currency first.
        assertEquals("CNY 100.00", text(list.getChildAt(1), R.id.tv_accountbook_incomecount));

        ShadowApplication started = Shadows.shadowOf(RuntimeEnvironment.getApplication());
        // Empties the queue of started activities so that only intents from the taps below remain.
        while (started.getNextStartedActivity() != null) {
            // what Home asked for before (a permission request)
        }
        tapAt(list, 1);
        assertNull("a day row opens nothing", started.getNextStartedActivity());
        // Child 2 is an entry row, which puts the amount before the currency.
        assertEquals("30.00 CNY", text(list.getChildAt(2), R.id.tv_accountbook_pay));
        tapAt(list, 2);
        assertEquals(BillingPersonActivity.class, next().getClass());
    }

    private static String text(Activity activity, int id) {
        // Throws if the id is absent (null) or is not a TextView.
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }
}
