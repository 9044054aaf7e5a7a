/*
 * Shows statistics for the stored account book in two tabs hosted in one container, a member share
 * view and a consumption detail view, switched by a radio group. Each tab's fragment is created
 * once and tagged. After that it is only shown or hidden, so switching keeps its state.
 * hideFragments hides whichever fragments exist before the chosen one is shown or added in the
 * same transaction. The share tab is shown first.
 */
package com.lantavel.tytrip.tools.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.widget.RadioGroup;

import com.lantavel.tytrip.R;
import com.lantavel.tytrip.app.FragmentBaseActivity;
import com.lantavel.tytrip.model.ExpenseRecord;
import com.lantavel.tytrip.model.AddressInfo;
import com.lantavel.tytrip.model.ProfileInfo;
import com.lantavel.tytrip.tools.accountbook.AccountBookDetailFragment;
import com.lantavel.tytrip.tools.accountbook.AccountBookMemberFragment;
import com.lantavel.tytrip.tools.screens.AccountCountFragment;
import com.lantavel.tytrip.util.StreamHandler;

public class AccountCountActivity extends FragmentBaseActivity<AccountCountFragment> 
		implements RadioGroup.OnCheckedChangeListener{
	
	/**
	 * Read from storage in onInitPage and may be null; then the title is left unset and null is
	 * handed to whichever fragment is created.
	 */
	private ExpenseRecord currentBook;
	private AccountBookDetailFragment consumptionFragment = null;

	private AccountBookMemberFragment shareFragment = null;

	private final String TAG_CONSUMPTION = "AccountConsumption";
	private final String TAG_SHARE = "AccountShare";
	private String currentTag = TAG_SHARE;

	@Override
	protected Class<AccountCountFragment> getPageClass() {
		return AccountCountFragment.class;
	}

	@Override
	protected void onInitPage(Bundle savedInstanceState) {
		AddressInfo profile = app.getUserInfo();
		String userId = profile.getName();
		currentBook = StreamHandler.loadAccountBook(appContext, userId);
		if(currentBook != null) {
			String title = currentBook.buildLabel();
			page.setTitle(title);
		}
		// Called directly, before the listener is attached, so the first display does not go
		// through onCheckedChanged.
		showShareFragment();
		page.setCheckedListener(this, R.id.rg_account_count);
	}
	
	public static void start(Context context) {
		Intent intent = new Intent(context, AccountCountActivity.class);
		context.startActivity(intent);
	}
	
	/**
	 * Only fragments already created are passed to the transaction; fields lost on recreation are
	 * looked up by tag, and a null field then means that fragment was never added.
	 */
	private void hideFragments(FragmentTransaction transaction) {
		FragmentManager fm = getSupportFragmentManager();
		if (consumptionFragment == null) {
			consumptionFragment = (AccountBookDetailFragment) fm.findFragmentByTag(TAG_CONSUMPTION);
		}
		if (shareFragment == null) {
			shareFragment = (AccountBookMemberFragment) fm.findFragmentByTag(TAG_SHARE);
		}
		if (consumptionFragment != null) {
			transaction.hide(consumptionFragment);
		}
		if (shareFragment != null) {
			transaction.hide(shareFragment);
		}
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int id) {
		switch (id) {
		case R.id.rb_accountcount_share:
			showShareFragment();
			break;
		case R.id.rb_accountcount_cons:
			currentTag = TAG_CONSUMPTION;

			FragmentManager fm = getSupportFragmentManager();
			FragmentTransaction transaction = fm.beginTransaction();

			// Looked up before hideFragments runs; hiding and then showing the same fragment in
			// one transaction leaves it shown, because the steps apply in the order they were
			// added.
			Fragment fragment = fm.findFragmentByTag(TAG_CONSUMPTION);
			hideFragments(transaction);
			if (fragment != null) {
				transaction.show(fragment);
			} else {
				// First visit only: the fragment is built for currentBook and tagged, so later
				// switches and hideFragments can find it.
				consumptionFragment = AccountBookDetailFragment.newInstance(currentBook);
				transaction.add(R.id.fl_accountcount_body, consumptionFragment, TAG_CONSUMPTION);
			}
			transaction.commit();
			break;
		default:
			break;
		}
	}
	
	/**
	 * Mirrors the consumption branch for the share tab and sets currentTag the same way.
	 */
	private void showShareFragment() {
		currentTag = TAG_SHARE;

		FragmentManager fm = getSupportFragmentManager();
		FragmentTransaction transaction = fm.beginTransaction();

		Fragment fragment = fm.findFragmentByTag(TAG_SHARE);
		hideFragments(transaction);
		if (fragment != null) {
			transaction.show(fragment);
		} else {
			shareFragment = AccountBookMemberFragment.newInstance(currentBook);
			transaction.add(R.id.fl_accountcount_body, shareFragment, TAG_SHARE);
		}
		transaction.commit();
	}

}
