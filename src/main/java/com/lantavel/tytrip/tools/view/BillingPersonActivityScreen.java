/*
 * Screen body for a full-screen detail view with a date line, a price line, a category icon and a
 * label. initViews hides the title bar, sets the host window full screen and looks up the four
 * views, so it must run before either fill method, which write a ProfileInfo or a Trip into them.
 */
package com.lantavel.tytrip.tools.view;

import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.lantavel.tytrip.R;
import com.lantavel.tytrip.app.BaseBodyView;
import com.lantavel.tytrip.model.ExpenseCategory;
import com.lantavel.tytrip.model.ProfileInfo;
import com.lantavel.tytrip.model.Trip;
import com.lantavel.tytrip.util.TimeUtils;
import com.lantavel.tytrip.util.TimeUtils.DateFormatPattern;

public class BillingPersonActivityScreen extends BaseBodyView {
	private TextView dateText;
	private TextView priceText;
	private ImageView categoryIcon;
	private TextView labelText;
	@Override
	public int getLayoutId() {
		return R.layout.ac_billing_person;
	}

	@Override
	public void initViews() {
		hideTitleBar();
		host.getWindow().setFlags(
				WindowManager.LayoutParams.FLAG_FULLSCREEN, 
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		dateText = (TextView) findView(R.id.tv_billingperson_date);
		priceText = (TextView) findView(R.id.tv_billingperson_price);
		categoryIcon = (ImageView) findView(R.id.iv_billingperson_icon);
		labelText = (TextView) findView(R.id.tv_billingperson_label);
	}

	public void fillBillingPerson(ProfileInfo profile) {
		dateText.setText(profile.buildFieldString());
		// Only the two levels STATE_ACTIVE and STATE_DONE set the price line; any other level
		// leaves its earlier text in place.
		if(ProfileInfo.STATE_ACTIVE == profile.getLevel()){
			priceText.setText(profile.getAddress() + " " + profile.getRemark());
		}else if(ProfileInfo.STATE_DONE == profile.getLevel()){
			priceText.setText(profile.getZip() + " " + profile.getRemark());
		}
		ExpenseCategory category = profile.getCategory();
		categoryIcon.setBackgroundResource(category.getIconRes());
	}

	public void fillRecord(Trip trip) {
		// The local dateText hides the field, hence this.dateText below; the trip's
		// getDestination() value is formatted here as milliseconds.
		String dateText = TimeUtils.formatMillisText(DateFormatPattern.MM_DD_CN, trip.getDestination());
		this.dateText.setText(dateText);
		ExpenseCategory category = trip.getCategory();
		priceText.setText(trip.getReturnDate() + " " + trip.getBudget());
		categoryIcon.setBackgroundResource(category.getIconRes());
		// Only fillRecord sets the label; fillBillingPerson leaves it unchanged.
		labelText.setText(trip.getNotes());
	}
}
