/*
 * Hosts the personal and AA account-book lists as two tagged fragments in one container, and a
 * radio group switches between them. The selected fragment is shown and the other is hidden rather
 * than removed, so each keeps its state. The cType extra picks the first tab. Edit mode is toggled
 * by the title-right button and goes only to the current fragment; it also disables the page
 * options. While edit mode is on, back and the title back button turn it off instead of closing.
 */
package com.lantavel.tytrip.tools.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.View;
import android.widget.RadioGroup;

import com.lantavel.tytrip.R;
import com.lantavel.tytrip.app.FragmentBaseActivity;
import com.lantavel.tytrip.tools.accountbook.AccountBookListFragment;
import com.lantavel.tytrip.tools.accountbook.PersonalBookListFragment;
import com.lantavel.tytrip.tools.view.BooksSelectionActivityScreen;

/**
 * 
 * 记账本界面（包括个人和AA）
 * 
 */
public class BooksSelectionActivity extends FragmentBaseActivity<BooksSelectionActivityScreen> implements RadioGroup.OnCheckedChangeListener {

    private PersonalBookListFragment personalFragment = null;

    private AccountBookListFragment aaFragment = null;

    /**
     * Tags for finding existing fragments again through the FragmentManager, including after
     * recreation.
     */
    private final String personalTag = "PersonalBook";

    private final String aaTag = "AaBook";

    /**
     * Set by the two show methods; it decides which fragment receives edit-mode changes.
     */
    private String currentTag = personalTag;

    public static final String IS_EDIT_KEY = "isEdit";

    /**
     * True while edit mode is on; back actions end edit mode instead of leaving.
     */
    private boolean editing;

    @Override
    protected Class<BooksSelectionActivityScreen> getPageClass() {
        return BooksSelectionActivityScreen.class;
    }

    @Override
    protected void onInitPage(Bundle savedInstanceState) {

        // A missing or empty cType defaults to "0", which shows the personal book; any other value
        // opens the AA book.
        String cType = TextUtils.isEmpty(getIntent().getStringExtra("cType")) ? "0"
                : getIntent().getStringExtra("cType");
        if ("0".equals(cType))
            showPersonalBook();
        else
            showAaBook();

        page.restoreSelection();
        // The listener is attached after the first fragment is shown and the selection restored,
        // so a check change made by restoreSelection does not reach onCheckedChanged and show a
        // fragment twice.
        page.setCheckedListener(this, R.id.rg_booksselection);
    }

    public static void start(Activity act, String cid, String cType) {
        Intent i = new Intent(act, BooksSelectionActivity.class);
        i.putExtra("cid", cid);
        i.putExtra("cType", cType);
        act.startActivity(i);

        // overridePendingTransition exists from API level 5 on, hence the version check around the
        // custom animations.
        if (Build.VERSION.SDK_INT > 5) {
            act.overridePendingTransition(R.anim.accountbook_enter, R.anim.activity_exit3);
        }
    }

    private void hideFragments(FragmentTransaction transaction) {
        // Fields lost on recreation are looked up by tag.
        FragmentManager fm = getSupportFragmentManager();
        if (personalFragment == null) {
            personalFragment = (PersonalBookListFragment) fm.findFragmentByTag(personalTag);
        }
        if (aaFragment == null) {
            aaFragment = (AccountBookListFragment) fm.findFragmentByTag(aaTag);
        }
        // Each fragment that exists is hidden; the caller shows or adds the wanted one in the same
        // transaction.
        if (personalFragment != null) {
            transaction.hide(personalFragment);
        }

        if (aaFragment != null) {
            transaction.hide(aaFragment);
        }

    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        switch (checkedId) {
            case R.id.rb_bookselection_personal:
                showPersonalBook();
                break;
            case R.id.rb_bookselection_aa:
                showAaBook();
                break;
            default:
                break;
        }
    }

    private void showPersonalBook() {
        currentTag = personalTag;
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        // A fragment found by tag is reused; a new one is created and added only when none exists,
        // so repeated taps never stack copies in the container.
        android.support.v4.app.Fragment lastFragment = fragmentManager.findFragmentByTag(personalTag);
        hideFragments(transaction);
        if (lastFragment != null) {
            transaction.show(lastFragment);
        } else {
            personalFragment = PersonalBookListFragment.newInstance();
            transaction.add(R.id.fl_bookselection_body, personalFragment, personalTag);
        }
        // The transaction is committed, so the show or add and the hides are applied together.
        transaction.commit();
    }

    private void showAaBook() {
        currentTag = aaTag;
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        android.support.v4.app.Fragment lastFragment = fragmentManager.findFragmentByTag(aaTag);
        hideFragments(transaction);
        if (lastFragment != null) {
            transaction.show(lastFragment);
        } else {
            aaFragment = AccountBookListFragment.newInstance();
            transaction.add(R.id.fl_bookselection_body, aaFragment, aaTag);
        }
        transaction.commit();
    }

    @Override
    public void onBackPressed() {
        // While editing, back calls page.clickTitleRight() and the screen stays open.
        if (editing) {
            page.clickTitleRight();
        } else {
            super.onBackPressed();
            if (Build.VERSION.SDK_INT > 5) {
                overridePendingTransition(R.anim.activity_exit3, R.anim.accountbook_exit);
            }
        }
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.ll_title_back:
                if (editing) {
                    page.clickTitleRight();
                } else {
                    // The base class handles the back tap, and this screen's exit animation then
                    // replaces the default.
                    super.onClick(v);
                    if (Build.VERSION.SDK_INT > 5) {
                        overridePendingTransition(R.anim.activity_exit3, R.anim.accountbook_exit);
                    }
                }
                break;
            case R.id.ll_title_right:
                // Example: going from false to true shows complete, disables the options and puts
                // the current fragment in edit mode; the next tap reverses all three.
                editing = !editing;

                if (editing) {
                    page.setRightTitleRes(R.string.complete);
                } else {
                    page.setRightTitleRes(R.string.edit);
                }

                page.setOptionsEnabled(!editing);

                // Only the current fragment is told; the hidden one keeps the mode it last
                // received.
                if (aaTag.equals(currentTag)) {
                    if (aaFragment != null)
                        aaFragment.setEditMode(editing);
                } else {
                    if (personalFragment != null)
                        personalFragment.setEditMode(editing);
                }
                break;
            default:
                break;
        }

    }

}
