/*
 * Activity base that adds helpers for putting fragments into its layout and for starting other
 * activities for a result. Both fragment helpers commit through the support fragment manager.
 * startPage always sends a Bundle of extras and creates an empty one when none is given.
 */
package com.lantavel.tytrip.app;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;

/**
 * 继承自V4包
 */
public abstract class FragmentBaseActivity<V extends BaseBodyView> extends BaseActivity<V> {

	/**
	 * Adding ends the transaction with commit(), the same as replaceFragment below.
	 */
	protected void addFragment(int id, Fragment fragment) {
		FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
		fragmentTransaction.add(id, fragment);
		fragmentTransaction.commit();
	}
	
	protected void replaceFragment(int id, Fragment fragment) {
		FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
		fragmentTransaction.replace(id, fragment);
		fragmentTransaction.commit();
	}
	
	public void startPage(Class<? extends Activity> page, int resultCode, Bundle extra) {
		 if(extra == null){
			 extra = new Bundle();
		 }
		 Intent intent = new Intent(appContext,page);
		 intent.putExtras(extra);
         // resultCode is passed as the request code that comes back in onActivityResult.
         startActivityForResult(intent,resultCode);
    }

}
