/*
 * Makes an AA book holding only the user and switches to it. It adds a member from the book
 * screen's panel, then deletes that member from the entry screen's member settings, and after each
 * step checks that the calling screens reload. The member screen is built with an
 * ActivityController from the intent the caller started, so the test drives its lifecycle itself:
 * leave() taps back, hands the result to the caller, then pauses, stops and destroys it. The book
 * screen shows the add-member panel with one member and the add-entry panel with two.
 */
package com.lantavel.tytrip.accountbook;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import com.lantavel.tytrip.R;
import com.lantavel.tytrip.activity.HomeActivity;
import com.lantavel.tytrip.tools.activity.AccountBookActivity;
import com.lantavel.tytrip.tools.activity.AddMemberActivity;
import com.lantavel.tytrip.widget.AdapterLinearLayout;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

/** Members of an AA book: listed (48), added (49; an empty name refused), deleted (51); the book screen follows. */
public class MembersTest extends AccountBookTestBase {

    @Test
    public void membersAreAddedAndDeletedAndTheBookFollows() throws Exception {
        HomeActivity home = homeLoggedIn();
        // No extra members, so 我 is the only one.
        aaBook("同学聚会");
        AccountBookActivity book = openBook(home);
        chooseAaBook(book, "同学聚会");
        waitFor("one member: the add-member panel", () -> book.findViewById(R.id.rl_accountbook_addmember).isShown());

        ActivityController<?> members = openMembers(book, R.id.tv_accountbook_addmember);
        Activity screen = members.get();
        ListView list = (ListView) screen.findViewById(R.id.lv_add_member);
        waitFor("members", () -> list.getAdapter().getCount() == 2); // 我 + the add footer
        // The first tap confirms an empty name; popup() is fetched again after the second tap
        // instead of reusing the first view.
        click(screen, R.id.iv_addmember_add);
        View pop = popup().getContentView();
        pop.findViewById(R.id.tv_popcenter_query).performClick();
        waitFor("empty name refused", () -> "请输入成员名称".equals(toast()));
        click(screen, R.id.iv_addmember_add);
        pop = popup().getContentView();
        ((EditText) pop.findViewById(R.id.et_popcenter_edit)).setText("小李");
        pop.findViewById(R.id.tv_popcenter_query).performClick();
        // 我, 小李 and the add footer.
        waitFor("added", () -> list.getAdapter().getCount() == 3);
        leave(book, members);
        // With two members, the book swaps the add-member panel for the add-entry panel.
        waitFor("two members: entries can be added", () -> book.findViewById(R.id.rl_accountbook_add).isShown());

        click(book, R.id.rl_accountbook_add);
        Activity entry = next();
        AdapterLinearLayout shares = (AdapterLinearLayout) entry.findViewById(R.id.all_accounting_member);
        // The entry screen shows one share row per member.
        waitFor("entry members", () -> shares.getChildCount() == 2);
        members = openMembers(entry, R.id.ll_title_right); // 成员设置

        screen = members.get();
        ListView again = (ListView) screen.findViewById(R.id.lv_add_member);
        // Three adapter items: two members and the footer.
        waitFor("members", () -> again.getAdapter().getCount() == 3);
        settle(); // the book screen's reload (this screen's member broadcast) is answered before the user goes on
        click(screen, R.id.ll_title_right);
        // Moves the clock on 1000 ms after entering edit mode, before the delete icon is looked
        // up.
        advance(1000);
        // Child 1 is 小李; child 0, the user, is left alone.
        View delete = again.getChildAt(1).findViewById(R.id.iv_addmember_del);
        assertTrue("edit mode shows delete on the second member", delete.isShown());
        delete.performClick();
        waitFor("deleted", () -> again.getAdapter().getCount() == 2);
        assertEquals("删除成功", toast());
        leave(entry, members);
        // After the result, the entry screen reloads its members and is back to one share row.
        waitFor("entry members reloaded", () -> shares.getChildCount() == 1);
        waitFor("one member left: the add-member panel again", () -> book.findViewById(R.id.rl_accountbook_addmember).isShown());
    }

    /** The member screen (kept as a controller so the system can destroy it after it finishes). */
    private static ActivityController<?> openMembers(Activity from, int id) throws Exception {
        click(from, id);
        // Peeks the caller's request to get the intent, extras included, that the controlled
        // screen is built from.
        Intent intent = shadowOf(from).peekNextStartedActivityForResult().intent;
        // Takes the start off the application's queue and checks that it targets
        // AddMemberActivity; the screen actually used is built below from the same intent.
        assertEquals(AddMemberActivity.class.getName(), shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());
        // setup() takes the new screen through create, start and resume, so it is ready to be
        // tapped.
        return Robolectric.buildActivity(AddMemberActivity.class, intent).setup();
    }

    /** Title back: the screen finishes, its result goes to the book, and the system destroys it. */
    private static void leave(Activity caller, ActivityController<?> members) throws Exception {
        Activity screen = members.get();
        click(screen, R.id.ll_title_back);
        assertTrue(screen.isFinishing());
        ShadowActivity shadow = shadowOf(screen);
        // getNextStartedActivityForResult removes the caller's pending request, and its intent
        // routes the result back.
        shadowOf(caller).receiveResult(shadowOf(caller).getNextStartedActivityForResult().intent, shadow.getResultCode(),
                shadow.getResultIntent());
        // Runs pause, stop and destroy on the finished screen through its controller.
        members.pause().stop().destroy();
    }
}
