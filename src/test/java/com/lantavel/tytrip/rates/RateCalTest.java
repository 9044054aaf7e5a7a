/*
 * Opens the calculator from the tools tab and reads its list through the currency code of every
 * row, then types on its KeyboardView with RatesTestBase's tap and type and checks the amount
 * converted into each row. The steps depend on each other: the input row moves to JPY, edit mode
 * removes USD, GBP is added through the currency list, and the last check reopens the screen to
 * see that the server kept that edited list.
 */
package com.lantavel.tytrip.rates;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.inputmethodservice.KeyboardView;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;
import com.lantavel.tytrip.R;
import com.lantavel.tytrip.activity.HomeActivity;
import com.lantavel.tytrip.model.VisaApplication;
import com.lantavel.tytrip.tools.activity.CurrencyListActivity;
import com.lantavel.tytrip.tools.activity.RateCalActivity;
import org.junit.Test;

/**
 * Job: the exchange-rate calculator from the tools tab. The followed currencies come from the server; an amount typed
 * on the calculator keyboard into any row converts into the other rows (a third decimal is refused); edit mode deletes
 * a currency and the add button follows a new one from the currency list; a later visit shows the server's new list.
 */
public class RateCalTest extends RatesTestBase {

    /**
     * Text of one view inside the row at the given list position.
     */
    private static String shown(ListView list, int position, int id) {
        return ((TextView) row(list, position).findViewById(id)).getText().toString();
    }

    /**
     * Joins the codes of the VisaApplication items in list order and skips items of any other
     * type; a trimmed result looks like "CNY USD EUR JPY".
     */
    private static String codes(ListView list) {
        StringBuilder s = new StringBuilder();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            Object item = list.getAdapter().getItem(i);
            if (item instanceof VisaApplication) {
                s.append(((VisaApplication) item).getIssueDate()).append(' ');
            }
        }
        return s.toString().trim();
    }

    /**
     * Returns only once at least one code is listed, so callers always see the server's list.
     */
    private static Activity openCalculator(HomeActivity home) throws Exception {
        click(home, R.id.til_tools_calculation);
        Activity rate = next();
        assertEquals(RateCalActivity.class, rate.getClass());
        ListView list = (ListView) rate.findViewById(R.id.lv_rate_cal);
        waitFor("the followed rates", () -> codes(list).length() > 0);
        return rate;
    }

    @Test
    public void amountConvertsIntoEveryFollowedCurrencyAndTheListIsEdited() throws Exception {
        HomeActivity home = homeLoggedIn();
        click(home, R.id.rb_home_tools);
        Activity rate = openCalculator(home);
        ListView list = (ListView) rate.findViewById(R.id.lv_rate_cal);
        assertEquals("CNY USD EUR JPY", codes(list));

        KeyboardView keys = (KeyboardView) rate.findViewById(R.id.keyboard_rate_cal);
        assertEquals("the first row takes the input at once", View.VISIBLE, keys.getVisibility());
        type(keys, "100");
        assertEquals("100", shown(list, 0, R.id.et_rateCal_input));
        assertEquals("13.80", shown(list, 1, R.id.rctv_rateCal_otherResult));
        assertEquals("12.75", shown(list, 2, R.id.rctv_rateCal_otherResult));
        assertEquals("2,145.00", shown(list, 3, R.id.rctv_rateCal_otherResult));

        // Each clear resets the input, so the digits typed next start a new amount instead of
        // extending the old one.
        tap(keys, 55555); // 清零
        type(keys, "12.345");
        // 12.34 at the rate implied by 100 giving 13.80, that is 0.138, is 1.70292, shown as 1.70.
        assertEquals("a third decimal is refused", "12.34", shown(list, 0, R.id.et_rateCal_input));
        assertEquals("1.70", shown(list, 1, R.id.rctv_rateCal_otherResult));
        tap(keys, 55555);
        // The field shows the running total: 1.5 - 4 gives -2.5, and adding 1.25 leaves -1.25.
        type(keys, "1.5-4+1.25");
        assertEquals("a point after a negative total", "-1.25", shown(list, 0, R.id.et_rateCal_input));

        // Tapping a row's result moves the input to that row. 1000 JPY gives 46.62 in the first
        // row, and 46.62 × 0.138 ≈ 6.43 in the USD row.
        row(list, 3).findViewById(R.id.rctv_rateCal_otherResult).performClick(); // JPY takes the input
        tap(keys, 55555);
        type(keys, "1000");
        assertEquals("46.62", shown(list, 0, R.id.rctv_rateCal_otherResult));
        assertEquals("6.43", shown(list, 1, R.id.rctv_rateCal_otherResult));

        click(rate, R.id.cb_ratecal_edit);
        // Row 1 is USD before the delete.
        View delete = row(list, 1).findViewById(R.id.iv_ratecal_del);
        assertTrue("edit mode shows the delete buttons", delete.isShown());
        delete.performClick();
        waitFor("USD deleted", () -> codes(list).equals("CNY EUR JPY"));
        // A second click leaves edit mode before the add button is used.
        click(rate, R.id.cb_ratecal_edit);

        click(rate, R.id.iv_ratecal_add);
        Activity currencies = next();
        assertEquals(CurrencyListActivity.class, currencies.getClass());
        ListView all = (ListView) currencies.findViewById(R.id.indexableListView);
        waitFor("all currencies", () -> all.getAdapter().getCount() > 8);
        tapRow(all, positionOf(all, o -> o instanceof VisaApplication ? ((VisaApplication) o).getIssueDate() : null, "GBP"));
        waitFor("GBP followed", currencies::isFinishing);
        // Hands the picked currency back to the calculator, which appends GBP at the end.
        giveResult(rate, currencies);
        assertEquals("CNY EUR JPY GBP", codes(list));

        // The screen is reopened, so the list shown again comes from the server and not from this
        // instance.
        rate.finish();
        Activity again = openCalculator(home);
        assertEquals("the server keeps the list", "CNY EUR JPY GBP", codes((ListView) again.findViewById(R.id.lv_rate_cal)));
    }
}
