/*
 * Drives About from Home's mine tab through three flows in one test: sharing through the popup,
 * the update screen and the feedback form. Each step waits on a toast or a requested activity
 * because answers arrive off the main thread. At the end, the feedback the test server kept is
 * read back to compare the type and text that were sent. The share result property is cleared
 * after each test.
 */
package com.lantavel.tytrip.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import com.lantavel.tytrip.R;
import com.lantavel.tytrip.activity.HomeActivity;
import com.lantavel.tytrip.activity.UpdateActivity;
import com.lantavel.tytrip.mine.activity.FeedbackActivity;
import java.io.InputStreamReader;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Scanner;
import org.junit.After;
import org.junit.Test;

/**
 * About from the mine tab: the version; share (57) in the share popup, shared on WeChat; the update check (65) says
 * the version is current; feedback (55): no type and no text are refused, the text stops at 200 with its counter, the
 * feedback reaches the server with its type.
 */
public class AboutTest extends AccountTestBase {

    @After
    public void clearShareResult() {
        // Clearing the forced share result keeps it from reaching later tests that run in the same
        // JVM.
        System.clearProperty("stub.umeng.share.result");
    }

    @Test
    public void aboutShareUpdateCheckAndFeedback() throws Exception {
        HomeActivity home = home();
        click(home, R.id.rb_home_mine);
        click(home, R.id.ll_fg_mine_about);
        Activity about = next();
        assertEquals("版本：1.0", text(about, R.id.tv_ac_about_version));

        click(about, R.id.ll_ac_about_share);
        // The popup may not be up right after the click, so the wait polls both that it exists and
        // that it shows.
        waitFor("share popup", () -> popup() != null && popup().isShowing());
        // Set before the WeChat row is clicked, so the share that click starts sees a success
        // result.
        System.setProperty("stub.umeng.share.result", "success");
        popup().getContentView().findViewById(R.id.ll_pop_show_wx).performClick();
        toast("分享成功");

        click(about, R.id.ll_ac_about_update);
        // nextOf waits until the update screen is requested, since it opens only once the check
        // has an answer.
        Activity update = nextOf(UpdateActivity.class);
        assertEquals("您不需要更新", text(update, R.id.tv_ac_update_title));
        assertEquals("知道了", text(update, R.id.bt_ac_update_query));
        click(update, R.id.bt_ac_update_query);
        assertTrue(update.isFinishing());

        click(about, R.id.ll_ac_about_feedback);
        Activity feedback = next();
        assertEquals(FeedbackActivity.class, feedback.getClass());
        click(feedback, R.id.ll_title_right);
        // Sending with no type chosen is refused first; choosing a type then moves the refusal on
        // to the empty text.
        toast("请选择意见类型");
        click(feedback, R.id.rb_ac_feedback_offer);
        click(feedback, R.id.ll_title_right);
        toast("请输入您的宝贵意见");
        StringBuilder longText = new StringBuilder("希望增加离线地图" + newPhone());
        // Pads the text, which mixes in newPhone()'s value, with '。' until it is 250 characters
        // long. That is 50 past the 200 at which the counter stops.
        while (longText.length() < 250) {
            longText.append('。');
        }
        type(feedback, R.id.et_ac_feedback_remark, longText.toString());
        assertEquals("200/200", text(feedback, R.id.tv_ac_feedback_remark_number_of_words));
        click(feedback, R.id.ll_title_right);
        toast("意见提交成功");
        assertTrue(feedback.isFinishing());
        String kept;
        try (Scanner in = new Scanner(new InputStreamReader(
                new URL(apiserver.ApiServer.ensureStarted() + "/__test/feedback").openStream(), StandardCharsets.UTF_8))) {
            // The \A delimiter makes next() return the whole response body as a single token.
            kept = in.useDelimiter("\\A").next();
        }
        // The offer choice must arrive as type "2" with exactly the first 200 characters. The next
        // line checks that 201 characters are absent, so the text was cut rather than sent whole.
        assertTrue(kept.contains("\"type\":\"2\",\"content\":\"" + longText.substring(0, 200) + "\""));
        assertFalse(kept.contains(longText.substring(0, 201)));
    }
}
