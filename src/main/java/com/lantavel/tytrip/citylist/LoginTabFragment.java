/*
 * Hosts the login and register tabs inside LoginRegistrationActivity, swapping a new child
 * fragment into ll_loginreg_body each time the radio selection changes. The tab first selected
 * comes from the "id" argument, defaulting to the login tab.
 */
package com.lantavel.tytrip.citylist;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.widget.RadioGroup;

import com.lantavel.tytrip.R;
import com.lantavel.tytrip.activity.LoginRegistrationActivity;
import com.lantavel.tytrip.app.BaseFragment;

/**
 * 登陆
 */
public class LoginTabFragment extends BaseFragment<com.lantavel.tytrip.misc.LoginTabFragment> implements RadioGroup.OnCheckedChangeListener{

	private LoginRegistrationActivity activity;
	private Bundle arguments2;
	private int checkedId = R.id.rb_login;
	private RegisterFragment registerFragment;

	@Override
	protected Class<com.lantavel.tytrip.misc.LoginTabFragment> getPageClass() {
		return com.lantavel.tytrip.misc.LoginTabFragment.class;
	}
	
	public static LoginTabFragment newInstance(Bundle b){
		LoginTabFragment fragment = new LoginTabFragment();
		fragment.setArguments(b);
		return fragment;
	}

	@Override
	protected void onInitPage() {
		activity = (LoginRegistrationActivity) host;
		view.setCheckedListener(this, R.id.rg_login_reg);
		// newInstance stores the Bundle as arguments; callers pass a tab radio id under "id".
		int tabId = getArguments().getInt("id", R.id.rb_login);
		view.checkTab(tabId);
	}

	
	private void switchFragment(Fragment fragment, int id){
		checkedId = id;
		replaceChildFragment(R.id.ll_loginreg_body, fragment);
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		switch (checkedId) {
		case R.id.rb_login:
			// The old register fragment's error hints are turned off before the login fragment
			// replaces it.
			if(registerFragment != null){
				registerFragment.disableErrorHints();
			}
			switchFragment(LoginFragment.newInstance(), R.id.rb_login);
			break;
		case R.id.rb_register:
			// A new register fragment is made on each switch and kept so a later switch back to
			// login can reach it.
			registerFragment = RegisterFragment.newInstance();
			switchFragment(registerFragment, R.id.rb_register);
			break;
		default:
			break;
		}
	}

}
