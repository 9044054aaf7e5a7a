/*
 * Feeds an expandable list in which each ExpenseGroup is a parent row and the ExpenseType entries
 * from its getTypes() list are its children. setData copies the caller's groups into an internal
 * list and refreshes. Every count and lookup indexes that copy, so getGroupCount,
 * getChildrenCount, getGroupAt and getChildAt all read the same data. Group rows show the title
 * and, after a ￥ sign, the remark. Child rows show the label and, after a ￥ sign, the name, with a
 * shadow strip only on the first child of each group.
 */
package com.lantavel.tytrip.tools.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import com.lantavel.tytrip.R;
import com.lantavel.tytrip.model.ExpenseGroup;
import com.lantavel.tytrip.model.ExpenseType;

import java.util.ArrayList;
import java.util.List;

public class AccountShareAdapter extends BaseExpandableListAdapter {
    private LayoutInflater inflater;
    private List<ExpenseGroup> groups = new ArrayList<ExpenseGroup>();

    public AccountShareAdapter(Context context) {
        inflater = LayoutInflater.from(context);
    }

    /**
     * Copies the entries rather than keeping the caller's list, so later changes to that list show
     * only after another setData call.
     */
    public void setData(List<ExpenseGroup> groups) {
        this.groups.clear();
        this.groups.addAll(groups);
        notifyDataSetChanged();
    }

    @Override
    public Object getGroup(int i) {
        return getGroupAt(i);
    }

    @Override
    public Object getChild(int i, int i1) {
        return getChildAt(i, i1);
    }

    @Override
    public int getGroupCount() {
        return groups.size();
    }

    @Override
    public int getChildrenCount(int i) {
        // Reads the group's getTypes() list on every call, the same list getChildAt indexes, so
        // child positions the list requests stay below this size.
        return groups.get(i).getTypes().size();
    }

    public ExpenseGroup getGroupAt(int i) {
        return groups.get(i);
    }

    public ExpenseType getChildAt(int i, int i1) {
        return groups.get(i).getTypes().get(i1);
    }

    @Override
    public long getGroupId(int i) {
        return i;
    }

    @Override
    public long getChildId(int i, int i1) {
        // Ids are plain positions, and child ids restart at 0 in every group, which is why
        // hasStableIds reports false.
        return i1;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        GroupViewHolder holder;
        // Only new rows are inflated and get their TextViews cached in a tag holder; recycled rows
        // reuse the holder, so every field below must be set on each bind.
        if (convertView == null) {
            holder = new GroupViewHolder();
            convertView = inflater.inflate(R.layout.item_accountshare_group, null);
            holder.nameText = (TextView) convertView.findViewById(R.id.tv_accountshare_name);
            holder.priceText = (TextView) convertView.findViewById(R.id.tv_accountshare_price);
            convertView.setTag(holder);
        } else {
            holder = (GroupViewHolder) convertView.getTag();
        }
        // 获取当前位置的分组
        ExpenseGroup group = getGroupAt(groupPosition);
        holder.nameText.setText(group.getTitle());
        // The remark string is shown as it is after the sign, with no number formatting; a remark
        // of 120 shows as ￥120.
        holder.priceText.setText("￥" + group.getRemark());
        return convertView;
    }

    @SuppressLint("InflateParams")
    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        ChildViewHolder holder;
        if (convertView == null) {
            holder = new ChildViewHolder();
            convertView = inflater.inflate(R.layout.item_accountshare_child, null);
            holder.shadowView = convertView.findViewById(R.id.view_accountshare_shadow);
            holder.typeText = (TextView) convertView.findViewById(R.id.tv_accountshare_type);
            holder.priceText = (TextView) convertView.findViewById(R.id.tv_accountshare_typeprice);
            convertView.setTag(holder);
        } else {
            holder = (ChildViewHolder) convertView.getTag();
        }
        // 如果是开始的 需要添加头部显示下拉效果
        if (childPosition == 0) {
            // Both branches are needed because rows are recycled: a view last used as a first
            // child would otherwise keep its shadow at a later position.
            holder.shadowView.setVisibility(View.VISIBLE);
        } else {
            holder.shadowView.setVisibility(View.GONE);
        }
        // 获取当前位置的子项
        ExpenseType type = getChildAt(groupPosition, childPosition);
        holder.typeText.setText(type.getLabel());
        holder.priceText.setText("￥" + type.getName());
        return convertView;
    }

    @Override
    public boolean isChildSelectable(int i, int i1) {
        // Returning false keeps child rows from being selectable or reporting child clicks.
        return false;
    }

    /**
     * Caches a group row's views so rebinding skips findViewById.
     */
    private static class GroupViewHolder {
        TextView nameText;
        TextView priceText;
    }

    private static class ChildViewHolder {
        View shadowView;
        TextView typeText;
        TextView priceText;
    }
}
