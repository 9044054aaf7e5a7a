/*
 * Shows how the current user's spending is split across categories as a pie chart with a matching
 * list. onInitPage loads the user's account book from storage and sends request 44 with its field
 * string as "cid". The reply fills both adapters and puts the total in the chart's centre. Picking
 * a pie slice shows that slice in the centre, tapping the centre restores the total, and tapping a
 * list row selects the matching slice.
 */
package com.lantavel.tytrip.tools.activity;

import okhttp3.Response;
import okhttp3.Request;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.lantavel.tytrip.R;
import com.lantavel.tytrip.app.BaseActivity;
import com.lantavel.tytrip.config.JsonHandler;
import com.lantavel.tytrip.config.RequestFactory;
import com.lantavel.tytrip.config.TypedMap;
import com.lantavel.tytrip.model.ExpenseRecord;
import com.lantavel.tytrip.model.RouteInfo;
import com.lantavel.tytrip.tools.screens.ConsumptionDistributionFragment;
import com.lantavel.tytrip.util.StreamHandler;
import com.lantavel.tytrip.widget.LoadingDialog;
import com.lantavel.tytrip.widget.piechart.OnPieItemSelectedListener;
import com.lantavel.tytrip.widget.piechart.PieChartView;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 消费分布
 *
 */
public class ConsumptionDistributionPersonalActivity extends BaseActivity<ConsumptionDistributionFragment> implements AdapterView.OnItemClickListener, OnPieItemSelectedListener {

    /**
     * Total from the last successful reply, kept so a tap on the chart centre can show it again
     * after a slice was picked.
     */
    private String payTotal;

    @Override
    protected Class<ConsumptionDistributionFragment> getPageClass() {
        return ConsumptionDistributionFragment.class;
    }

    @Override
    protected void onInitPage(Bundle args) {
        // Assumes a signed-in user and a stored account book, since both are dereferenced without
        // checks.
        final ExpenseRecord expenseRecord = StreamHandler.loadAccountBook(appContext, app.getUserInfo().getName());

        Map<String, String> params = new HashMap<>();
        params.put("cid", expenseRecord.buildFieldString());
        RequestFactory.newPlainGetRequest(44, "/coins/v1/getPayGenre", params).setCallback(this).execute();

        page.setPieItemSelectedListener(this);
        page.setCenterClickListener(this);
        page.setItemClickListener(this, R.id.lv_con_dis);
    }

    public static void start(Context context) {
        Intent intent = new Intent(context, ConsumptionDistributionPersonalActivity.class);
        context.startActivity(intent);
    }

    /**
     * Shows the dialog on every loading change; onRequestDone dismisses it.
     */
    @Override
    public void onLoadingChanged(boolean isLoading, int idty) {
        LoadingDialog.getInstance().show(self, "");
    }

    @Override
    public void onRequestDone(int idty) {
        LoadingDialog.getInstance().dismiss();
    }

    @Override
    public void onErrorChanged(Request request, Response info, Exception error) {
        super.onErrorChanged(request, info, error);
        if (page != null) {
            page.setEmptyVisible(true);
        }
    }

    @Override
    public void onResultChanged(int idty, int code, String body, Bundle data) {
        if (44 == idty) { // 获取消费渠道
            if (200 == code) {
                // Both adapters get the same list, so a pie slice index and a list row refer to
                // the same category once the header offset is applied.
                final TypedMap<String, Object> map = JsonHandler.parseCoinGenres(body);

                payTotal = map.getString("payTotal");
                List<RouteInfo> list = map.getList("list", RouteInfo.class);

                page.updateChart(true, payTotal, null);
                page.getPieAdapter().setData(list);
                page.getListAdapter().setData(list);

                page.setEmptyVisible(false);
            } else {
                showToast(JsonHandler.parseError(body).getMessage());
                page.setEmptyVisible(true);
            }
        }
    }

    /**
     * location indexes the pie adapter; the chart centre switches from the total to that
     * category's entry.
     */
    @Override
    public void onItemSelected(PieChartView chart, int location, String colorGroup, float degrees, float rawX, boolean isChange, float sweepAngle) {
        final RouteInfo item = page.getPieAdapter().getConsumption(location);
        page.updateChart(false, "", item);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Row 0 is the list header and does nothing; row 3, for example, selects pie slice 2.
        if (position > 0) {
            page.selectPieItem(position - 1);     // -1: 加一个header
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);

        int id = v.getId();

        switch (id) {
            // Tapping the centre goes back to the total view, using payTotal from the last reply.
            case R.id.ll_condis_center:
                page.updateChart(true, payTotal, null);
                break;
        }
    }
}
