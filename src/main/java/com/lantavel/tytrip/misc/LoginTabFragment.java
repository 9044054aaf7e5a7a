/*
 * Fragment holding the login/registration radio group; checkTab selects the button with the given
 * view id, so initViews must run first to set radioGroup.
 */
package com.lantavel.tytrip.misc;

import android.widget.RadioGroup;

import com.lantavel.tytrip.R;
import com.lantavel.tytrip.app.BaseBodyPage;

public class LoginTabFragment extends BaseBodyPage {

    private RadioGroup radioGroup;

    @Override
    public int getLayoutId() {
        return R.layout.fg_login_regist;
    }

    @Override
    public void initViews() {
        radioGroup = (RadioGroup) findView(R.id.rg_login_reg);

    }

    public void checkTab(int id){
        radioGroup.check(id);
    }

}
