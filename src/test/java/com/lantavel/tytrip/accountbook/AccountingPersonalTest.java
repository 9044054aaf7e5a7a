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
import com.lantavel.tytrip.tools.activity.AccountBookActivity;
import com.lantavel.tytrip.tools.activity.AccountingPersonalActivity;
import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;

/** Job 4: a personal entry: amount typed on the calculator keyboard (an empty one refused), category, remark, currency; saved (59), the book refreshed. */
public class AccountingPersonalTest extends AccountBookTestBase {

    @Test
    public void spendingTypedOnKeyboardIsSavedAndBookRefreshes() throws Exception {
        AccountBookActivity book = openBook();
        click(book, R.id.rl_accountbook_add);
        Activity entry = next();
        assertEquals(AccountingPersonalActivity.class, entry.getClass());

        keys(entry, "记一笔");
        assertEquals("金额不能为空", toast());

        amount(entry, "12.5");
        assertEquals("12.5", ((EditText) entry.findViewById(R.id.et_accounting_total)).getText().toString());
        tapRow((GridView) entry.findViewById(R.id.gv_accounting_classify), "餐饮");
        advance(1500);
        assertEquals("餐饮", ((TextView) entry.findViewById(R.id.tv_accounting_classifytext)).getText().toString());

        click(entry, R.id.civ_accounting_remarks);
        ((EditText) popup().getContentView().findViewById(R.id.et_pop_remark)).setText("午饭");
        popup().getContentView().findViewById(R.id.tv_pop_query).performClick();

        click(entry, R.id.tv_accounting_currency);
        ShadowActivity.IntentForResult asked = shadowOf(entry).peekNextStartedActivityForResult();
        Activity currencies = next();
        ListView list = (ListView) currencies.findViewById(R.id.indexableListView);
        waitFor("currencies", () -> contains(list, "AUD"));
        tapRow(list, "AUD");
        assertTrue(currencies.isFinishing());
        shadowOf(entry).receiveResult(asked.intent, shadowOf(currencies).getResultCode(), shadowOf(currencies).getResultIntent());
        assertEquals("AUD", ((TextView) entry.findViewById(R.id.tv_accounting_currency)).getText().toString());

        keys(entry, "记一笔");
        waitFor("saved", entry::isFinishing);
        assertEquals("添加成功", toast());
        final TextView pay = (TextView) book.findViewById(R.id.tv_accountbook_pay);
        waitFor("book refreshed", () -> "12.50".equals(pay.getText().toString()));
        waitFor("the entry in AUD", () -> contains(book.findViewById(R.id.lv_accountbook_detail), "12.50 AUD"));
        assertTrue(book.findViewById(R.id.lv_accountbook_detail).isShown());
    }
}
