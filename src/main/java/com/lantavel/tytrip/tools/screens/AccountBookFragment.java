/*
 * Builds the account-book screen body: it binds the title, amount summary and detail list views,
 * gives the list a header row and an adapter, and loads a local drawable as the background through
 * the image loader. Callers fill the screen through setTitle, showAmounts and the adapter from
 * getDetailAdapter. They choose which of the list, add and add-member panels is visible with
 * showMemberInfo. initViews must run first, since every other method uses fields it assigns.
 */
package com.lantavel.tytrip.tools.screens;

import android.annotation.SuppressLint;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.lantavel.tytrip.R;
import com.lantavel.tytrip.app.BaseBodyView;
import com.lantavel.tytrip.config.ImageOptions;
import com.lantavel.tytrip.tools.adapter.AccountBookAdapter;

public class AccountBookFragment extends BaseBodyView {

    private TextView titleView;
    private View listLayout;
    private View addLayout;
    private View addIcon;
    private View addMemberLayout;
    private TextView incomeView;
    private TextView balanceView;
    private TextView payView;

    private AccountBookAdapter accountAdapter;

    @Override
    public int getLayoutId() {
        return R.layout.ac_account_book;
    }

    @SuppressLint("InflateParams")
    @Override
    public void initViews() {
        hideTitleBar();

        titleView = (TextView) findView(R.id.tv_accountbook_titlename);
        ListView listView = (ListView) findView(R.id.lv_accountbook_detail);
        listLayout = findView(R.id.rl_accountbook_list);
        addIcon = findView(R.id.iv_accountbook_add1);
        addLayout = findView(R.id.rl_accountbook_add);
        addMemberLayout = findView(R.id.rl_accountbook_addmember);
        incomeView = (TextView) findView(R.id.tv_accountbook_income);
        balanceView = (TextView) findView(R.id.tv_accountbook_balance);
        payView = (TextView) findView(R.id.tv_accountbook_pay);

        // The header is inflated with no parent and added before setAdapter, the order that older
        // ListView versions require.
        View headerView = LayoutInflater.from(activityContext).inflate(R.layout.item_accountbook_header, null);
        listView.addHeaderView(headerView);

        accountAdapter = new AccountBookAdapter(activityContext);
        listView.setAdapter(accountAdapter);

        ImageView bgImage = (ImageView) findView(R.id.iv_image_bg);
        ImageLoader.getInstance().displayImage("drawable://" + R.drawable.bg_accountbook,
                bgImage, ImageOptions.defaultOptions().build());

    }

    public void setTitle(final String title) {
        titleView.setText(title);
    }

    public AccountBookAdapter getDetailAdapter() {
        return accountAdapter;
    }

    public void showAmounts(String income, String pay, String balance) {
        incomeView.setText(income);
        balanceView.setText(balance);
        payView.setText(pay);
    }

    /**
     * With records, the list shows and the add panel hides. The member count only matters when
     * intent is "1": fewer than 2 members shows the add-member panel instead of the add icon. For
     * other intents, the icon keeps whatever visibility it had. Without records, the add icon
     * always shows, and intent "1" with fewer than 2 members picks the add-member panel over the
     * add panel. For example, recordSize 0, intent "1" and memberSize 1 give the add-member panel
     * plus the icon.
     */
    public void showMemberInfo(String intent, int recordSize, int memberSize) {
        if (recordSize > 0) {
            listLayout.setVisibility(View.VISIBLE);
            addLayout.setVisibility(View.GONE);
            addMemberLayout.setVisibility(View.GONE);
            if ("1".equals(intent)) {
                if (memberSize < 2) {
                    addMemberLayout.setVisibility(View.VISIBLE);
                    addIcon.setVisibility(View.GONE);
                } else {
                    addMemberLayout.setVisibility(View.GONE);
                    addIcon.setVisibility(View.VISIBLE);
                }
            }
        } else {
            if ("1".equals(intent) && memberSize < 2) {
                listLayout.setVisibility(View.GONE);
                addMemberLayout.setVisibility(View.VISIBLE);
                addLayout.setVisibility(View.GONE);
            } else {
                listLayout.setVisibility(View.GONE);
                addMemberLayout.setVisibility(View.GONE);
                addLayout.setVisibility(View.VISIBLE);
            }
            addIcon.setVisibility(View.VISIBLE);
        }
    }
}
