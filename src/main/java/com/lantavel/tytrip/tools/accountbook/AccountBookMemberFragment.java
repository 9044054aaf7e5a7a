/*
 * Shows the members of one account book grouped in an expandable list. onInitPage reads the
 * ExpenseRecord given to newInstance and requests the members under id 45. A successful response
 * fills the stats adapter, hides the empty state and expands every group. A network error or
 * non-200 response shows the empty state instead.
 */
package com.lantavel.tytrip.tools.accountbook;

import okhttp3.Request;
import okhttp3.Response;

import android.os.Bundle;

import com.lantavel.tytrip.app.BaseFragment;
import com.lantavel.tytrip.config.JsonHandler;
import com.lantavel.tytrip.config.RequestFactory;
import com.lantavel.tytrip.config.TypedMap;
import com.lantavel.tytrip.model.ExpenseGroup;
import com.lantavel.tytrip.model.ExpenseRecord;
import com.lantavel.tytrip.tools.screens.AccountShareFragment;
import com.lantavel.tytrip.widget.LoadingDialog;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

//账本成员
public class AccountBookMemberFragment extends BaseFragment<AccountShareFragment> {
    /**
     * Must match the key written by newInstance, or onInitPage reads null and sends no request.
     */
    private static final String ACCOUNT_BOOK_KEY = "AccountBookBean";

    @Override
    protected Class<AccountShareFragment> getPageClass() {
        return AccountShareFragment.class;
    }

    public static AccountBookMemberFragment newInstance(ExpenseRecord bean) {
        AccountBookMemberFragment fragment = new AccountBookMemberFragment();
        Bundle args = new Bundle();
        args.putSerializable(ACCOUNT_BOOK_KEY, bean);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected void onInitPage() {
        // Relies on newInstance having set the arguments; otherwise getArguments() is null.
        ExpenseRecord bean = (ExpenseRecord) getArguments().getSerializable(ACCOUNT_BOOK_KEY);

        if (bean != null) {
            Map<String,String> params = new HashMap<>();
            params.put("cid",bean.buildFieldString());
            // Id 45 is the only id that onResultChanged acts on.
            RequestFactory.newPlainGetRequest(45, "/coins/v1/getCoinMember", params)
                    .setCallback(this).execute();
        }
    }

    @Override
    public void onLoadingChanged(boolean loading, int id) {
        // The dialog is shown for any request, and onRequestDone dismisses it.
        LoadingDialog.getInstance().show(host, "");
    }

    @Override
    public void onRequestDone(int id) {
        LoadingDialog.getInstance().dismiss();
    }

    @Override
    public void onErrorChanged(Request request, Response info, Exception e) {
        super.onErrorChanged(request, info, e);
        // The view may already be gone when the error arrives.
        if (view != null) {
            view.setEmptyVisible(true);
        }
    }

    @Override
    public void onResultChanged(int id, int state, String json, Bundle args) {
        if (45 == id) {
            if (200 == state) {
                TypedMap<String, Object> map = JsonHandler.parseCoinMembers(json);

                // Each ExpenseGroup becomes one group in the list.
                List<ExpenseGroup> bookList = map.getList("list", ExpenseGroup.class);
                view.getStatsAdapter().setData(bookList);
                view.setEmptyVisible(false);
                // Called after setData so the newly added groups are the ones expanded.
                view.expandAll();
            } else {
                showToast(JsonHandler.parseError(json).getMessage());
                view.setEmptyVisible(true);
            }
        }
    }

}
