/*
 * Shows spending split by category as a list whose header holds a pie chart with a center panel.
 * initViews adds the chart header, wires a PieChartAdapter to the chart and sets the list adapter.
 * Callers fill both adapters through the getters, attach the center-click and slice-selection
 * listeners, and call updateChart to switch the center text between the overall total and one
 * category. setEmptyVisible toggles the hint text shown when there is nothing to list.
 */
package com.lantavel.tytrip.tools.screens;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.lantavel.tytrip.R;
import com.lantavel.tytrip.app.BaseBodyView;
import com.lantavel.tytrip.model.ExpenseCategory;
import com.lantavel.tytrip.model.RouteInfo;
import com.lantavel.tytrip.tools.adapter.ConsumptionAdapter;
import com.lantavel.tytrip.tools.adapter.PieChartAdapter;
import com.lantavel.tytrip.util.MinAmountUtils;
import com.lantavel.tytrip.widget.piechart.OnPieItemSelectedListener;
import com.lantavel.tytrip.widget.piechart.PieChartView;

public class ConsumptionDistributionFragment extends BaseBodyView {

	private TextView tv_con_dis;
	private PieChartAdapter pieAdapter;
	private ConsumptionAdapter listAdapter;
	private View ll_condis_center;
	private TextView tv_condis_chartname;
	private TextView tv_condis_chartprice;
	private TextView tv_condis_chartprecent;
	private PieChartView pieChart;

	/**
	 * 饼图适配器
	 */
	public PieChartAdapter getPieAdapter() {
		return pieAdapter;
	}

	@Override
	public int getLayoutId() {
		return R.layout.ac_consumption_distribution;
	}

	@Override
	public void initViews() {
		setTitleRes(R.string.account_consumption);
		ListView lv = (ListView) findView(R.id.lv_con_dis);
		tv_con_dis = (TextView) findView(R.id.tv_con_dis);

		// 初始化中间部分
		View picChartHeader = LayoutInflater.from(appContext).inflate(
				R.layout.item_consumption_distribution_chart, null);
		// The header is added before lv.setAdapter, the order older ListView versions require.
		lv.addHeaderView(picChartHeader);
		pieChart = (PieChartView) picChartHeader
				.findViewById(R.id.pcv_condis_chart);
		pieAdapter = new PieChartAdapter();
		pieChart.setAdapter(pieAdapter);

		// 设置列表适配器
		listAdapter = new ConsumptionAdapter(appContext);
		lv.setAdapter(listAdapter);

		// 饼状图
		ll_condis_center = picChartHeader.findViewById(R.id.ll_condis_center);
		tv_condis_chartname = (TextView) picChartHeader
				.findViewById(R.id.tv_condis_chartname);
		tv_condis_chartprice = (TextView) picChartHeader
				.findViewById(R.id.tv_condis_chartprice);
		// 百分比
		tv_condis_chartprecent = (TextView) picChartHeader
				.findViewById(R.id.tv_condis_chartprecent);

	}

	/**
	 * 更新饼图的值
	 * 
	 * @param isDisplayTotalMoney
	 *            是否在饼图内显示总价格
	 */
	public void updateChart(boolean isDisplayTotalMoney,
			String totalMoney, RouteInfo routeInfo) {

		// In total mode routeInfo is not read, so it may be null; the price field alone carries
		// label and amount on separate lines, e.g. totalMoney "120.50" shows 总消费, a blank line,
		// then ￥120.50.
		if (isDisplayTotalMoney) {

			// 更新底图的值
			ll_condis_center.setBackgroundResource(R.drawable.bg_circle_charview);
			tv_condis_chartname.setText("");
			tv_condis_chartprice.setText("总消费\n\n￥" + totalMoney);
			tv_condis_chartprecent.setText("");

		} else {

			// 不同的背景图
			ll_condis_center.setBackgroundResource(R.drawable.bg_picchartinner_book);
			
			// In category mode routeInfo and its category must be non-null; the subtitle is shown
			// as the price and the title, passed through MinAmountUtils.checkMinimumAmount, as the
			// percentage.
			ExpenseCategory category = routeInfo.getCategory();
			
			tv_condis_chartname.setText(category.getName());
			tv_condis_chartprice.setText("￥" + routeInfo.getSubtitle());
			tv_condis_chartprecent.setText(MinAmountUtils.checkMinimumAmount(routeInfo.getTitle())
					+ "%");
		}
	}

	/**
	 * ll_condis_center exists only after initViews, so listeners must be set after it runs.
	 */
	public void setCenterClickListener(View.OnClickListener listener) {
		ll_condis_center.setOnClickListener(listener);
	}

	public void setPieItemSelectedListener(OnPieItemSelectedListener listener) {
		pieChart.setOnItemSelectedListener(listener);
	}

	/**
	 * 选中饼状
	 * 
	 * @param pos
	 */
	public void selectPieItem(int pos) {
		pieChart.selectItem(pos, true, true);
	}

	/**
	 * 获取列表适配器
	 * 
	 */
	public ConsumptionAdapter getListAdapter() {
		return listAdapter;
	}

	/**
	 * 显示或隐藏提示文字
	 * 
	 * @param visible
	 */
	public void setEmptyVisible(boolean visible) {
		if (visible) {
			tv_con_dis.setVisibility(View.VISIBLE);
		} else {
			tv_con_dis.setVisibility(View.GONE);
		}
	}

}
