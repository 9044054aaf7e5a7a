/*
 * Makes an AA book with one extra member over HTTP, switches the book screen to it and adds a
 * shared spending of 90. The 90 is split over the two members, 我 and 小王, at 45 each. Saving
 * without a payer is refused, so the payer is picked on the money-source screen, and its result is
 * handed back to the entry screen with receiveResult. After day 1 of the current month is picked,
 * saving closes the entry, and the book screen is polled until its total and its day row update.
 */
package com.lantavel.tytrip.accountbook;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import com.lantavel.tytrip.R;
import com.lantavel.tytrip.activity.HomeActivity;
import com.lantavel.tytrip.tools.activity.AccountBookActivity;
import com.lantavel.tytrip.tools.activity.AccountingAaActivity;
import com.lantavel.tytrip.tools.activity.MoneyFromActivity;
import com.lantavel.tytrip.widget.AdapterLinearLayout;
import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;

/** A shared (AA) entry: total typed on the keyboard and split on the members, payer chosen (60), saved (61). */
public class AccountingAaTest extends AccountBookTestBase {

    @Test
    public void sharedSpendingNeedsPayerAndIsSplitOnMembers() throws Exception {
        HomeActivity home = homeLoggedIn();
        aaBook("旅行AA", "小王");
        AccountBookActivity book = openBook(home);
        chooseAaBook(book, "旅行AA");
        click(book, R.id.rl_accountbook_add);
        Activity entry = next();
        assertEquals(AccountingAaActivity.class, entry.getClass());
        final AdapterLinearLayout members = (AdapterLinearLayout) entry.findViewById(R.id.all_accounting_member);
        // There are two members: 我 plus the one that aaBook added.
        waitFor("members", () -> members.getChildCount() == 2);

        amount(entry, "90");
        // Child 1 is the second member's share: 90 / 2 = 45.
        assertEquals("45", ((EditText) members.getChildAt(1).findViewById(R.id.et_member_money)).getText().toString());
        keys(entry, "记一笔");
        // No payer is chosen yet, so the save key only shows a toast.
        assertEquals("请选择资金来源", toast());

        click(entry, R.id.ll_accounting_from);
        // Peeked before next() so that the request intent is still at hand to route the result
        // back.
        ShadowActivity.IntentForResult asked = shadowOf(entry).peekNextStartedActivityForResult();
        Activity from = next();
        assertEquals(MoneyFromActivity.class, from.getClass());
        final ListView sources = (ListView) from.findViewById(R.id.lv_money_from);
        waitFor("money sources", () -> sources.getChildCount() == 2);
        tapRow(sources, "小王");
        // Passes the picker's result code and intent to the entry screen, which then shows the
        // chosen payer.
        shadowOf(entry).receiveResult(asked.intent, shadowOf(from).getResultCode(), shadowOf(from).getResultIntent());
        assertEquals("小王", ((TextView) entry.findViewById(R.id.tv_counting_moneyfrom)).getText().toString());

        click(entry, R.id.tv_accounting_calendar);
        pickDay(1);
        // Today's two-digit month: the calendar shows the current month, so day 1 renders as
        // "MM/01".
        String month = new java.text.SimpleDateFormat("MM").format(new java.util.Date());
        assertEquals(month + "/01", ((TextView) entry.findViewById(R.id.tv_accounting_calendar)).getText().toString());

        keys(entry, "记一笔");
        waitFor("saved", entry::isFinishing);
        assertEquals("添加成功", toast());
        final TextView pay = (TextView) book.findViewById(R.id.tv_accountbook_pay);
        // Polled rather than asserted at once, because the book reloads only after the entry
        // screen closes.
        waitFor("book refreshed", () -> "90.00".equals(pay.getText().toString()));
        ListView list = (ListView) book.findViewById(R.id.lv_accountbook_detail);
        // The header, one day row and one entry give 3; the day row reads like "MM月01日".
        waitFor("the entry under its day", () -> list.getCount() == 3 && contains(list, month + "月01日"));
    }
}
