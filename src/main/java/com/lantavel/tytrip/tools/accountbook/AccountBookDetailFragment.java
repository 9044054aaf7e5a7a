/*
 * Shows how one account book's spending splits by category. onInitPage reads the ExpenseRecord
 * passed to newInstance and requests the category breakdown under id 44. onResultChanged sends the
 * returned list to both the pie-chart adapter and the list adapter. The three click listeners then
 * switch the centre display between the overall total and one category's details. A failed or
 * non-200 response calls setAccountVisible(true); a successful one calls setAccountVisible(false).
 */
package com.lantavel.tytrip.tools.accountbook;

import okhttp3.Request;
import okhttp3.Response;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.lantavel.tytrip.R;
import com.lantavel.tytrip.app.BaseFragment;
import com.lantavel.tytrip.config.JsonHandler;
import com.lantavel.tytrip.config.RequestFactory;
import com.lantavel.tytrip.config.TypedMap;
import com.lantavel.tytrip.model.ExpenseRecord;
import com.lantavel.tytrip.model.RouteInfo;
import com.lantavel.tytrip.tools.screens.AccountConsumptionFragment;
import com.lantavel.tytrip.widget.LoadingDialog;
import com.lantavel.tytrip.widget.piechart.OnPieItemSelectedListener;
import com.lantavel.tytrip.widget.piechart.PieChartView;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

//账本详情
public class AccountBookDetailFragment extends BaseFragment<AccountConsumptionFragment> implements View.OnClickListener, AdapterView.OnItemClickListener, OnPieItemSelectedListener {
    /**
     * Bundle key that newInstance writes and onInitPage reads; both must use the same string or
     * the book is lost.
     */
    private static final String ACCOUNT_BOOK_KEY = "AccountBookBean";
    /**
     * Total taken from the last successful id-44 response, so a centre click can show it again
     * later; it stays null until that response arrives.
     */
    private String payTotal;

    @Override
    protected Class<AccountConsumptionFragment> getPageClass() {
        return AccountConsumptionFragment.class;
    }

    public static AccountBookDetailFragment newInstance(ExpenseRecord accountBookBean) {
        AccountBookDetailFragment fragment = new AccountBookDetailFragment();
        Bundle args = new Bundle();
        args.putSerializable(ACCOUNT_BOOK_KEY, accountBookBean);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected void onInitPage() {
        // getArguments() is null when the fragment was not built through newInstance, so this line
        // relies on that factory being used.
        ExpenseRecord bean = (ExpenseRecord) getArguments().getSerializable(ACCOUNT_BOOK_KEY);

        if (bean != null) {
            Map<String,String> params = new HashMap<>();
            params.put("cid",bean.buildFieldString());

            // Id 44 tags the request; onResultChanged only handles results carrying this same
            // number.
            RequestFactory.newPlainGetRequest(44, "/coins/v1/getPayGenre", params)
                    .setCallback(this).execute();
        }

        // The listeners are registered even when bean is null and no data request was sent.
        view.setPieChartListener(this);
        view.setCenterClickListener(this);
        view.setItemClickListener(this, R.id.lv_account_con);
    }

    /**
     * 显示加载中
     *
     * @param loading
     * @param id
     */
    @Override
    public void onLoadingChanged(boolean loading, int id) {
        // The dialog is shown whatever the loading flag says; onRequestDone is what hides it.
        LoadingDialog.getInstance().show(host, "");
    }

    /**
     * 隐藏加载中
     *
     * @param id
     */
    @Override
    public void onRequestDone(int id) {
        LoadingDialog.getInstance().dismiss();
    }

    /**
     * 错误回调
     *
     * @param request
     * @param info
     * @param e
     */
    @Override
    public void onErrorChanged(Request request, Response info, Exception e) {
        super.onErrorChanged(request, info, e);
        // The error can arrive after the page's view is gone, hence the null check.
        if (view != null) {
            view.setAccountVisible(true);
        }
    }

    /**
     * 请求成功的回调
     *
     * @param id
     * @param state
     * @param json
     * @param args
     */
    @Override
    public void onResultChanged(int id, int state, String json, Bundle args) {
        if (44 == id) {
            if (200 == state) {
                TypedMap<String, Object> map = JsonHandler.parseCoinGenres(json);

                payTotal = map.getString("payTotal");
                List<RouteInfo> ConsumptionInfoList = map.getList("list", RouteInfo.class);
                // true with a null item puts the centre into total mode, showing payTotal.
                view.setConsumptionInfo(true, payTotal, null);
                // The same list backs both adapters, which is what lets onItemClick turn a list
                // row into a slice index.
                view.getChartAdapter().setData(ConsumptionInfoList);
                view.getConsumptionAdapter().setData(ConsumptionInfoList);
                view.setAccountVisible(false);
            } else {
                showToast(JsonHandler.parseError(json).getMessage());
                view.setAccountVisible(true);
            }
        }
    }

    /**
     * 饼图扇区选中时的回调
     *
     * @param view
     * @param position
     * @param text
     * @param textDimension
     * @param value
     * @param ticks
     * @param offset
     */
    @Override
    public void onItemSelected(PieChartView view, int position, String text, float textDimension, float value, boolean ticks, float offset) {
        // position is a slice index into the chart adapter; false with an empty total switches the
        // centre to this one category.
        RouteInfo item = this.view.getChartAdapter().getConsumption(position);
        this.view.setConsumptionInfo(false, "", item);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Row 0 selects nothing; row 3 selects slice 2, because rows are shifted by one against
        // slices.
        if (position > 0) {
            this.view.selectSlice(position - 1);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_condis_center:
                // Brings back the total saved by the last successful load after a slice had
                // replaced it.
                view.setConsumptionInfo(true, payTotal, null);
                break;
        }
    }
}
