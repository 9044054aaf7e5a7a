/*
 * Drives the AA accounting entry form: category grid, total amount, per-member amount rows, date,
 * currency, money source and remarks. Input comes from a custom calculator keyboard instead of the
 * system keyboard. The same CalKeyboardListener is shared with the member adapter. When it reports
 * visibility, the content slides up just enough to keep the selected member row above the
 * keyboard, and slides back when the keyboard hides. The remarks and calendar popups return
 * results through package-level listener classes, which write remarks and remarkCheck or call
 * setDate. buildSubmitJson validates the form and flattens it into the caller's map as JSON.
 */
package com.lantavel.tytrip.tools.screens;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.graphics.Rect;
import android.inputmethodservice.Keyboard;
import android.inputmethodservice.KeyboardView;
import android.support.v4.content.ContextCompat;
import android.text.InputType;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.ScrollView;
import android.widget.TextView;

import com.lantavel.tytrip.R;
import com.lantavel.tytrip.app.BaseBodyView;
import com.lantavel.tytrip.config.JsonBodies;
import com.lantavel.tytrip.model.Credentials;
import com.lantavel.tytrip.model.ExpenseCategory;
import com.lantavel.tytrip.model.Trip;
import com.lantavel.tytrip.model.VisaApplication;
import com.lantavel.tytrip.tools.adapter.AccountingMemberAdapter;
import com.lantavel.tytrip.tools.adapter.ClassifyAdapter;
import com.lantavel.tytrip.util.DisplayUtils;
import com.lantavel.tytrip.util.PopupBuilder;
import com.lantavel.tytrip.util.ResourceUtil;
import com.lantavel.tytrip.util.TimeUtils;
import com.lantavel.tytrip.util.Utils;
import com.lantavel.tytrip.widget.AdapterLinearLayout;
import com.lantavel.tytrip.widget.CheckedImageView;
import com.lantavel.tytrip.widget.bounce.BounceTouchListener;
import com.lantavel.tytrip.widget.calKeyboard.CalKeyboardListener;
import com.prolificinteractive.materialcalendarview.CalendarDay;
import com.prolificinteractive.materialcalendarview.DayViewDecorator;
import com.prolificinteractive.materialcalendarview.DayViewFacade;
import com.prolificinteractive.materialcalendarview.MaterialCalendarView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AccountingAaFragment extends BaseBodyView implements View.OnClickListener, View.OnFocusChangeListener,
        BounceTouchListener.OnOffsetListener, CalKeyboardListener.OnVisibilityListener {

    private ClassifyAdapter classifyAdapter;
    private AccountingMemberAdapter memberAdapter;
    private CalKeyboardListener calKeyboard;
    private EditText totalInput;
    private AdapterLinearLayout memberContainer;
    private TextView memberHintView;
    private View contentLayout;
    private View bottomLayout;
    private View fromLayout;
    private TextView dateView;
    private TextView currencyView;
    private TextView fromView;
    private ImageView categoryIcon;
    private TextView categoryNameView;
    /**
     * Package-visible, like remarks, so RemarkConfirmListener can update it when the remarks popup
     * is confirmed.
     */
    CheckedImageView remarkCheck;

    private int defaultTextColor;
    private int highlightTextColor;

    /**
     * Screen y coordinate of the keyboard's top edge; a member row whose bottom lies below it is
     * covered by the keyboard.
     */
    private int visibleBottomLimit;
    /**
     * Total upward translation currently applied to contentLayout; it is reset to 0 whenever the
     * keyboard hides.
     */
    private int scrollOffset = 0;
    private int keyboardTotalHeight;
    private ScrollView scrollView;

    private Credentials fromWallet;
    private ExpenseCategory category;


    /**
     * Type codes written to the submit map: category code 0 maps to TYPE_INCOME, and any other
     * code maps to TYPE_EXPENSE.
     */
    public final String TYPE_INCOME = "0";
    public final String TYPE_EXPENSE = "1";

    /**
     * Current remarks text, sent as memo. It starts empty, is reloaded by showBillDetail and is
     * overwritten by RemarkConfirmListener.
     */
    String remarks = "";

    @Override
    public int getLayoutId() {
        return R.layout.ac_accounting_aa;
    }

    @Override
    public void initViews() {
        setRightTitleRes(R.string.member_setting);

        scrollView = (ScrollView) findView(R.id.sv_accountingaa);
        contentLayout = findView(R.id.rl_accountingaa);
        GridView classifyView = (GridView) findView(R.id.gv_accounting_classify);
        totalInput = (EditText) findView(R.id.et_accounting_total);
        memberContainer = (AdapterLinearLayout) findView(R.id.all_accounting_member);
        memberHintView = (TextView) findView(R.id.tv_accounting_text);
        dateView = (TextView) findView(R.id.tv_accounting_calendar);
        categoryIcon = (ImageView) findView(R.id.iv_accounting_classify);
        categoryNameView = (TextView) findView(R.id.tv_accounting_classifytext);
        currencyView = (TextView) findView(R.id.tv_accounting_currency);
        fromLayout = findView(R.id.ll_accounting_from);
        fromView = (TextView) findView(R.id.tv_counting_moneyfrom);
        bottomLayout = findView(R.id.ll_accountingaa_bottom);
        remarkCheck = (CheckedImageView) findView(R.id.civ_accounting_remarks);

        classifyAdapter = new ClassifyAdapter(activityContext);
        classifyView.setAdapter(classifyAdapter);

        // Runs after bottomLayout is bound, which initKeyboard needs, and before the member
        // adapter is built, because the adapter takes calKeyboard in its constructor.
        initKeyboard();

        // TYPE_NULL stops the system soft keyboard from opening for the total, leaving input to
        // the calculator keyboard.
        totalInput.setInputType(InputType.TYPE_NULL);

        memberAdapter = new AccountingMemberAdapter(host, memberContainer, calKeyboard);
        memberContainer.setAdapter(memberAdapter);

        // Truncates now to local midnight, so the default date tag holds the start of today in
        // milliseconds. The tag, not the shown text, is what buildSubmitJson sends.
        Calendar c = Calendar.getInstance();
        c.set(Calendar.HOUR_OF_DAY, 0);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        long millis = c.getTimeInMillis();
        String day = TimeUtils.formatMillisAs(TimeUtils.DateFormatPattern.MM_DD_EN, millis);
        dateView.setText(day);
        dateView.setTag(String.valueOf(millis));

        // The empty name makes setCategory show the category's own name.
        setCategory(ExpenseCategory.commonly, "");

        int height = DisplayUtils.getScreenHeight(activityContext);
        int numRows = ResourceUtil.getDimensionPixelSize(activityContext.getResources(), R.dimen.cal_keyboard_height);
        // The keyboard dimension times 5 gives the keyboard height used here. For example, a
        // 1920px screen and a 60px dimension give 300px and a visible limit of 1620px.
        keyboardTotalHeight = numRows * 5;
        visibleBottomLimit = height - keyboardTotalHeight;

        // Over-scrolling reports offsets to onOffsetChanged, where a negative offset hides the
        // calculator keyboard.
        BounceTouchListener snapReboundListener = new BounceTouchListener(scrollView);
        snapReboundListener.setBounceListener(this);
        scrollView.setOnTouchListener(snapReboundListener);

        totalInput.setOnFocusChangeListener(this);
        // Both focus and click on the total attach the calculator keyboard to it, through
        // onFocusChange and onClick.
        setClickListeners(this, R.id.et_accounting_total);

        defaultTextColor = ContextCompat.getColor(activityContext, R.color.black);
        highlightTextColor = ContextCompat.getColor(activityContext, R.color.blue_dark);
    }

    /**
     * Returns the window position of the category icon.
     */
    public int[] getCategoryIconLocation() {
        return Utils.getLocationInWindow(categoryIcon);
    }

    public int getTargetSize() {
        return categoryIcon.getWidth();
    }

    public void setDate(long time) {
        String day = TimeUtils.formatMillisAs(TimeUtils.DateFormatPattern.MM_DD_EN, time);
        dateView.setText(day);
        dateView.setTag(String.valueOf(time));
    }

    /**
     * Category code 0 is handled as income: the money-from row hides and the member label switches
     * to the income-member text. Any other code shows the money-from row and the spending-member
     * text. A non-empty name overrides the category's own name on screen.
     */
    public void setCategory(ExpenseCategory category, String name) {
        this.category = category;
        categoryIcon.setBackgroundResource(category.getIconRes());
        if (TextUtils.isEmpty(name))
            categoryNameView.setText(category.getName());
        else
            categoryNameView.setText(name);

        if (this.category.getCode() == 0) {
            fromLayout.setVisibility(View.GONE);
            memberHintView.setText("入账成员");
        } else {
            fromLayout.setVisibility(View.VISIBLE);
            memberHintView.setText("消费成员");
        }
    }

    public ClassifyAdapter getClassifyAdapter() {
        return classifyAdapter;
    }

    public AccountingMemberAdapter getMemberAdapter() {
        return memberAdapter;
    }

    public void showRemarksInput() {
        // The calculator keyboard is hidden before the popup opens. When the popup is dismissed,
        // PopupDismissListener toggles the soft keyboard and clicks the total again.
        calKeyboard.hideKeyboard();

        PopupWindow popup = new PopupBuilder(host, rootView, R.layout.pop_remarks)
                .setGravity(Gravity.BOTTOM).setType(PopupBuilder.TYPE_DIM)
                .setWidth(WindowManager.LayoutParams.MATCH_PARENT)
                .setOutsideTouchable(true)
                .setAdjustInput(true)
                .setCallback(new PopupDismissListener(this))
                .show();

        View contentView = popup.getContentView();
        final EditText remarkEdit = (EditText) contentView.findViewById(R.id.et_pop_remark);
        remarkEdit.setText(remarks);
        // Puts the cursor at the end of the previously saved remarks.
        remarkEdit.setSelection(remarkEdit.getText().length());
        contentView.findViewById(R.id.tv_pop_query).setOnClickListener(
                new RemarkConfirmListener(this, remarkEdit, popup)
        );

        Utils.toggleSoftInput(activityContext);
    }

    public void showCalendar() {
        PopupWindow popup = new PopupBuilder(host, getBodyRoot(), R.layout.pop_calendar).setGravity(Gravity.BOTTOM)
                .setWidth(WindowManager.LayoutParams.MATCH_PARENT).setType(PopupBuilder.TYPE_DIM)
                .setOutsideTouchable(true).show();
        View contentView = popup.getContentView();
        MaterialCalendarView calendarView = (MaterialCalendarView) contentView.findViewById(R.id.calendarView);

        // Days after today are disabled, so a future date cannot be picked.
        calendarView.addDecorator(new DisableFutureDecorator());

        // The date view's tag holds the selected time as a millisecond string. A missing or
        // unparsable tag is logged, and the calendar then opens with no day preselected.
        try {
            long time = Long.parseLong((String) dateView.getTag());
            Calendar calendar = Calendar.getInstance();
            calendar.setTimeInMillis(time);
            calendarView.setDateSelected(calendar, true);
            calendarView.setCurrentDate(calendar);
        } catch (NumberFormatException e) {
            logger.error("showCalendarPop", e);
        }

        // Picking a date stores it through setDate and closes this popup.
        calendarView.setOnDateChangedListener(new CalendarDateListener(this, popup));
    }

    /**
     * 筛选掉日期选择界面上中超过当前日期的
     */
    private class DisableFutureDecorator implements DayViewDecorator {

        @Override
        public boolean shouldDecorate(CalendarDay day) {
            // Builds a fresh today on each call, so the cutoff is always the current day.
            return day.isAfter(CalendarDay.from(Calendar.getInstance()));
        }

        @Override
        public void decorate(DayViewFacade view) {
            view.setDaysDisabled(true);
        }
    }

    public void setCurrency(VisaApplication currency) {
        // The getIssueDate value becomes the currency label, which buildSubmitJson later reads
        // back from the view.
        String code = currency.getIssueDate();
        currencyView.setText(code);
    }

    public void setMoneyFrom(Credentials wallet) {
        // The wallet is kept for coinFrom in buildSubmitJson; its getPassword value is the text
        // the money-from view shows.
        this.fromWallet = wallet;
        fromView.setText(wallet.getPassword());
    }

    public void focusTotalInput() {
        // performClick runs onClick, which attaches the keyboard to the total and highlights it.
        totalInput.performClick();
    }

    public void clearTotal() {
        totalInput.setText("");
    }

    @Override
    public void onOffsetChanged(float progress) {
        // Only a negative offset acts here, by hiding the calculator keyboard.
        if (progress > 0) {

        } else if (progress < 0) {
            calKeyboard.hideKeyboard();
        }
    }

    private void initKeyboard() {
        KeyboardView keyboardView = (KeyboardView) findView(R.id.keyboard_accounting);
        Keyboard keyboard = new Keyboard(activityContext, R.xml.accounting);
        keyboardView.setKeyboard(keyboard);
        keyboardView.setEnabled(true);
        keyboardView.setPreviewEnabled(false);
        // The listener receives bottomLayout and reports show and hide back to onVisibilityChanged
        // through setVisibilityListener.
        calKeyboard = new CalKeyboardListener(activityContext, bottomLayout);
        keyboardView.setOnKeyboardActionListener(calKeyboard);
        calKeyboard.setVisibilityListener(this);
    }

    public CalKeyboardListener getCalKeyboard() {
        return calKeyboard;
    }

    @Override
    public void onVisibilityChanged(boolean isVisible) {
        // On show, if a member row is selected and its bottom overflows the limit, the overflow is
        // added to scrollOffset and the content animates from 0 to -scrollOffset. For example, a
        // row bottom at 1700 with a 1620 limit moves the content up 80px. With no selection, the
        // offset is reset and nothing moves.
        if (isVisible) {
            int index = memberAdapter.getSelectedPosition();
            if (index == -1) {
                scrollOffset = 0;
            } else {
                int offset = getOverflowHeight(index);
                if (offset > 0) {
                    scrollOffset += offset;
                    AnimatorSet animatorSet = new AnimatorSet();
                    animatorSet.playTogether(
                            ObjectAnimator.ofFloat(contentLayout, "translationY", 0, -scrollOffset)
                    );
                    animatorSet.start();
                }
            }
        } else {
            // On hide, the content slides back to 0 only if it was moved. The member selection and
            // the total highlight are always cleared.
            if (scrollOffset > 0) {
                AnimatorSet animatorSet = new AnimatorSet();
                animatorSet.playTogether(
                        ObjectAnimator.ofFloat(contentLayout, "translationY", -scrollOffset, 0)
                );
                animatorSet.start();
            }
            scrollOffset = 0;
            getMemberAdapter().setSelectedPosition(-1);
            totalInput.setTextColor(defaultTextColor);
        }
    }

    /**
     * 获取成员行超出键盘可显示范围的高度，未超出时返回-1
     */
    private int getOverflowHeight(int index) {
        // Reads the row's visible rectangle on screen, so bottom is in the same screen coordinates
        // as visibleBottomLimit. A bottom at or above the limit yields -1, which the caller treats
        // as no scroll needed.
        View childAt = memberContainer.getChildAt(index);
        Rect globalVisibleRect = Utils.getGlobalVisibleRect(childAt);
        int bottom = globalVisibleRect.bottom;
        if (bottom > visibleBottomLimit) {
            return bottom - visibleBottomLimit;
        }
        return -1;
    }

    /**
     * Refills the form from a saved bill. The getReturnDate value, stripped of commas and
     * floor-formatted, becomes the total. The getDestination millis become both the date text and
     * the date tag, and getBudget becomes the currency.
     */
    public void showBillDetail(Trip trip) {
        String money = trip.getReturnDate();
        money = Utils.removeCommas(money);
        money = Utils.formatDecimalFloor(money);
        totalInput.setText(money);
        totalInput.setSelection(money.length());
        dateView.setText(TimeUtils.formatMillisText(TimeUtils.DateFormatPattern.MM_DD_EN,
                trip.getDestination()));
        dateView.setTag(trip.getDestination());
        currencyView.setText(trip.getBudget());
        ExpenseCategory category = trip.getCategory();
        // Income bills get a fixed AA income label and no money source. Other bills rebuild a
        // wallet from getStatus and getCoverImage, so buildSubmitJson can send coinFrom again.
        if (category.getCode() == 0) {
            setCategory(category, "AA入账");
        } else {
            setCategory(category, null);
            Credentials wallet = new Credentials();
            wallet.setUsername(trip.getStatus());
            wallet.setPassword(trip.getCoverImage());
            setMoneyFrom(wallet);
        }
        remarks = trip.getNotes();
        remarkCheck.setChecked(!TextUtils.isEmpty(remarks));
        memberAdapter.setMembers(trip.getItems(), true);
        // Clicking the total last leaves the calculator keyboard attached to it after the reload.
        focusTotalInput();
    }

    /**
     * Shows a toast and returns null on the first failed check. The checks are: empty, unparsable,
     * zero or negative total; missing money source for non-income genres; negative or unparsable
     * member amount. On success, the caller's map is filled in place, and JsonBodies.toJsonObject
     * turns it into the returned string.
     */
    public String buildSubmitJson(Map<String, Object> map) {
        String total = Utils.getEditTextText(totalInput);
        if (TextUtils.isEmpty(total)) {
            showToast("总金额不能为空");
            return null;
        }
        float totalValue;
        try {
            totalValue = Float.parseFloat(total);
        } catch (NumberFormatException e) {
            logger.error("AccountingAaView", e);
            showToast("金额错误");
            return null;
        }

        if (totalValue == 0) {
            showToast("金额不能为0");
            return null;
        }

        Utils.getTextViewText(dateView);
        String currency = Utils.getTextViewText(currencyView);
        try {
            float totalFloat = Float.parseFloat(total);
            if (totalFloat < 0) {
                showToast("金额错误");
                return null;
            }
        } catch (NumberFormatException e) {
            logger.error("", e);
        }

        map.put("coinTotal", total);
        map.put("currency", currency);
        // The date sent is the millisecond tag set by initViews, setDate or showBillDetail, not
        // the formatted day text.
        map.put("date", String.valueOf((String) dateView.getTag()));
        map.put("memo", remarks);

        // For example, category code 0 gives type "0" and genre "0", while code 3 gives type "1"
        // and genre "3".
        int genre = category.getCode();
        String type;
        if (genre == 0) {
            type = TYPE_INCOME;
        } else {
            type = TYPE_EXPENSE;
        }

        map.put("type", type);
        map.put("genre", String.valueOf(genre));

        String from = Utils.getTextViewText(fromView);
        // Non-income genres need both non-empty money-from text and a stored wallet.
        if (!TYPE_INCOME.equals(String.valueOf(genre))) {
            if (TextUtils.isEmpty(from) || fromWallet == null) {
                showToast("请选择资金来源");
                return null;
            }

            map.put("coinFrom", fromWallet.buildFieldString());
        }

        // Amounts are read from the container's child views, pairing row i with adapter member i,
        // so the rows must stay in adapter order.
        int count = memberContainer.getChildCount();
        List<Map<String, String>> members = new ArrayList<>();
        for (int i = 0; i < count; i++) {
            View childAt = memberContainer.getChildAt(i);
            EditText moneyEdit = (EditText) childAt.findViewById(R.id.et_member_money);
            String money = Utils.getEditTextText(moneyEdit);
            String userId = memberAdapter.getMember(i).buildFieldString();

            if (!TextUtils.isEmpty(money)) {
                try {
                    float moneyFloat = Float.parseFloat(money);
                    if (moneyFloat < 0) {
                        showToast("金额错误");
                        return null;
                    }
                } catch (NumberFormatException e) {
                    logger.error("AccountingAaView", e);
                    showToast("金额错误");
                    return null;
                }
            } else {
                // A blank member amount is sent as "0" instead of being rejected.
                money = "0";
            }

            Map<String, String> itemMap = new HashMap<>();
            itemMap.put("mid", userId);
            itemMap.put("coin", money);
            members.add(itemMap);
        }

        map.put("mebers", members);
        return JsonBodies.toJsonObject(map);
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        if (hasFocus) {
            int size = memberAdapter.getCount();
            // The keyboard is attached to the total together with the current member count.
            calKeyboard.attachRateInput(totalInput, size);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Clearing the member selection means the next keyboard show resets scrollOffset
            // instead of scrolling to a member row.
            case R.id.et_accounting_total:
                int size = memberAdapter.getCount();
                calKeyboard.attachRateInput(totalInput, size);
                totalInput.setTextColor(highlightTextColor);
                memberAdapter.setSelectedPosition(-1);
                break;
        }
    }

}
