/*
 * Opens a bill from the book list, edits it through the matching entry screen and checks that the
 * book's spending total follows; the first test then also deletes the bill. A personal bill opens
 * BillingPersonActivity and is edited in AccountingPersonalActivity. An AA bill opens
 * BillingDetailsActivity, a list of lines, and is edited in AccountingAaActivity with its payer
 * kept. Both tests tap position 2, the first entry after the header and the day row.
 */
package com.lantavel.tytrip.accountbook;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import com.lantavel.tytrip.R;
import com.lantavel.tytrip.activity.HomeActivity;
import com.lantavel.tytrip.tools.activity.AccountBookActivity;
import com.lantavel.tytrip.tools.activity.AccountingAaActivity;
import com.lantavel.tytrip.tools.activity.AccountingPersonalActivity;
import com.lantavel.tytrip.tools.activity.BillingDetailsActivity;
import com.lantavel.tytrip.tools.activity.BillingPersonActivity;
import org.junit.Test;

/** Bills: one entry shown (47), edited through the entry screens, deleted (46). */
public class BillsTest extends AccountBookTestBase {

    @Test
    public void personalBillIsEditedThenDeleted() throws Exception {
        HomeActivity home = homeLoggedIn();
        entry("0", "3", "30", "地铁", null);
        AccountBookActivity book = openBook(home);
        ListView list = (ListView) book.findViewById(R.id.lv_accountbook_detail);
        // Position 0 is the header and 1 the day row, so 2 is the only entry.
        tapAt(list, 2);
        Activity bill = next();
        assertEquals(BillingPersonActivity.class, bill.getClass());
        waitFor("bill", () -> "地铁".equals(text(bill, R.id.tv_billingperson_label)));
        assertEquals("30.00 CNY", text(bill, R.id.tv_billingperson_price));

        click(bill, R.id.tv_billingperson_edit);
        Activity edit = next();
        assertEquals(AccountingPersonalActivity.class, edit.getClass());
        // "清零" clears the amount the edit screen loaded, so saving is refused as empty.
        keys(edit, "清零", "记一笔");
        assertEquals("金额不能为空", toast());
        amount(edit, "45");
        keys(edit, "记一笔");
        waitFor("saved", edit::isFinishing);
        assertEquals("修改成功", toast());
        // A saved edit also finishes the bill screen it was opened from.
        assertTrue("the old bill closes", bill.isFinishing());
        final TextView pay = (TextView) book.findViewById(R.id.tv_accountbook_pay);
        // 30 became 45, so the total reads 45.00.
        waitFor("book refreshed", () -> "45.00".equals(pay.getText().toString()));

        tapAt(list, 2);
        Activity again = next();
        // Uses startsWith because the price is followed by its currency.
        waitFor("bill", () -> text(again, R.id.tv_billingperson_price).startsWith("45.00"));
        click(again, R.id.tv_billingperson_del);
        waitFor("deleted", again::isFinishing);
        assertEquals("删除成功", toast());
        waitFor("book refreshed", () -> "0.00".equals(pay.getText().toString()));
        // With no entries left, the empty panel with its add button shows.
        assertTrue(book.findViewById(R.id.rl_accountbook_add).isShown());
    }

    @Test
    public void sharedBillShowsPayerAndSharesAndIsEdited() throws Exception {
        HomeActivity home = homeLoggedIn();
        // The book holds 我 and 小王; the entry's coinFrom becomes 小王's member id, so 小王 is its
        // payer.
        String cid = aaBook("自驾游", "小王");
        entry(cid, "3", "60", "油费", "小王");
        AccountBookActivity book = openBook(home);
        chooseAaBook(book, "自驾游");
        ListView list = (ListView) book.findViewById(R.id.lv_accountbook_detail);
        waitFor("entries", () -> list.getCount() > 1);
        tapAt(list, 2);
        Activity bill = next();
        assertEquals(BillingDetailsActivity.class, bill.getClass());
        ListView lines = (ListView) bill.findViewById(R.id.lv_billingdetails);
        // The total line shows the currency before the amount.
        waitFor("bill", () -> "CNY 60.00".equals(text(lines, R.id.tv_accounting_total)));
        assertEquals("paid by", "小王", text(lines, R.id.tv_accounting_from));
        assertEquals("油费", text(lines, R.id.tv_billingdetail_remarks));
        // 4 = header, two members (我 and 小王) and footer.
        assertEquals("header, two members, footer", 4, lines.getCount());

        click(bill, R.id.tv_billingdetails_edit);
        Activity edit = next();
        assertEquals(AccountingAaActivity.class, edit.getClass());
        // The edit screen loads the payer already stored on the entry.
        assertEquals("小王", text(edit, R.id.tv_counting_moneyfrom));
        // Clears the loaded 60 before typing 80.
        keys(edit, "清零");
        amount(edit, "80");
        keys(edit, "记一笔");
        waitFor("saved", edit::isFinishing);
        assertEquals("修改成功", toast());
        assertTrue("the old bill closes", bill.isFinishing());
        final TextView pay = (TextView) book.findViewById(R.id.tv_accountbook_pay);
        waitFor("book refreshed", () -> "80.00".equals(pay.getText().toString()));
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static String text(ListView list, int id) {
        // Scans only the rows currently laid out and returns the text of the first one holding
        // this id; null if none does.
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView view = (TextView) list.getChildAt(i).findViewById(id);
            if (view != null) {
                return view.getText().toString();
            }
        }
        return null;
    }
}
