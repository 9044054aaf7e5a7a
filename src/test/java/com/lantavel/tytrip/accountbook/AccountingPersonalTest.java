/*
 * Seeds a 120 CNY spending in the default book, then adds 15.5 JPY through the personal entry
 * screen. An empty amount is refused first; then the amount is keyed digit by digit, a category
 * tapped, a remark typed into a popup, and the currency picked on a screen whose result is handed
 * back by hand. After saving, the book's spending total is polled until it reads 120.72, which is
 * 120 CNY plus 0.72 for the JPY entry converted to CNY, while the entry row keeps its own
 * currency.
 */
package com.lantavel.tytrip.accountbook;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;
import com.lantavel.tytrip.R;
import com.lantavel.tytrip.activity.HomeActivity;
import com.lantavel.tytrip.tools.activity.AccountBookActivity;
import com.lantavel.tytrip.tools.activity.AccountingPersonalActivity;
import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;

/**
 * A personal entry: amount typed on the calculator keyboard (an empty one refused), category, remark, currency; saved
 * (59), the book refreshed, its totals in CNY beside an entry in CNY.
 */
public class AccountingPersonalTest extends AccountBookTestBase {

    @Test
    public void spendingTypedOnKeyboardIsSavedAndBookRefreshes() throws Exception {
        HomeActivity home = homeLoggedIn();
        entry("0", "3", "120", "地铁", null);
        AccountBookActivity book = openBook(home);
        click(book, R.id.iv_accountbook_add1);
        Activity entry = next();
        assertEquals(AccountingPersonalActivity.class, entry.getClass());

        // Nothing is typed yet, so the save key only raises the empty-amount toast.
        keys(entry, "记一笔");
        assertEquals("金额不能为空", toast());

        amount(entry, "15.5");
        // The field echoes the keys as typed, without padding to two decimals.
        assertEquals("15.5", ((EditText) entry.findViewById(R.id.et_accounting_total)).getText().toString());
        tapRow((GridView) entry.findViewById(R.id.gv_accounting_classify), "餐饮");
        // Moves the clock on 1500 ms before the category label is checked.
        advance(1500);
        assertEquals("餐饮", ((TextView) entry.findViewById(R.id.tv_accounting_classifytext)).getText().toString());

        click(entry, R.id.civ_accounting_remarks);
        ((EditText) popup().getContentView().findViewById(R.id.et_pop_remark)).setText("午饭");
        popup().getContentView().findViewById(R.id.tv_pop_query).performClick();

        click(entry, R.id.tv_accounting_currency);
        // Peeked before next() so that its intent can carry the picker's result back below.
        ShadowActivity.IntentForResult asked = shadowOf(entry).peekNextStartedActivityForResult();
        Activity currencies = next();
        ListView common = (ListView) currencies.findViewById(R.id.lvfsv_currency_header);
        waitFor("common currencies", () -> contains(common, "JPY"));
        tapRow(common, "JPY");
        // Tapping a currency finishes the picker at once.
        assertTrue(currencies.isFinishing());
        shadowOf(entry).receiveResult(asked.intent, shadowOf(currencies).getResultCode(), shadowOf(currencies).getResultIntent());
        assertEquals("JPY", ((TextView) entry.findViewById(R.id.tv_accounting_currency)).getText().toString());

        keys(entry, "记一笔");
        waitFor("saved", entry::isFinishing);
        assertEquals("添加成功", toast());
        final TextView pay = (TextView) book.findViewById(R.id.tv_accountbook_pay);
        waitFor("book refreshed: 15.50 JPY + 120 CNY in CNY", () -> "120.72".equals(pay.getText().toString()));
        // The entry row keeps its own currency and shows two decimals.
        waitFor("the entry in JPY", () -> contains(book.findViewById(R.id.lv_accountbook_detail), "15.50 JPY"));
        // The day row sums in CNY and matches the total above.
        assertTrue("the day's sum in CNY", contains(book.findViewById(R.id.lv_accountbook_detail), "120.72 CNY"));
        assertTrue(book.findViewById(R.id.lv_accountbook_detail).isShown());
    }
}
