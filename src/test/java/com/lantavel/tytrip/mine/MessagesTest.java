/*
 * Follows pushed messages from arrival to deletion. A temp inbox file is named in the
 * stub.jpush.inbox property before Home starts. Two JSON lines written to it are picked up when
 * Home comes back, and they appear in the open message list together with the unread dot. The test
 * opens the list from the posted notification, loads one message by URL and renders the other as
 * HTML, and reports full progress so each message counts as read. It then deletes both rows in
 * edit mode and reopens the list to prove they stay deleted. clearInbox drops the property after
 * the test.
 */
package com.lantavel.tytrip.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lantavel.tytrip.R;
import com.lantavel.tytrip.activity.HomeActivity;
import com.lantavel.tytrip.mine.activity.MyMessageActivity;
import com.lantavel.tytrip.mine.activity.MyMessageDetailsActivity;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import org.junit.After;
import org.junit.Test;

/**
 * Messages: pushes arrive through the JPush stand-in while the (empty) list is open → stored for the user, the list
 * and the unread dot follow; tapping the notification opens the list; a message opens its URL, one without URL or
 * title shows its text as HTML under "系统消息", and reading marks it read; edit mode deletes rows until the tip shows.
 */
public class MessagesTest extends MineTestBase {

    @After
    public void clearInbox() {
        System.clearProperty("stub.jpush.inbox");
    }

    @Test
    public void pushesAreListedOpenedMarkedReadAndDeleted() throws Exception {
        File inbox = newFile("jpush-inbox", ".txt");
        System.setProperty("stub.jpush.inbox", inbox.getPath());
        HomeActivity home = homeLoggedIn();
        View dot = home.findViewById(R.id.iv_fg_mine_message_new);
        assertFalse(dot.isShown());

        click(home, R.id.iv_fg_mine_ic_message);
        Activity empty = next();
        assertTrue("no messages yet", empty.findViewById(R.id.tv_ac_my_collect).isShown());

        String url = apiserver.ApiServer.ensureStarted() + "/web/strategy/html/index.html";
        // The first push has a title, a description and a URL on the local API server. The second
        // has only a time and a description, which leads to the HTML case checked later. Times are
        // epoch milliseconds.
        Files.write(inbox.toPath(), ("{\"title\":\"行程提醒\",\"time\":\"1500000000000\",\"description\":\"明天出发\",\"url\":\"" + url
                + "\"}\n{\"time\":\"1500000060000\",\"description\":\"欢迎使用\"}\n").getBytes(StandardCharsets.UTF_8));
        backTo(home); // JPush hands over its pushes when Home comes back
        ListView open = ((PullToRefreshListView) empty.findViewById(R.id.ptrlv_ac_my_collect)).getRefreshableView();
        // The list counts a header row, so the two messages sit at positions 1 and 2, with the
        // later time first.
        waitFor("pushes listed", () -> open.getCount() == 1 + 2);
        assertFalse(empty.findViewById(R.id.tv_ac_my_collect).isShown());
        assertTrue("unread dot", dot.isShown());

        NotificationManager nm = (NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE);
        Notification tipped = shadowOf(nm).getAllNotifications().get(0);
        // Sending the notification's PendingIntent and advancing the clock starts
        // MyMessageActivity, which next() then picks up.
        tipped.contentIntent.send();
        advance(100);
        Activity list = next();
        assertEquals(MyMessageActivity.class, list.getClass());
        ListView rows = ((PullToRefreshListView) list.findViewById(R.id.ptrlv_ac_my_collect)).getRefreshableView();
        assertEquals("行程提醒", ((TextView) row(rows, 2).findViewById(R.id.tv_item_ac_my_message_title)).getText().toString());

        row(rows, 2).performClick();
        Activity details = next();
        assertEquals(MyMessageDetailsActivity.class, details.getClass());
        WebView web = (WebView) details.findViewById(R.id.wb_ac_my_message_deatils);
        assertEquals(url, shadowOf(web).getLastLoadedUrl());
        // Progress 100 through the chrome client is what the details screen takes as read. Both
        // messages get it before the dot is checked.
        shadowOf(web).getWebChromeClient().onProgressChanged(web, 100);

        row(rows, 1).performClick();
        WebView web2 = (WebView) next().findViewById(R.id.wb_ac_my_message_deatils);
        String html = shadowOf(web2).getLastLoadDataWithBaseURL().data;
        assertTrue(html, html.contains("系统消息") && html.contains("欢迎使用"));
        shadowOf(web2).getWebChromeClient().onProgressChanged(web2, 100);
        // Switching tabs away and back makes the mine tab show the current unread state.
        click(home, R.id.rb_home_tools);
        click(home, R.id.rb_home_mine);
        assertFalse("all read", dot.isShown());

        click(list, R.id.ll_title_right);
        // The same position is tapped twice: after the first row is deleted, the remaining message
        // moves up to position 1.
        row(rows, 1).findViewById(R.id.iv_item_ac_my_message_del).performClick();
        row(rows, 1).findViewById(R.id.iv_item_ac_my_message_del).performClick();
        advance(100);
        assertEquals(1, rows.getCount());
        assertTrue("the tip shows again", list.findViewById(R.id.tv_ac_my_collect).isShown());
        click(list, R.id.ll_title_right);
        list.finish();
        // A new instance loads the messages again, so the tip showing proves the deletions were
        // stored and not just dropped from the adapter.
        Activity again = start(new android.content.Intent(app(), MyMessageActivity.class));
        assertTrue("deleted for good", again.findViewById(R.id.tv_ac_my_collect).isShown());
    }
}
