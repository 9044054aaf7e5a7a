/*
 * Supplies only the layout for the account count screen. initViews binds nothing, so the layout
 * shows exactly as inflated.
 */
package com.lantavel.tytrip.tools.screens;

import com.lantavel.tytrip.R;
import com.lantavel.tytrip.app.BaseBodyView;

public class AccountCountFragment extends BaseBodyView {
    @Override
    public int getLayoutId() {
        return R.layout.ac_account_count;
    }

    @Override
    public void initViews() {

    }


}
