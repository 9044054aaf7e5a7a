/*
 * Opens the book choice three times from the book's title: to make and pick a personal book, to
 * make and pick an AA book, and to delete that AA book, the current one, in edit mode. Each switch
 * is confirmed by polling the title, and settle() then lets the book screen finish loading before
 * the next step. makeBook taps the grid's last cell, the add cell, checks that an empty name is
 * refused in the popup, then types the name and waits for the grid to grow by one cell.
 */
package com.lantavel.tytrip.accountbook;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;
import com.lantavel.tytrip.R;
import com.lantavel.tytrip.tools.activity.AccountBookActivity;
import com.lantavel.tytrip.tools.activity.BooksSelectionActivity;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

/** Choosing a book: a personal book made (43 type 0) and picked, an AA book made (43 type 1) and picked, the current one deleted (67). */
public class BooksSelectionTest extends AccountBookTestBase {

    @Test
    public void booksAreMadePickedAndDeletingTheCurrentFallsBack() throws Exception {
        AccountBookActivity book = openBook();
        final TextView title = (TextView) book.findViewById(R.id.tv_accountbook_titlename);

        click(book, R.id.tv_accountbook_titlename);
        Activity choice = next();
        assertEquals(BooksSelectionActivity.class, choice.getClass());
        GridView personal = (GridView) choice.findViewById(R.id.gv_personalbook_create);
        // Two cells: the default book and the add cell.
        waitFor("personal books", () -> personal.getChildCount() == 2);
        assertTrue(contains(personal, "日常账本"));
        waitFor("the list's loading dialog closed by the fragment's done hook", () -> !ShadowDialog.getLatestDialog().isShowing());
        makeBook(personal, "出差");
        tapRow(personal, "出差");
        // Picking a book finishes the choice screen, and the book title follows.
        assertTrue(choice.isFinishing());
        waitFor("switched", () -> "出差".equals(title.getText().toString()));
        settle();

        click(book, R.id.tv_accountbook_titlename);
        choice = next();
        click(choice, R.id.rb_bookselection_aa);
        GridView shared = (GridView) choice.findViewById(R.id.gv_aabook_create);
        // Only the add cell at first.
        waitFor("AA books", () -> shared.getChildCount() == 1);
        makeBook(shared, "团建");
        tapRow(shared, "团建");
        waitFor("switched to AA", () -> "团建".equals(title.getText().toString()));
        settle();
        // A new AA book has only the user as a member, so the book shows the add-member panel
        // instead of entries.
        assertTrue("one member: add members first", book.findViewById(R.id.rl_accountbook_addmember).isShown());

        click(book, R.id.tv_accountbook_titlename);
        choice = next();
        GridView current = (GridView) choice.findViewById(R.id.gv_aabook_create);
        // The new AA book plus the add cell.
        waitFor("AA books", () -> current.getChildCount() == 2);
        // The title's right button puts the grid into edit mode.
        click(choice, R.id.ll_title_right);
        // Child 0 is "团建", the book now open.
        View delete = current.getChildAt(0).findViewById(R.id.iv_accountbook_del);
        assertTrue("edit mode shows delete", delete.isShown());
        delete.performClick();
        waitFor("deleted", () -> "删除账本成功".equals(toast()));
        // Deleting the open book makes the book screen fall back to the default book.
        waitFor("fell back to the default book", () -> "日常账本".equals(title.getText().toString()));
    }

    /** The grid's last cell (add) → name popup: an empty name is refused, then the name typed. */
    private static void makeBook(GridView grid, String name) throws Exception {
        // Count before adding; the add cell is the last one, at before − 1.
        int before = grid.getChildCount();
        tapAt(grid, before - 1);
        View pop = popup().getContentView();
        pop.findViewById(R.id.tv_popcenter_query).performClick();
        assertEquals("请输入账目名称", toast());
        ((EditText) pop.findViewById(R.id.et_popcenter_edit)).setText(name);
        pop.findViewById(R.id.tv_popcenter_query).performClick();
        // The new book takes a cell before the add cell, so the count grows by exactly one.
        waitFor("book made", () -> grid.getChildCount() == before + 1);
        assertEquals("创建账本成功", toast());
    }
}
