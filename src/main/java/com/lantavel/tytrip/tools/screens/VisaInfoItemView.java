/*
 * Builds and fills one visa-info row from a SelectableItem for VisaInfoActivity. The row inflates
 * its views once and writes the item's text fields into them. Its radio group has four tabs that
 * pick which detail text is shown. The item's key stores the selected tab as "0" to "3" and its
 * extra holds that tab's detail HTML. A tab change stores the new key, clears the detail and asks
 * the activity to load the new content for this row's position. Callers attach the row through
 * getView.
 */
package com.lantavel.tytrip.tools.screens;

import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.lantavel.tytrip.R;
import com.lantavel.tytrip.model.SelectableItem;
import com.lantavel.tytrip.tools.activity.VisaInfoActivity;

/**
 * Name：签证信息内容
 */
public class VisaInfoItemView implements RadioGroup.OnCheckedChangeListener {
    /**
     * 签证方式
     */
    private TextView modeText;
    /**
     * 费用
     */
    private TextView costText;
    /**
     * 有效期限
     */
    private TextView validText;
    /**
     * 最大停留天数
     */
    private TextView stayText;
    /**
     * 查看方式
     */
    private TextView checkText;
    /**
     * 详情
     */
    private TextView detailText;
    private RadioGroup radioGroup;
    /**
     * 须知
     */
    private RadioButton noticeButton;
    /**
     * 注意
     */
    private RadioButton carefulButton;
    /**
     * 流程
     */
    private RadioButton processesButton;
    /**
     * 机构
     */
    private RadioButton orgButton;
    /**
     * Root of the inflated row layout; it holds every view below.
     */
    private View itemView;
    private VisaInfoActivity activity;
    private SelectableItem item;
    /**
     * Index of this row, passed back to the activity with each tab change so it knows which row
     * asked.
     */
    private int position;

    /**
     * Instantiates a new Visa info item view.
     *
     * @param activity the activity
     * @param item     the item
     * @param position the position
     */
    public VisaInfoItemView(VisaInfoActivity activity, SelectableItem item, int position) {
        this.activity = activity;
        this.position = position;
        this.item = item;
        // In a new instance itemView is still null, so the layout is inflated here before
        // bindData, which needs the TextViews that bindViews assigns.
        if (null == itemView) {
            bindViews();
        }
        bindData();
    }

    /**
     * 绑定控件
     */
    private void bindViews() {
        // Inflated without a parent, so the caller must attach the view returned by getView.
        itemView = LayoutInflater.from(activity).inflate(R.layout.item_visa_info, null);
        modeText = (TextView) itemView.findViewById(R.id.tv_visainfo_mode);
        costText = (TextView) itemView.findViewById(R.id.tv_visainfo_cost);
        validText = (TextView) itemView.findViewById(R.id.tv_visainfo_valid);
        stayText = (TextView) itemView.findViewById(R.id.tv_visainfo_stay);
        checkText = (TextView) itemView.findViewById(R.id.tv_visainfo_check);
        detailText = (TextView) itemView.findViewById(R.id.tv_visainfo_detail);
        radioGroup = (RadioGroup) itemView.findViewById(R.id.rg_visa_info);
        noticeButton = (RadioButton) itemView.findViewById(R.id.rb_visainfo_notice);
        carefulButton = (RadioButton) itemView.findViewById(R.id.rb_visainfo_careful);
        processesButton = (RadioButton) itemView.findViewById(R.id.rb_visainfo_processes);
        orgButton = (RadioButton) itemView.findViewById(R.id.rb_visainfo_org);
        // An empty or null key counts as tab 0. A non-numeric key makes parseInt throw
        // NumberFormatException, and a number outside 0 to 3 leaves every tab unchecked.
        int type = Integer.parseInt(TextUtils.isEmpty(item.getKey()) ? "0" : item.getKey());
        if (type == 0) {
            noticeButton.setChecked(true);
        } else if (1 == type) {
            carefulButton.setChecked(true);
        } else if (2 == type) {
            processesButton.setChecked(true);
        } else if (3 == type) {
            orgButton.setChecked(true);
        }
        // The stored extra is rendered as HTML; an empty or null value shows nothing.
        detailText.setText(Html.fromHtml(TextUtils.isEmpty(item.getExtra()) ? "" : item.getExtra()));
        // The listener is attached after the initial setChecked, so restoring the saved tab does
        // not fire onCheckedChanged or trigger a new load.
        radioGroup.setOnCheckedChangeListener(this);
    }

    /**
     * Bind data.
     */
    private void bindData() {
        // Each empty or null field shows as an empty string instead of the value from the previous
        // binding.
        modeText.setText(TextUtils.isEmpty(item.getHint()) ? "" : item.getHint());
        costText.setText(TextUtils.isEmpty(item.getCode()) ? "" : item.getCode());
        validText.setText(TextUtils.isEmpty(item.getUnit()) ? "" : item.getUnit());
        stayText.setText(TextUtils.isEmpty(item.getLabel()) ? "" : item.getLabel());
        checkText.setText(TextUtils.isEmpty(item.getValue()) ? "" : item.getValue());
    }

    /**
     * On checked changed.
     *
     * @param group     the group
     * @param checkedId the checked id
     */
    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // Each button maps to a 1-based type, from notice (1) to org (4); any other id is ignored.
        switch (checkedId) {
            case R.id.rb_visainfo_notice:
                selectType(1);
                break;
            case R.id.rb_visainfo_careful:
                selectType(2);
                break;
            case R.id.rb_visainfo_processes:
                selectType(3);
                break;
            case R.id.rb_visainfo_org:
                selectType(4);
                break;
        }
    }

    /**
     * On select Type.
     *
     * @param pos the pos
     */
    private void selectType(int pos) {
        // The key is stored 0-based, so it matches the mapping bindViews uses. For example,
        // careful passes 2 and stores "1", which bindViews maps back to carefulButton.
        item.setKey((pos - 1) + "");
        // extra holds one tab's HTML, so a tab change clears it and asks the activity (which keeps
        // each tab's HTML) with the 1-based type and this item's position.
        item.setExtra("");
        detailText.setText("");
        activity.loadDetail(pos, position);
    }

    /**
     * Get view
     *
     * @return View
     */
    public View getView() {
        // Always non-null, because the constructor inflates the layout.
        return itemView;
    }
}
