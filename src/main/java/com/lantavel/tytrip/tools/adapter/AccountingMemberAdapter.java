/*
 * Lists members as rows, each with a name from getUrl and an amount box filled from getMimeType;
 * amounts are entered through a calculator keyboard instead of the soft keyboard. A tap on the row
 * or on the amount box goes through MemberRowClickListener or MemberMoneyClickListener to
 * selectMember. selectMember records selectedPosition and rebinds so only that row's amount turns
 * blue. It then attaches the box to keyboardListener together with the total of the other members
 * from adapterLayout. The editable flag given to setMembers decides whether bound amounts get
 * reformatted.
 */
package com.lantavel.tytrip.tools.adapter;

import android.app.Activity;
import android.support.v4.content.ContextCompat;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.TextView;

import com.lantavel.tytrip.R;
import com.lantavel.tytrip.model.Attachment;
import com.lantavel.tytrip.util.Utils;
import com.lantavel.tytrip.widget.AdapterLinearLayout;
import com.lantavel.tytrip.widget.calKeyboard.CalKeyboardListener;

import java.util.ArrayList;
import java.util.List;

public class AccountingMemberAdapter extends BaseAdapter {
    private LayoutInflater inflater;
    /**
     * Receives the selected amount box and the others' total in selectMember.
     */
    private CalKeyboardListener keyboardListener;
    private List<Attachment> members = new ArrayList<Attachment>();
    //选择的条目索引 -1表示都不选择
    private int selectedPosition = -1;
    // 颜色
    private int blackColor;
    private int blueColor;
    // 是否是编辑状态
    private boolean editable;
    /**
     * Source of getOtherTotal, queried with the selected position.
     */
    private AdapterLinearLayout adapterLayout;
    private Activity activity;

    public AccountingMemberAdapter(Activity activity, AdapterLinearLayout adapterLayout, CalKeyboardListener keyboardListener) {
        this.activity = activity;
        this.inflater = LayoutInflater.from(activity);
        this.keyboardListener = keyboardListener;
        this.adapterLayout = adapterLayout;

        blackColor = ContextCompat.getColor(activity, R.color.black);
        blueColor = ContextCompat.getColor(activity, R.color.blue_dark);
    }

    /**
     * Copies the list and sets editable in one step; this is the only place editable can become
     * true again after the last row has been bound.
     */
    public void setMembers(List<Attachment> members, boolean editable) {
        this.members.clear();
        this.members.addAll(members);
        this.editable = editable;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return members.size();
    }

    @Override
    public Object getItem(int position) {
        return getMember(position);
    }

    public Attachment getMember(int position) {
        return members.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        MemberViewHolder holder;
        if (convertView == null) {
            holder = new MemberViewHolder();
            convertView = inflater.inflate(R.layout.item_accounting_memberlist, null);
            holder.container = convertView.findViewById(R.id.ll_member_item);
            holder.nameText = (TextView) convertView.findViewById(R.id.tv_member_name);
            holder.moneyEdit = (EditText) convertView.findViewById(R.id.et_member_money);
            // 为整个item设置
            convertView.setTag(holder);
        } else {
            holder = (MemberViewHolder) convertView.getTag();
        }

        // 获取当前节点
        Attachment member = getMember(position);
        holder.nameText.setText(member.getUrl());
        // 金额输入框不可编辑
        holder.moneyEdit.setInputType(InputType.TYPE_NULL);
        // 如果是当前item则设置蓝色字体
        if (selectedPosition == position) {
            holder.moneyEdit.setTextColor(blueColor);
        } else {
            holder.moneyEdit.setTextColor(blackColor);
        }
        // 如果是编辑状态金额设置
        if (editable) {
            // 将默认的金额格式化
            String memberFine = Utils.formatDecimalFloor(Utils.removeCommas(member.getMimeType()));
            // 将格式化后的金额重新设置到编辑框
            holder.moneyEdit.setText(memberFine);
            // 调整输入位置
            holder.moneyEdit.setSelection(memberFine.length());
        }
        // 编辑框部分的监听
        holder.moneyEdit.setOnClickListener(new MemberMoneyClickListener(this, position, holder));
        // 行布局监听
        holder.container.setOnClickListener(new MemberRowClickListener(this, position, holder));

        // 如果是最后一行则为不可编辑类型
        if (position == getCount() - 1)
            editable = false;
        // The last row clears editable just above. Any later rebind, such as the one selectMember
        // triggers, therefore skips the reformatting block until setMembers is called again.
        return convertView;
    }

    /**
     * Called by both click listeners. The refresh runs first so the new selection turns blue and
     * the previous one black. Then the others' total is read, the box takes focus, and only after
     * that is it handed to the keyboard.
     */
    void selectMember(int position, MemberViewHolder holder) {
        // 切换item 刷新数据
        selectedPosition = position;
        notifyDataSetChanged();
        // 获取其他所有人的总额
        String total = AccountingMemberAdapter.this.adapterLayout.getOtherTotal(position);
        // 请求编辑框焦点
        holder.moneyEdit.requestFocus();
        // 绑定编辑框
        AccountingMemberAdapter.this.keyboardListener.attachTotalInput(holder.moneyEdit, total);
    }

    public int getSelectedPosition() {
        return selectedPosition;
    }

    /**
     * Setting -1 clears the highlight; the refresh recolors every visible amount.
     */
    public void setSelectedPosition(int selectedPosition) {
        this.selectedPosition = selectedPosition;
        notifyDataSetChanged();
    }

    /**
     * ViewHolder
     */
    static class MemberViewHolder {
        /**
         * Row layout that takes whole-row clicks.
         */
        View container;
        // 成员名称
        TextView nameText;
        // 成员金额
        EditText moneyEdit;
    }
}
