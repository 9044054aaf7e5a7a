/*
 * Opens the introduction and agreement rows from About in turn, each on its own ProposalActivity.
 * For each page, the test checks the title bar and the HTML the WebView is given.
 */
package com.lantavel.tytrip.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.webkit.WebView;
import com.lantavel.tytrip.R;
import com.lantavel.tytrip.activity.HomeActivity;
import com.lantavel.tytrip.activity.ProposalActivity;
import org.junit.Test;

/** The feature introduction ("1") and the user agreement ("2") from About: each asks getOther (50) and shows its HTML. */
public class ProposalTest extends AccountTestBase {

    @Test
    public void introductionAndAgreementPages() throws Exception {
        HomeActivity home = home();
        click(home, R.id.rb_home_mine);
        click(home, R.id.ll_fg_mine_about);
        Activity about = next();
        // Each row pairs the type string with the title expected; the type also picks which About
        // row is clicked.
        String[][] pages = {{"1", "功能介绍"}, {"2", "用户协议"}};
        for (String[] page : pages) {
            click(about, page[0].equals("1") ? R.id.ll_ac_about_introduce : R.id.ll_ac_about_protocol);
            Activity shown = next();
            assertEquals(ProposalActivity.class, shown.getClass());
            assertEquals(page[1], text(shown, R.id.tv_title_name));
            WebView web = (WebView) shown.findViewById(R.id.wb_ac_propsal);
            // The HTML arrives after the server answers, so the test polls until
            // loadDataWithBaseURL has been called.
            waitFor(page[1], () -> shadowOf(web).getLastLoadDataWithBaseURL() != null);
            // The page body must repeat the title as an h3 heading.
            assertTrue(shadowOf(web).getLastLoadDataWithBaseURL().data.contains("<h3>" + page[1] + "</h3>"));
        }
    }
}
