/*
 * Backs a list of rate-calculator rows, one per VisaApplication, where the selected row shows an
 * editable input and every other row shows an amount computed from its rate. A tap on a row body,
 * its input or its amount goes through a click listener to selectItem, which copies the shown
 * amount into the input, records the selection and opens the RateCalcKeyboard with that row's
 * rate. A broadcast receiver registered in the constructor replaces the shared default amount or
 * the single saved input, and getView reads both on the next refresh. The close callback set on
 * the activity unregisters that receiver.
 */
package com.lantavel.tytrip.tools.adapter;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.IntentFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.lantavel.tytrip.R;
import com.lantavel.tytrip.config.ImageOptions;
import com.lantavel.tytrip.model.VisaApplication;
import com.lantavel.tytrip.tools.activity.RateCalActivity;
import com.lantavel.tytrip.util.AppLogger;
import com.lantavel.tytrip.util.ItemListener;
import com.lantavel.tytrip.util.ResourceUtil;
import com.lantavel.tytrip.util.Utils;
import com.lantavel.tytrip.widget.calKeyboard.RateCalTextView;
import com.lantavel.tytrip.widget.calKeyboard.RateCalcKeyboard;

import java.util.ArrayList;
import java.util.List;

public class RateCalAdapter extends BaseAdapter {

    private AppLogger logger = new AppLogger(RateCalAdapter.class);
    
    private LayoutInflater inflater;
    private ArrayList<VisaApplication> items;
    RateCalActivity activity;
    private RateCalcKeyboard keyboard;
    /**
     * Index of the row showing the input, or -1 for none; setList sets it to 0 for a non-empty
     * list and removeItem shifts it down.
     */
    int selectedPosition = -1;

    /**
     * While true, the row, input and amount click listeners ignore taps, and delete buttons appear
     * when there are at least two rows.
     */
    boolean deleteMode;

    private ImageLoader imageLoader;

    /**
     * Armed by the constructor and setList, and consumed by the next bind of position 0, which
     * performs one click on that row's amount.
     */
    private boolean autoClickPending = false;
    ItemListener<Object> listener;

    /**
     * Holds at most one saved input keyed by row position: the receiver clears it before each put
     * and removeItem re-keys it.
     */
    android.support.v4.util.SparseArrayCompat<String> inputs = new android.support.v4.util.SparseArrayCompat<>(1);

    /**
     * Base amount multiplied by each row's rate when that row has no saved input; a rateAction
     * broadcast replaces it.
     */
    String defaultResult = "0.00";
    
    /**
     * The receiver and closeCallback field initializers run before this body, so both are already
     * set when they are registered and passed to the activity here.
     */
    public RateCalAdapter(RateCalActivity activity, RateCalcKeyboard keyboard) {
        this.activity = activity;
        this.inflater = LayoutInflater.from(activity);
        this.keyboard = keyboard;
        this.items = new ArrayList<>();
        this.imageLoader = ImageLoader.getInstance();
        IntentFilter filter = new IntentFilter();
        rateAction = ResourceUtil.getString(activity, R.string.action_rate_cal);
        rateInputAction = ResourceUtil.getString(activity, R.string.action_ratecal_input);
        filter.addAction(rateAction);
        filter.addAction(rateInputAction);
        this.activity.registerReceiver(receiver, filter);
        this.activity.setCallback(closeCallback);
        autoClickPending = true;
    }

    public int getSelectedPosition() {
        return selectedPosition;
    }

    /**
     * 选中某一行
     */
    public void setSelectedPosition(int selectedPosition) {
        this.selectedPosition = selectedPosition;
        notifyDataSetChanged();
    }

    /**
     * Copies the given list rather than keeping it; for an empty list selectedPosition keeps its
     * previous value.
     */
    public void setList(List<VisaApplication> items) {
        this.items.clear();
        this.items.addAll(items);
        autoClickPending = true;
        if (this.items.size() > 0) {
            selectedPosition = 0;
        }
        notifyDataSetChanged();
    }

    public ArrayList<VisaApplication> getItems() {
        return this.items;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    /**
     * 添加一条记录，已存在时忽略
     */
    public void addItem(VisaApplication visaApplication) {
        // Duplicates are detected with VisaApplication.equals through contains.
        if (!items.contains(visaApplication)) {
            this.items.add(visaApplication);
            notifyDataSetChanged();
        }
    }

    public boolean isEditable() {
        return deleteMode;
    }

    public void setEditable(boolean deleteMode) {
        this.deleteMode = deleteMode;
        notifyDataSetChanged();
    }

    public void removeItem(int position) {
        // 删除行后，同步调整已保存输入所在的位置
        if (inputs.size() > 0) {
            // Example: with the input saved at 3, removing row 1 moves it to 2, removing row 3
            // drops it, and removing row 5 leaves it at 3.
            int index = inputs.keyAt(0);
            if (position == index) {
                inputs.clear();
            } else if (position < index) {
                String value = inputs.get(index);
                inputs.clear();
                inputs.put(index - 1, value);
            }
        }
        items.remove(position);
        // Example: three rows with row 2 selected; removing row 2 leaves two rows, 2 >= 2, so row
        // 1 becomes selected. Removing row 0 instead also shifts the selection to 1.
        if (position < selectedPosition || selectedPosition >= items.size()) {
            selectedPosition--;
        }
        notifyDataSetChanged();
    }

    public VisaApplication getItemAt(int position) {
        return items.get(position);
    }

    @Override
    public Object getItem(int position) {
        return getItemAt(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @SuppressLint("InflateParams")
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // Recycled row views carry their RateCalHolder as the tag, so the view lookups run once
        // per inflated row.
        RateCalHolder hdr;
        if (convertView == null) {
            hdr = new RateCalHolder();
            convertView = inflater.inflate(R.layout.item_rate_cal, null);
            hdr.rowBody = convertView.findViewById(R.id.rl_ratecal_body);
            hdr.input = (EditText) convertView.findViewById(R.id.et_rateCal_input);
            hdr.result = (TextView) convertView.findViewById(R.id.tv_rateCal_result);
            hdr.code = (TextView) convertView.findViewById(R.id.tv_rateCal_code);
            hdr.currency = (TextView) convertView.findViewById(R.id.tv_rateCal_currency);
            hdr.otherResult = (RateCalTextView) convertView.findViewById(R.id.rctv_rateCal_otherResult);
            hdr.deleteButton = (ImageView) convertView.findViewById(R.id.iv_ratecal_del);
            hdr.flag = (ImageView) convertView.findViewById(R.id.rciv_rateCal_flag);
            convertView.setTag(hdr);
        } else {
            hdr = (RateCalHolder) convertView.getTag();
        }
        VisaApplication visaApplication = getItemAt(position);
        // The value of getCity is used as the image URI for the flag.
        imageLoader.displayImage(visaApplication.getCity(), hdr.flag,
                ImageOptions.defaultOptions().build());
        // Runs before the amount text is set below, so the text written below replaces the "0.00"
        // that updateRow puts on the selected row.
        updateRow(hdr, position);
        hdr.otherResult.setOnClickListener(new RateCalResultClickListener(this, position, hdr, visaApplication));
        hdr.input.setOnClickListener(new RateCalInputClickListener(this, position, hdr, visaApplication));
        hdr.code.setText(visaApplication.getStatus());
        hdr.currency.setText(visaApplication.getIssueDate());
        // getExpireDate is read as this row's rate; a value that does not parse gives a rate of 0.
        float rate;
        String s = visaApplication.getExpireDate();
        try {
            rate = Float.parseFloat(s);
        } catch (NumberFormatException e) {
            rate = 0;
            logger.info("getView", e);
        }
        hdr.otherResult.setRate(rate);
        // The saved input is formatted and shown only on the row it was saved under; every other
        // row shows its rate multiplied by defaultResult, rounded to 2 places by multiplyDecimal,
        // then formatted.
        String text = inputs.get(position);
        if (!TextUtils.isEmpty(text)) {
            text = Utils.formatMoney(text);
            hdr.otherResult.setText(text);
        } else {
            String result = Utils.multiplyDecimal(String.valueOf(rate), defaultResult, 2);
            result = Utils.formatMoney(result);
            hdr.otherResult.setText(result);
        }

        // Visibility is checked against its current state because views are recycled; a visible
        // button is hidden again when delete mode ends or fewer than two rows remain.
        int visibility = hdr.deleteButton.getVisibility();
        if (deleteMode && visibility == View.GONE && getCount() > 1) {
            hdr.deleteButton.setVisibility(View.VISIBLE);
        } else if (!deleteMode && visibility == View.VISIBLE) {
            hdr.deleteButton.setVisibility(View.GONE);
        } else if (deleteMode && visibility == View.VISIBLE && getCount() < 2) {
            hdr.deleteButton.setVisibility(View.GONE);
        }

        // Listeners are recreated on every bind so they capture this row's current position and
        // holder.
        hdr.deleteButton.setOnClickListener(new RateCalDeleteClickListener(this, hdr, position));

        /**
         * 行列表点击，全部展开键盘，行列表只作为点击触发器。
         */
        hdr.rowBody.setOnClickListener(new RateCalRowClickListener(this, position, hdr, visaApplication));

        /**
         * 初始化时，模拟一次点击效果，显示当前界面
         */
        if (autoClickPending && position == 0) {
            // The click goes through RateCalResultClickListener to selectItem, so the first row
            // opens the keyboard unless delete mode is on.
            hdr.otherResult.performClick();
            autoClickPending = false;
        }
        return convertView;
    }

    /**
     * The selected row shows the input and result views with the system soft keyboard disabled by
     * TYPE_NULL; other rows show only their amount and clear the result.
     */
    private void updateRow(RateCalHolder hdr, int position) {
        if (position == selectedPosition) {
            hdr.input.setVisibility(View.VISIBLE);
            hdr.otherResult.setVisibility(View.GONE);
            hdr.result.setVisibility(View.VISIBLE);
            hdr.otherResult.setText("0.00");
            hdr.input.setInputType(InputType.TYPE_NULL);
        } else {
            hdr.input.setVisibility(View.GONE);
            hdr.otherResult.setVisibility(View.VISIBLE);
            hdr.result.setVisibility(View.GONE);
            hdr.result.setText("");
        }
    }

    /**
     * Reads the amount before the refresh hides it, strips the thousands commas and floors the
     * decimals; a value of "0" is shown as a hint so the input starts empty. The final
     * notifyDataSetChanged re-binds rows so updateRow swaps which row shows the input.
     */
    final void selectItem(int position, RateCalHolder hdr, VisaApplication visaApplication) {
        String text = Utils.getTextViewText(hdr.otherResult).replace(",", "");
        text = Utils.formatDecimalFloor(text);
        if ("0".equals(text)) {
            hdr.input.setHint("0");
            hdr.input.setText("");
        } else {
            hdr.input.setText(text);
        }
        selectedPosition = position;
        double rate;
        String s = visaApplication.getExpireDate();
        try {
            // Parsed as a double here, while getView parses the same value as a float for display.
            rate = Double.parseDouble(s);
        } catch (NumberFormatException e) {
            rate = 0;
            logger.info("handlerCheckItem", e);
        }
        keyboard.show(hdr.input, hdr.result, rate);
        notifyDataSetChanged();
    }

    public void setListener(ItemListener<Object> listener) {
        this.listener = listener;
    }

    /**
     * Views of one row, cached on the row view's tag and shared with the click listeners built for
     * that row.
     */
    static class RateCalHolder {
        View rowBody;
        EditText input;
        TextView result;
        TextView code;
        TextView currency;
        RateCalTextView otherResult;
        ImageView deleteButton;
        ImageView flag;

        private RateCalHolder() {}
    }

    /**
     * Set to null by RateCalCloseCallback after it is unregistered, which stops a second
     * unregister.
     */
    BroadcastReceiver receiver = new RateCalReceiver(this);
    String rateAction;
    String rateInputAction;

    private RateCalActivity.OnCloseCallback closeCallback = new RateCalCloseCallback(this);
}
