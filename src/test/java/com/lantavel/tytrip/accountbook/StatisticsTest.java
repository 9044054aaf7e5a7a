/*
 * Tests the statistics screens reached from the account book's title button, with entries put on
 * the server before the book is opened. In the shared book, 80.00 is spent: 小张 pays 60 under
 * category "3" and 我 pays 20 under "2". The test checks each member's balance against an even
 * share, then the category totals. In the personal book, 30 and 90 are spent and 500 is income.
 * Both cases end in checkCategories, which checks the pie chart's centre and the selection of a
 * category row.
 */
package com.lantavel.tytrip.accountbook;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;
import com.lantavel.tytrip.R;
import com.lantavel.tytrip.activity.HomeActivity;
import com.lantavel.tytrip.tools.activity.AccountBookActivity;
import com.lantavel.tytrip.tools.activity.AccountCountActivity;
import com.lantavel.tytrip.tools.activity.ConsumptionDistributionPersonalActivity;
import org.junit.Test;

/** Statistics: members' balances (45) and spending by category (44, pie chart) of an AA book; a personal book's (44). */
public class StatisticsTest extends AccountBookTestBase {

    @Test
    public void sharedBookShowsMembersBalancesAndSpendingByCategory() throws Exception {
        HomeActivity home = homeLoggedIn();
        String cid = aaBook("毕业旅行", "小张");
        entry(cid, "3", "60", "", "小张");
        entry(cid, "2", "20", "", "我");
        AccountBookActivity book = openBook(home);
        chooseAaBook(book, "毕业旅行");
        ListView list = (ListView) book.findViewById(R.id.lv_accountbook_detail);
        // The entries load after the screen opens, so the test waits until the list holds more
        // than one row before it goes on to the statistics.
        waitFor("entries", () -> list.getCount() > 1);

        click(book, R.id.ll_accountbook_titleright);
        Activity count = next();
        assertEquals(AccountCountActivity.class, count.getClass());
        View shares = count.findViewById(R.id.elv_accountshare_list);
        // The balances arrive later than the screen, so the test waits for a member's name in the
        // list first.
        waitFor("members' balances", () -> contains(shares, "小张"));
        // The 80.00 total split over two members is 40 each, so 我 ends at 20 - 40 = -20.00 and 小张
        // at 60 - 40 = +20.00.
        assertTrue("我 paid 20, shares 40", contains(shares, "￥-20.00") && contains(shares, "支付") && contains(shares, "消费"));
        assertTrue("小张 paid 60, shares 40", contains(shares, "￥20.00"));

        click(count, R.id.rb_accountcount_cons);
        // 交通 holds 小张's 60 of the 80 total: 60 / 80 = 75.00%.
        checkCategories(count, (ListView) count.findViewById(R.id.lv_account_con), "80.00", "交通", "75.00%");
    }

    @Test
    public void personalBookShowsSpendingByCategory() throws Exception {
        HomeActivity home = homeLoggedIn();
        // Entries on book "0" with no member go to the personal book, which opens without choosing
        // an AA book.
        entry("0", "3", "30", "", null);
        entry("0", "5", "90", "", null);
        // This 500 entry is under 工资 and counts as income, so the spending total stays 30 + 90 =
        // 120.00. 交通 is the 30, and 30 / 120 = 25.00%.
        entry("0", "0", "500", "工资", null);
        AccountBookActivity book = openBook(home);
        click(book, R.id.ll_accountbook_titleright);
        Activity spending = next();
        assertEquals(ConsumptionDistributionPersonalActivity.class, spending.getClass());
        checkCategories(spending, (ListView) spending.findViewById(R.id.lv_con_dis), "120.00", "交通", "25.00%");
    }

    /** The chart's centre shows the total; a category row selects its slice (the chart row selects none); the centre brings the total back. */
    private static void checkCategories(Activity screen, ListView categories, String total, String category, String percent)
            throws Exception {
        waitFor("spending by category", () -> contains(categories, category));
        TextView centre = (TextView) screen.findViewById(R.id.tv_condis_chartprice);
        TextView name = (TextView) screen.findViewById(R.id.tv_condis_chartname);
        assertEquals("总消费\n\n￥" + total, centre.getText().toString());
        // Row 0 holds the chart itself, and tapping it must leave the slice name empty.
        tapAt(categories, 0);
        assertEquals("the chart row selects nothing", "", name.getText().toString());
        tapRow(categories, category);
        assertEquals(category, name.getText().toString());
        assertEquals(percent, ((TextView) screen.findViewById(R.id.tv_condis_chartprecent)).getText().toString());
        // Tapping the chart's centre clears the selected slice, and the centre shows the total
        // again.
        screen.findViewById(R.id.ll_condis_center).performClick();
        assertEquals("总消费\n\n￥" + total, centre.getText().toString());
    }
}
