/*
 * Backs a list of Message2 rows. appendItems and clearItems change the contents, and setEditMode
 * toggles the per-row delete icons; each one triggers a rebind. getView fills title, time and
 * description, and picks dark or grey text colours from buildFieldString. It also attaches
 * MessageItemClickListener and MessageDeleteClickListener, which call back into openMessage or
 * edit items directly. openMessage starts MyMessageDetailsActivity for a row and then marks that
 * row's item before refreshing.
 */
package com.lantavel.tytrip.mine.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lantavel.tytrip.R;
import com.lantavel.tytrip.util.TimeUtils;
import com.lantavel.tytrip.mine.activity.MyMessageDetailsActivity;

import java.util.ArrayList;
import java.util.List;

public class MessageAdapter extends BaseAdapter {

    /**
     * Used for inflating rows, starting the details screen and looking up colour resources.
     */
    Activity activity;
    private LayoutInflater inflater;

    List<com.lantavel.tytrip.model.Message2> items = new ArrayList<com.lantavel.tytrip.model.Message2>();

    boolean editMode =false;

    public MessageAdapter(Activity activity) {
        this.activity =activity;
        inflater = LayoutInflater.from(activity);
    }

    /**
     * Appends without removing duplicates; call clearItems first to reload from scratch.
     */
    public void appendItems(List<com.lantavel.tytrip.model.Message2> items) {
        this.items.addAll(items);
        notifyDataSetChanged();
    }

    public void clearItems() {
        this.items.clear();
        notifyDataSetChanged();
    }

    /**
     * Starts the details screen with the message, then sets that item's url field to "1" and
     * rebinds the list.
     */
    void openMessage(int position) {
        MyMessageDetailsActivity.start(activity, items.get(position));
        items.get(position).setUrl("1");
        notifyDataSetChanged();
    }

    public void setEditMode(boolean editMode) {
        this.editMode =editMode;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() { return items.size(); }

    @Override
    public Object getItem(int position) { return null; }

    @Override
    public long getItemId(int position) { return 0; }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        MessageViewHolder holder;
        if (null == convertView) {
            holder = new MessageViewHolder();
            convertView = inflater.inflate(R.layout.item_ac_my_message, null);
            holder.titleView =(TextView) convertView.findViewById(R.id.tv_item_ac_my_message_title);
            holder.timeView =(TextView) convertView.findViewById(R.id.tv_item_ac_my_message_time);
            holder.descView =(TextView) convertView.findViewById(R.id.tv_item_ac_my_message_description);
            holder.deleteView =(ImageView) convertView.findViewById(R.id.iv_item_ac_my_message_del);
            convertView.setTag(holder);
        } else {
            holder = (MessageViewHolder)convertView.getTag();
        }

        com.lantavel.tytrip.model.Message2 message =items.get(position);
        holder.titleView.setText(message.getOwner());
        // The value from getTitle is formatted as a millisecond time with the YYYY_MM_DD_HH_MM
        // pattern.
        holder.timeView.setText(TimeUtils.formatMillisText(TimeUtils.DateFormatPattern.YYYY_MM_DD_HH_MM,message.getTitle()));
        holder.descView.setText(message.getTime());
        // A buildFieldString of "0" gives black, gray and dark grey text; any other value, null
        // included, turns all three views gray.
        if("0".equals(message.buildFieldString())) {
            holder.titleView.setTextColor(activity.getResources().getColor(R.color.black));
            holder.timeView.setTextColor(activity.getResources().getColor(R.color.gray));
            holder.descView.setTextColor(activity.getResources().getColor(R.color.grey_dark_text));
        }else{
            holder.titleView.setTextColor(activity.getResources().getColor(R.color.gray));
            holder.timeView.setTextColor(activity.getResources().getColor(R.color.gray));
            holder.descView.setTextColor(activity.getResources().getColor(R.color.gray));
        }
        // 编辑状态显示删除按钮
        if(editMode) holder.deleteView.setVisibility(View.VISIBLE);
        else holder.deleteView.setVisibility(View.GONE);

        // Fresh listeners capture this bind's position and read items and editMode from the
        // adapter at click time.
        convertView.setOnClickListener(new MessageItemClickListener(this,position));
        holder.deleteView.setOnClickListener(new MessageDeleteClickListener(this,position));
        return convertView;
    }

    /**
     * Stored as the row view's tag so recycled rows reuse the looked-up views.
     */
    class MessageViewHolder {
        TextView titleView;
        TextView timeView;
        TextView descView;
        ImageView deleteView;
    }
}
