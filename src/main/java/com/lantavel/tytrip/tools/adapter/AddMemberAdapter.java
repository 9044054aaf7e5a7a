/*
 * Shows the members being added, numbered 成员1, 成员2 and so on from their position, and slides rows
 * in and out of a delete mode. setEditing flips deleteMode and rebinds. getView then slides each
 * row except the first sideways and, through DeleteAnimatorListener, reveals its delete button
 * when the slide ends. When delete mode ends, it slides the row back and hides the button. A tap
 * on a delete button goes through DeleteClickListener to deleteCallback with the row position, and
 * removeItem drops an index and refreshes.
 */
package com.lantavel.tytrip.tools.adapter;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lantavel.tytrip.R;
import com.lantavel.tytrip.model.Attachment;
import com.lantavel.tytrip.util.ItemListener;
import com.lantavel.tytrip.util.Utils;

import java.util.ArrayList;
import java.util.List;

public class AddMemberAdapter extends BaseAdapter {
    private LayoutInflater inflater;
    private List<Attachment> members = new ArrayList<Attachment>();
    private boolean deleteMode;
    /**
     * Package-private so DeleteClickListener can read it; while null, delete taps do nothing.
     */
    ItemListener<Object> deleteCallback;

    public AddMemberAdapter(Context context) {
        inflater = LayoutInflater.from(context);
    }

    public void setItems(List<Attachment> members) {
        this.members.clear();
        this.members.addAll(members);
        notifyDataSetChanged();
    }

    /**
     * Removes by index, so after the refresh later rows move up one place and their 成员 numbers
     * drop by one.
     */
    public void removeItem(int target) {
        this.members.remove(target);
        notifyDataSetChanged();
    }

    public void setEditing(boolean deleteMode) {
        this.deleteMode = deleteMode;
        notifyDataSetChanged();
    }

    public boolean isEditing() {
        return deleteMode;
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

    @SuppressLint("InflateParams")
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        AddMemberViewHolder holder;
        if (convertView == null) {
            holder = new AddMemberViewHolder();
            convertView = inflater.inflate(R.layout.item_add_member, null);
            holder.nameText = (TextView) convertView.findViewById(R.id.tv_addmember_name);
            holder.numberText = (TextView) convertView.findViewById(R.id.tv_addmember_num);
            holder.container = convertView.findViewById(R.id.ll_addmember_item);
            holder.deleteButton = (ImageView) convertView.findViewById(R.id.iv_addmember_del);
            // 为整个item设置
            convertView.setTag(holder);
        } else {
            holder = (AddMemberViewHolder) convertView.getTag();
        }

        // 获取当前节点
        Attachment member = getMember(position);
        holder.nameText.setText(member.getUrl());
        holder.numberText.setText("成员" + (position + 1));

        // The slide distance is half of the first value Utils.measureView returns for the delete
        // button.
        int length = Utils.measureView(holder.deleteButton)[0] / 2;
        // The button's current visibility shows which state a recycled row is in, so an animation
        // runs only when the row must change state, not on every rebind.
        int visibility = holder.deleteButton.getVisibility();

        // 第一个禁止动画
        if (position != 0) {
            // 显示动画
            if (deleteMode && visibility == View.GONE) {
                AnimatorSet animatorSet = new AnimatorSet();
                // With a measured value of 80, the row slides from translationX 0 to 40, and the
                // button appears only when that animation ends.
                ObjectAnimator xAnimator = ObjectAnimator.ofFloat(holder.container, "translationX", 0, length);
                animatorSet.playTogether(xAnimator);
                animatorSet.addListener(new DeleteAnimatorListener(this, holder));
                animatorSet.start();
            } else if (!deleteMode && visibility == View.VISIBLE) {
                AnimatorSet animatorSet = new AnimatorSet();
                ObjectAnimator xAnimator = ObjectAnimator.ofFloat(holder.container, "translationX", length, 0);
                animatorSet.playTogether(xAnimator);
                animatorSet.start();
                // The button hides at once, while the row is still sliding back.
                holder.deleteButton.setVisibility(View.GONE);
            }
        }

        // 删除按钮的监听
        holder.deleteButton.setOnClickListener(new DeleteClickListener(this, holder, position));
        // The delete listener is rebuilt on every bind so it carries this row's current position.
        return convertView;
    }

    static class AddMemberViewHolder {
        View container;
        // 成员名称
        TextView nameText;
        TextView numberText;
        ImageView deleteButton;
    }

    public void setItemListener(ItemListener<Object> deleteCallback) {
        this.deleteCallback = deleteCallback;
    }
}
