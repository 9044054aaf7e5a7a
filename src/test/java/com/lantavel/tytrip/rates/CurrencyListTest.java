package com.lantavel.tytrip.rates;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import com.lantavel.tytrip.R;
import com.lantavel.tytrip.activity.HomeActivity;
import com.lantavel.tytrip.model.VisaApplication;
import com.lantavel.tytrip.tools.activity.AccountingPersonalActivity;
import com.lantavel.tytrip.tools.activity.CurrencyListActivity;
import org.junit.Test;

/**
 * Job: the currency list, opened from an account-book entry to pick the entry's currency: the common currencies, the
 * lettered list reached through its index bar, a search that finds nothing, a search that finds one, and the picked
 * currency back on the entry. (Following a currency from the list: RateCalTest.)
 */
public class CurrencyListTest extends RatesTestBase {

    /** Touches the index bar beside the lettered list on its {@code index}th of {@code count} characters. */
    private static void touchIndexBar(ListView list, int index, int count) {
        ViewGroup sticky = (ViewGroup) list.getParent();
        View bar = sticky.getChildAt(sticky.getChildCount() - 1);
        float y = (index + 0.5f) * bar.getHeight() / count;
        long t = SystemClock.uptimeMillis();
        bar.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, bar.getWidth() / 2f, y, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, bar.getWidth() / 2f, y, 0));
        advance(50);
    }

    @Test
    public void searchedCurrencyIsPickedForTheEntry() throws Exception {
        HomeActivity home = homeLoggedIn();
        click(home, R.id.rb_home_tools);
        click(home, R.id.til_tools_accounting);
        Activity book = next();
        waitFor("the empty book", () -> book.findViewById(R.id.rl_accountbook_add).isShown());
        click(book, R.id.rl_accountbook_add);
        Activity entry = next();
        assertEquals(AccountingPersonalActivity.class, entry.getClass());
        click(entry, R.id.tv_accounting_currency);
        Activity currencies = next();
        assertEquals(CurrencyListActivity.class, currencies.getClass());

        ListView common = (ListView) currencies.findViewById(R.id.lvfsv_currency_header);
        ListView all = (ListView) currencies.findViewById(R.id.indexableListView);
        waitFor("the currency lists", () -> common.getAdapter() != null && all.getAdapter().getCount() > 8);
        assertEquals("常用币种, CNY USD EUR JPY, 全部币种", 6, common.getAdapter().getCount());
        touchIndexBar(all, 7, 8); // Y of 常 A H M O R T Y
        int gbp = positionOf(all, o -> o instanceof VisaApplication ? ((VisaApplication) o).getIssueDate() : null, "GBP");
        assertEquals("GBP starts the letter Y", "Y",
                ((TextView) row(all, gbp).findViewById(R.id.tv_currency_letter)).getText().toString());

        click(currencies, R.id.ll_searchTitle);
        EditText input = (EditText) currencies.findViewById(R.id.et_searchTitle_input);
        ListView found = (ListView) currencies.findViewById(R.id.lv_currencylist_search);
        input.setText("xyz");
        TextView none = (TextView) currencies.findViewById(R.id.tv_citylist_result);
        waitFor("no result", () -> "无结果".contentEquals(none.getText()));
        input.setText("英镑");
        waitFor("GBP found", () -> !none.isShown());
        assertEquals("GBP", ((VisaApplication) found.getAdapter().getItem(0)).getIssueDate());
        assertFalse("no spinner beside a result", row(found, 0).findViewById(R.id.iv_citylist_loading).isShown());
        tapRow(found, 0);
        assertTrue(currencies.isFinishing());
        giveResult(entry, currencies);
        assertEquals("GBP", ((TextView) entry.findViewById(R.id.tv_accounting_currency)).getText().toString());
    }
}
