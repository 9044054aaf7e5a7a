package com.lantavel.tytrip.app;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.c.ae;
import android.support.v4.c.bd;

/**
 * 继承自V4包
 */
public abstract class FragmentBaseActivity<V extends BaseBodyView> extends BaseActivity<V> {

	/**
	 * Adding ends the transaction with h(), the same as replaceFragment below.
	 */
	protected void addFragment(int id, ae fragment) {
		bd fragmentTransaction = j().a();
		fragmentTransaction.a(id, fragment);
		fragmentTransaction.h();
	}
	
	protected void replaceFragment(int id, ae fragment) {
		bd fragmentTransaction = j().a();
		fragmentTransaction.b(id, fragment);
		fragmentTransaction.h();
	}
	
	/**
	 * A null extra becomes an empty Bundle. resultCode is passed as the request code of
	 * startActivityForResult.
	 */
	public void startPage(Class<? extends Activity> page, int resultCode, Bundle extra) {
		 if(extra == null){
			 extra = new Bundle();
		 }
		 Intent intent = new Intent(appContext,page);
		 intent.putExtras(extra);
         startActivityForResult(intent,resultCode);
    }

}
