/*
 * Drives the spending breakdown page: a pie chart sits in the list header above a per-category
 * list, and each has its own adapter that callers fetch and fill. setConsumptionInfo makes the
 * chart's center show either the overall total or one slice's details. Callers wire slice
 * selection and center clicks through the listener setters, and selectSlice selects a slice from
 * code. initViews must run first because every other method uses the views it binds.
 */
package com.lantavel.tytrip.tools.screens;

import android.annotation.SuppressLint;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.lantavel.tytrip.R;
import com.lantavel.tytrip.app.BaseBodyPage;
import com.lantavel.tytrip.model.ExpenseCategory;
import com.lantavel.tytrip.model.RouteInfo;
import com.lantavel.tytrip.tools.adapter.ConsumptionAdapter;
import com.lantavel.tytrip.tools.adapter.PieChartAdapter;
import com.lantavel.tytrip.util.MinAmountUtils;
import com.lantavel.tytrip.widget.piechart.OnPieItemSelectedListener;
import com.lantavel.tytrip.widget.piechart.PieChartView;

public class AccountConsumptionFragment extends BaseBodyPage {

    private PieChartView pieChart;
    private ConsumptionAdapter consumptionAdapter;
    private PieChartAdapter chartAdapter;
    private View chartCenter;
    private TextView chartNameView;
    private TextView chartPriceView;
    private TextView chartPercentView;
    private TextView accountView;


    @Override
    public int getLayoutId() {
        return R.layout.fg_account_consumption;
    }

    @SuppressLint("InflateParams")
    @Override
    public void initViews() {
        ListView listView = (ListView) findView(R.id.lv_account_con);
        accountView = (TextView) findView(R.id.tv_account);


        View pieChartHeader = LayoutInflater.from(activityContext).inflate(R.layout.item_consumption_distribution_chart, null);
        listView.addHeaderView(pieChartHeader);

        // The chart and its center views live inside the inflated header, so they are looked up on
        // the header view rather than through findView.
        pieChart = (PieChartView) pieChartHeader.findViewById(R.id.pcv_condis_chart);
        chartAdapter = new PieChartAdapter();
        pieChart.setAdapter(chartAdapter);


        consumptionAdapter = new ConsumptionAdapter(activityContext);
        listView.setAdapter(consumptionAdapter);

        chartCenter = pieChartHeader.findViewById(R.id.ll_condis_center);
        chartNameView = (TextView) pieChartHeader.findViewById(R.id.tv_condis_chartname);
        chartPriceView = (TextView) pieChartHeader.findViewById(R.id.tv_condis_chartprice);
        chartPercentView = (TextView) pieChartHeader.findViewById(R.id.tv_condis_chartprecent);

    }

    /**
     * When totalAmount is true, only amount is read and routeInfo is not touched. The price view
     * then gets a total label, two line breaks and the yen-prefixed amount, while name and percent
     * are blanked. Otherwise routeInfo must be non-null and have a category. Its subtitle is shown
     * as the price, and its title, passed through MinAmountUtils.checkMinimumAmount, is shown as
     * the percent.
     */
    public void setConsumptionInfo(boolean totalAmount, String amount, RouteInfo routeInfo) {
        if (totalAmount) {
            chartCenter.setBackgroundResource(R.drawable.bg_circle_charview);
            String totalString = "总消费";
            chartNameView.setText("");
            chartPriceView.setText(totalString + "\n\n￥" + amount);
            chartPercentView.setText("");

        } else {
            // A different center background marks the single-slice state, as opposed to the total
            // state.
            chartCenter.setBackgroundResource(R.drawable.bg_picchartinner_book);
            ExpenseCategory consumption = routeInfo.getCategory();
            chartNameView.setText(consumption.getName());
            chartPriceView.setText("￥" + routeInfo.getSubtitle());
            chartPercentView.setText(MinAmountUtils.checkMinimumAmount(routeInfo.getTitle())+"%");
        }
    }

    public void setCenterClickListener(View.OnClickListener listener) {
        chartCenter.setOnClickListener(listener);
    }

    public void setPieChartListener(OnPieItemSelectedListener listener) {
        pieChart.setOnItemSelectedListener(listener);
    }

    public void selectSlice(int position) {
        pieChart.selectItem(position, true, true);
    }

    public PieChartAdapter getChartAdapter() {
        return chartAdapter;
    }

    public ConsumptionAdapter getConsumptionAdapter() {
        return consumptionAdapter;
    }

    public void setAccountVisible(boolean isVisible) {
        if (isVisible)
            accountView.setVisibility(View.VISIBLE);
        else
            accountView.setVisibility(View.GONE);
    }

}
