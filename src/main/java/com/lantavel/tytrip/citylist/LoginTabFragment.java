package com.lantavel.tytrip.citylist;

import android.os.Bundle;
import android.support.v4.c.ae;
import android.widget.RadioGroup;

import com.lantavel.tytrip.R;
import com.lantavel.tytrip.activity.LoginRegistrationActivity;
import com.lantavel.tytrip.app.BaseFragment;
import com.lantavel.tytrip.page.ILTabFragment;

/**
 * 登陆
 */
public class LoginTabFragment extends BaseFragment<ILTabFragment> implements RadioGroup.OnCheckedChangeListener{

	private LoginRegistrationActivity activity;
	private Bundle arguments2;
	private int checkedId = R.id.rb_login;
	private RegisterFragment registerFragment;

	@Override
	protected Class<ILTabFragment> getPageClass() {
		return ILTabFragment.class;
	}
	
	public static LoginTabFragment newInstance7(Bundle b){
		LoginTabFragment fragment = new LoginTabFragment();
		fragment.c(b);
		return fragment;
	}

	@Override
	protected void getLayoutId() {
		activity = (LoginRegistrationActivity) host2;
		view.setCheckedListener(this, R.id.rg_login_reg);
		int tabId = c().getInt("id", R.id.rb_login);
		view.checkTab(tabId);
	}

	/** Arguments kept in this fragment's own field. */
	@Override
	public Bundle c() {
		return arguments2;
	}
	@Override
	public void c(Bundle bundle) {
		this.arguments2 = bundle;
	}
	
	private void switchFragment(ae fragment, int id){
		checkedId = id;
		replaceChildFragment(R.id.ll_loginreg_body, fragment);
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		switch (checkedId) {
		case R.id.rb_login:
			if(registerFragment != null){
				registerFragment.setCodeEnabled(false);
			}
			switchFragment(LoginFragment.newInstance6(), R.id.rb_login);
			break;
		case R.id.rb_register:
			registerFragment = RegisterFragment.newInstance8();
			switchFragment(registerFragment, R.id.rb_register);
			break;
		default:
			break;
		}
	}

}
