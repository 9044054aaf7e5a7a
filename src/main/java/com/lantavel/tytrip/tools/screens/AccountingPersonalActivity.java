/*
 * Builds the personal bookkeeping entry screen. It has an amount field driven by a custom
 * calculator keyboard instead of the system one, a category icon and label, a currency label, a
 * date label and a remark. The date label carries two values: the formatted text, and in its tag
 * the epoch milliseconds as a String, which showCalendarPop reads back and collectParams sends.
 * This class builds the remark and date popups, and the small listener classes beside it write
 * their results back into the package-visible fields remarkIcon, amountInput, dateText and remark.
 * collectParams validates the amount and turns the current state into a JSON request body.
 */
package com.lantavel.tytrip.tools.screens;

import android.inputmethodservice.Keyboard;
import android.inputmethodservice.KeyboardView;
import android.support.v4.content.ContextCompat;
import android.text.InputType;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.ScrollView;
import android.widget.TextView;

import com.lantavel.tytrip.R;
import com.lantavel.tytrip.app.BaseBodyView;
import com.lantavel.tytrip.config.JsonBodies;
import com.lantavel.tytrip.model.ExpenseCategory;
import com.lantavel.tytrip.model.Trip;
import com.lantavel.tytrip.model.VisaApplication;
import com.lantavel.tytrip.tools.adapter.ClassifyAdapter;
import com.lantavel.tytrip.util.PopupBuilder;
import com.lantavel.tytrip.util.TimeUtils;
import com.lantavel.tytrip.util.TimeUtils.DateFormatPattern;
import com.lantavel.tytrip.util.Utils;
import com.lantavel.tytrip.widget.CheckedImageView;
import com.lantavel.tytrip.widget.bounce.BounceTouchListener;
import com.lantavel.tytrip.widget.calKeyboard.AccountingCalcKeyboard;
import com.prolificinteractive.materialcalendarview.CalendarDay;
import com.prolificinteractive.materialcalendarview.DayViewDecorator;
import com.prolificinteractive.materialcalendarview.DayViewFacade;
import com.prolificinteractive.materialcalendarview.MaterialCalendarView;

import java.util.Calendar;
import java.util.Map;

public class AccountingPersonalActivity extends BaseBodyView implements View.OnClickListener, View.OnFocusChangeListener, BounceTouchListener.OnOffsetListener {
	private ClassifyAdapter classifyAdapter;
	private AccountingCalcKeyboard keyboardHelper;
	private TextView classifyText;
	private View keyboardContainer;
	/**
	 * Color given to the amount text when it is tapped; initViews loads it before the initial
	 * performClick that uses it.
	 */
	private int highlightColor;
	
	CheckedImageView remarkIcon;
	EditText amountInput;
	/**
	 * The text holds the formatted day and the tag holds its epoch milliseconds as a String;
	 * showCalendarPop and collectParams both rely on that tag.
	 */
	TextView dateText;
	private TextView currencyText;
	private ImageView classifyIcon;
	
	/**
	 * Values sent as "type": category code 0 maps to typeIncome, and any other code maps to
	 * typeExpense.
	 */
	public final String typeIncome = "0";
	public final String typeExpense = "1";
	private ExpenseCategory category;
	/**
	 * Remark sent as "memo"; it starts empty and is replaced by fillRecord or
	 * RemarkConfirmListener2.
	 */
	String remark = "";
	@Override
	public int getLayoutId() {
		return R.layout.ac_accounting_personal;
	}

	@Override
	public void initViews() {
		ScrollView contentScroll = (ScrollView) findView(R.id.sv_accounting_personal);
		
		GridView classifyGrid = (GridView) findView(R.id.gv_accounting_classify);
		amountInput = (EditText) findView(R.id.et_accounting_total);
		dateText = (TextView) findView(R.id.tv_accounting_calendar);
		classifyIcon = (ImageView) findView(R.id.iv_accounting_classify);
		classifyText = (TextView) findView(R.id.tv_accounting_classifytext);
		currencyText = (TextView) findView(R.id.tv_accounting_currency);
		keyboardContainer = findView(R.id.ll_accountingperson_bottom);
		remarkIcon = (CheckedImageView) findView(R.id.civ_accounting_remarks);
		
		classifyAdapter = new ClassifyAdapter(activityContext);
		classifyGrid.setAdapter(classifyAdapter);
		
		// Today at local midnight, so the stored millis name the day rather than the moment the
		// screen opened.
		Calendar calendar = Calendar.getInstance();
		calendar.set(Calendar.HOUR_OF_DAY, 0);
		calendar.set(Calendar.MINUTE, 0);
		calendar.set(Calendar.SECOND, 0);
		calendar.set(Calendar.MILLISECOND, 0);
		long millis = calendar.getTimeInMillis();
		String dateText = TimeUtils.formatMillisAs(DateFormatPattern.MM_DD_EN, millis);
		this.dateText.setText(dateText);
		this.dateText.setTag(String.valueOf(millis));
		
		// An empty name makes setCategory fall back to the category's own name.
		setCategory(ExpenseCategory.commonly, "");
		highlightColor = ContextCompat.getColor(activityContext, R.color.blue_dark);
		initKeyboard();
		// TYPE_NULL keeps the system soft keyboard out of this field, leaving input to the
		// calculator keyboard.
		amountInput.setInputType(InputType.TYPE_NULL);
		BounceTouchListener listener = new BounceTouchListener(contentScroll);
		listener.setBounceListener(this);
		contentScroll.setOnTouchListener(listener);
		// The keyboard helper, highlightColor and this click listener must exist before the
		// performClick below, which runs onClick to show the calculator keyboard and recolor the
		// amount.
		setClickListeners(this, R.id.et_accounting_total);
		amountInput.setOnFocusChangeListener(this);
		amountInput.performClick();
		((TextView) findView(R.id.tv_classify_name)).setText("收入");
	}
	
	/**
	 * Loads an existing record into the form. The amount has commas removed and goes through
	 * formatDecimalFloor, with the cursor placed after its last character. A category with code 0
	 * is labelled "收入", and other categories keep their own name. The remark icon is checked only
	 * for a non-empty remark.
	 */
	public void fillRecord(Trip trip){
		String amount = Utils.formatDecimalFloor(Utils.removeCommas(trip.getReturnDate()));
		amountInput.setText(amount);
		amountInput.setSelection(amount.length());
		String dateText = TimeUtils.formatMillisText(DateFormatPattern.MM_DD_EN, trip.getDestination());
		this.dateText.setText(dateText);
		this.dateText.setTag(trip.getDestination());
		currencyText.setText(trip.getBudget());
		ExpenseCategory category = trip.getCategory();
		if(category.getCode() == 0){// 收入
			setCategory(category, "收入");
		}else{
			setCategory(category, null);
		}
		remark = trip.getNotes();
		remarkIcon.setChecked(!TextUtils.isEmpty(remark));
	}
	
	public int[] getCategoryIconLocation() {
		return Utils.getLocationInWindow(classifyIcon);
	}

	public int getIconWidth() {
		return classifyIcon.getWidth();
	}
	
	/**
	 * Stores the category that collectParams uses for type and genre; a null or empty newName
	 * shows category.getName(), otherwise newName is shown.
	 */
	public void setCategory(ExpenseCategory category, String newName){
		this.category = category;
		this.classifyIcon.setBackgroundResource(category.getIconRes());
		if(TextUtils.isEmpty(newName)){
			this.classifyText.setText(category.getName());
		}else{
			this.classifyText.setText(newName);
		}
	}

	public ClassifyAdapter getClassifyAdapter() {
		return classifyAdapter;
	}

	/**
	 * A negative offset reported by the scroll view's BounceTouchListener hides the calculator
	 * keyboard; zero or positive offsets leave it as it is.
	 */
	@Override
	public void onOffsetChanged(float offset) {
		if(offset < 0){
			keyboardHelper.hide();
		}
	}
	
	/**
	 * Attaches the R.xml.accounting layout to the KeyboardView with key previews off, and routes
	 * key events to AccountingCalcKeyboard, which is given keyboardContainer and is the object
	 * show and hide are called on in this class.
	 */
	private void initKeyboard() {
		KeyboardView keyboard = (KeyboardView) findView(R.id.keyboard_accounting);
		Keyboard calcKeyboard = new Keyboard(activityContext, R.xml.accounting);
		keyboard.setKeyboard(calcKeyboard);
		keyboard.setEnabled(true);
		keyboard.setPreviewEnabled(false);
		keyboardHelper = new AccountingCalcKeyboard(activityContext, keyboardContainer);
		keyboard.setOnKeyboardActionListener(keyboardHelper);
	}

	public AccountingCalcKeyboard getKeyboardHelper() {
		return keyboardHelper;
	}

	/**
	 * Hides the calculator keyboard and opens a dimmed bottom popup prefilled with the current
	 * remark, cursor at its end, then toggles the system soft input for typing. Confirm goes to
	 * RemarkConfirmListener2, and AmountResetCallback is set as the popup's dismiss callback.
	 */
	public void showRemarkPop() {
		keyboardHelper.hide();
		PopupWindow popup = new PopupBuilder(host, rootView, R.layout.pop_remarks).setGravity(Gravity.BOTTOM).setType(PopupBuilder.TYPE_DIM).setWidth(LayoutParams.MATCH_PARENT).setAdjustInput(true).setCallback(new AmountResetCallback(this)).show();
		View remarkContentView = popup.getContentView();
		EditText remarkInput = (EditText) remarkContentView.findViewById(R.id.et_pop_remark);
		remarkInput.setText(remark);
		remarkInput.setSelection(remarkInput.getText().length());
		remarkContentView.findViewById(R.id.tv_pop_query).setOnClickListener(new RemarkConfirmListener2(this, remarkInput, popup));
		Utils.toggleSoftInput(activityContext);
	}

	/**
	 * Opens a bottom calendar popup that closes on an outside touch. Days after today are
	 * disabled, and the day in the date tag is preselected. A null or non-numeric tag makes
	 * Long.parseLong throw NumberFormatException, which is logged, and the preselection step is
	 * skipped. CalendarSelectListener writes the picked day back.
	 */
	public void showCalendarPop() {
		PopupWindow popup = new PopupBuilder(host, rootView, R.layout.pop_calendar).setGravity(Gravity.BOTTOM).setWidth(LayoutParams.MATCH_PARENT).setType(PopupBuilder.TYPE_DIM).setOutsideTouchable(true).show();
		View contentView = popup.getContentView();
		MaterialCalendarView calendarView = (MaterialCalendarView) contentView.findViewById(R.id.calendarView);
		calendarView.addDecorator(new PastDayDisabler());
		try {
			long millis = Long.parseLong((String) this.dateText.getTag());
			Calendar calendar = Calendar.getInstance();
			calendar.setTimeInMillis(millis);
			calendarView.setDateSelected(calendar, true);
			calendarView.setCurrentDate(calendar);
		} catch (NumberFormatException e) {
			logger.error("showCalendarPop", e);
		}
		calendarView.setOnDateChangedListener(new CalendarSelectListener(this, popup));
	}

	/** Disables the days that match the comparison against today. */
	private class PastDayDisabler implements
			DayViewDecorator {
		@Override
		public boolean shouldDecorate(CalendarDay day) {
			// Today is read fresh on each call, so every day strictly after today is disabled
			// while today and earlier days stay selectable.
			return day.isAfter(CalendarDay.from(Calendar.getInstance()));
		}

		@Override
		public void decorate(DayViewFacade view) {
			view.setDaysDisabled(true);
		}
	}

	/**
	 * Shows result.getIssueDate() as the currency label, which collectParams sends as "currency".
	 */
	public void setCurrency(VisaApplication result) {
		String country = result.getIssueDate();
		currencyText.setText(country);
	}

	/**
	 * Fills params in place and returns its JSON form, or null after a toast. The amount must be
	 * non-empty, parse as a float and be non-zero; "0.0" fails the zero check. Then currency, date
	 * tag and memo are put, a negative amount is rejected, and coinTotal, type and genre follow.
	 * Example: amount "25" with category code 3 gives type "1" and genre "3", while code 0 gives
	 * type "0" and genre "0".
	 */
	public String collectParams(Map<String, String> params) {
		String amount = Utils.getEditTextText(amountInput);
		if(TextUtils.isEmpty(amount)){
			showToast("金额不能为空");
			return null;
		}else{
			float value;
			try {
				value = Float.parseFloat(amount);
			} catch (NumberFormatException e) {
				logger.error("AccountingPersonalView", e);
				showToast("金额错误");
				return null;
			}
			if(value == 0){
				showToast("金额不能为0");
				return null;
			}
		}
		Utils.getTextViewText(dateText);
		// Puts from here on stay in params even when the sign check below returns null.
		params.put("currency", Utils.getTextViewText(currencyText));
		params.put("date", String.valueOf((String) dateText.getTag()));
		
		params.put("memo", remark);
		try {
			float vv = Float.parseFloat(amount);
			if(vv < 0){
				showToast("金额错误");
				return null;
			}
		} catch (NumberFormatException e) {
			logger.error("", e);
		}
		params.put("coinTotal", amount);
		int code = category.getCode();
		if(code == 0){
			params.put("type", typeIncome);
		}else{
			params.put("type", typeExpense);
		}
		params.put("genre", String.valueOf(code));
		return JsonBodies.toJsonMap(params);
	}

	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		if(hasFocus){
			keyboardHelper.show(amountInput, 1f);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.et_accounting_total:
			// Besides showing the keyboard, a tap recolors the amount text with highlightColor.
			keyboardHelper.show(amountInput, 1f);
			amountInput.setTextColor(highlightColor);
			break;
		}
	}
}
