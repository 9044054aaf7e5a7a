package com.lantavel.tytrip.tools.view;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.lantavel.tytrip.R;
import com.lantavel.tytrip.app.BaseBodyView;
import com.lantavel.tytrip.model.ExpenseCategory;
import com.lantavel.tytrip.model.Trip;
import com.lantavel.tytrip.tools.adapter.BillingDetailAdapter;
import com.lantavel.tytrip.util.TimeUtils;
import com.lantavel.tytrip.util.TimeUtils.DateFormatPattern;

/**
 * Detail view of one record: the header holds category, total and source, and the footer holds
 * date and remarks.
 */
public class BillingDetailsActivityScreen extends BaseBodyView {
	private BillingDetailAdapter billingAdapter;
	private ImageView categoryIcon;
	private TextView recordTypeText;
	private TextView totalText;
	private TextView fromText;
	private View fromLayout;
	private TextView memberTypeText;
	private TextView dateText;
	private TextView remarkText;

	@Override
	public int getLayoutId() {
		return R.layout.ac_billing_details;
	}

	@Override
	public void initViews() {
		ListView billingDetails = (ListView) findView(R.id.lv_billingdetails);
		LayoutInflater inflater = LayoutInflater.from(activityContext);
		View headerView = inflater.inflate(R.layout.item_billingdetails_header, null);
		View footerView = inflater.inflate(R.layout.item_billingdetails_footer, null);
		
		// Header and footer go in before setAdapter, as older ListView versions require.
		billingDetails.addHeaderView(headerView);
		billingDetails.addFooterView(footerView);
		
		categoryIcon = (ImageView) headerView.findViewById(R.id.iv_accounting_classify);
		recordTypeText = (TextView) headerView.findViewById(R.id.tv_accounting_text);
		totalText = (TextView) headerView.findViewById(R.id.tv_accounting_total);
		fromText = (TextView) headerView.findViewById(R.id.tv_accounting_from);
		memberTypeText = (TextView) headerView.findViewById(R.id.tv_accounting_memberType);
		fromLayout = headerView.findViewById(R.id.ll_accounting_from);
		
		dateText = (TextView) footerView.findViewById(R.id.tv_billingdetail_date);
		remarkText = (TextView) footerView.findViewById(R.id.tv_billingdetail_remarks);
		
		billingAdapter = new BillingDetailAdapter(activityContext);
		billingDetails.setAdapter(billingAdapter);
	}

	public void fillRecord(Trip trip) {
		ExpenseCategory category = trip.getCategory();
		categoryIcon.setBackgroundResource(category.getIconRes());
		// Only "0" selects the income layout: the source row is hidden and the member label
		// changes. Any other value, null included, takes the spending layout.
		if("0".equals(trip.getDepartDate())){
			recordTypeText.setText("共入账");
			fromLayout.setVisibility(View.GONE);
			memberTypeText.setText("入账成员");
		}else{
			recordTypeText.setText("单笔消费");
			fromLayout.setVisibility(View.VISIBLE);
			// Source text is set only in the spending branch, so an income record keeps whatever
			// the hidden row showed before.
			fromText.setText(trip.getCoverImage());
			memberTypeText.setText("消费成员");
		}
		totalText.setText(trip.getBudget() + " " + trip.getReturnDate());
		dateText.setText(TimeUtils.formatMillisText(DateFormatPattern.MM_DD_CN, trip.getDestination()));
		remarkText.setText(trip.getNotes());
	}

	public BillingDetailAdapter getBillingAdapter() {
		return billingAdapter;
	}
}
