/*
 * Backs a list of StrategyItem rows for a MyCacheScreen. setItems replaces the rows, and
 * removeItem and setEditMode change them; each one calls notifyDataSetChanged so the list rebinds.
 * getView binds the image from getSourceId and the text from getHomeUrl, and shows the delete area
 * only in edit mode. It also attaches new ListItemClickListener and ListDeleteClickListener
 * objects, which read items, editMode, lastClickTime and both listeners straight from this
 * adapter's package-visible fields. Clicks reach outside code only after setListeners has been
 * called.
 */
package com.lantavel.tytrip.mine.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.lantavel.tytrip.R;
import com.lantavel.tytrip.config.ImageOptions;
import com.lantavel.tytrip.mine.account.MyCacheScreen;
import com.lantavel.tytrip.model.StrategyItem;

import java.util.ArrayList;
import java.util.List;

public class CollectAdapter extends BaseAdapter {

    private MyCacheScreen controller;
    private LayoutInflater inflater;

    /**
     * Owned list: setItems copies elements into it rather than keeping the caller's list, so later
     * changes to the caller's list do not show here.
     */
    List<StrategyItem> items =new ArrayList<StrategyItem>();

    /**
     * Milliseconds of the last row tap, shared by all rows and updated by ListItemClickListener; 0
     * means no tap yet.
     */
    long lastClickTime =0;
    boolean editMode =false;

    public CollectAdapter(Context context, MyCacheScreen fragment) {
        this.controller =fragment;
        inflater = LayoutInflater.from(context);
    }

    /**
     * The argument must not be this adapter's own getItems() list: clear runs first, so that list
     * would be emptied before it is copied.
     */
    public void setItems(List<StrategyItem> items) {
        this.items.clear();
        this.items.addAll(items);
        notifyDataSetChanged();
    }

    /**
     * Returns the live list, not a copy; both listener interfaces receive this same list.
     */
    public List<StrategyItem> getItems() { return items; }

    /**
     * Position must be in 0..getCount()-1, or List.remove throws.
     */
    public void removeItem(int position) {
        items.remove(position);
        notifyDataSetChanged();
    }

    public void setEditMode(boolean editMode) {
        this.editMode =editMode;
        notifyDataSetChanged();
    }

    OnItemLocationListener itemClickListener;
    OnDeleteListener deleteListener;
    public void setListeners(OnItemLocationListener clickLoc, OnDeleteListener deleter) {
        this.itemClickListener =clickLoc;
        this.deleteListener =deleter;
    }

    @Override
    public int getCount() { return items.size(); }

    @Override
    public Object getItem(int position) { return items.get(position); }

    /**
     * The row index serves as the id, so ids shift after a removal.
     */
    @Override
    public long getItemId(int position) { return position; }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ListViewHolder holder;
        if (null == convertView) {
            holder = new ListViewHolder();
            convertView = inflater.inflate(R.layout.item_ptrlv_ac_my_collect, null);
            holder.imageView = (ImageView)convertView.findViewById(R.id.iv_image_bg);
            holder.nameView  = (TextView)convertView.findViewById(R.id.tv_item_ptrlv_ac_my_collect_name);
            holder.deleteView =(LinearLayout)convertView.findViewById(R.id.ll_item_ptrlv_ac_my_collect_delete);
            convertView.setTag(holder);
        } else {
            holder = (ListViewHolder)convertView.getTag();
        }
        StrategyItem item = items.get(position);
        // The image is requested by the URI from getSourceId; a recycled row issues a new request
        // for its current item.
        ImageLoader.getInstance().displayImage(item.getSourceId(),holder.imageView, ImageOptions.defaultOptions().build());
        holder.nameView.setText(item.getHomeUrl());
        // 编辑状态显示删除按钮
        if(editMode) holder.deleteView.setVisibility(View.VISIBLE);
        else holder.deleteView.setVisibility(View.GONE);

        // New listeners are made on every bind because row views are recycled; each one captures
        // the position of this bind.
        holder.deleteView.setOnClickListener(new ListDeleteClickListener(this,position));
        convertView.setOnClickListener(new ListItemClickListener(this,holder,position));
        return convertView;
    }

    /**
     * Receives the image's on-screen x and y, its width and height in pixels, the whole item list
     * and the tapped index.
     */
    public interface OnItemLocationListener {
        void onItemLocation(int[] imageLocation, int imageWidth, int imageHeight, List<StrategyItem> items, int position);
    }
    public interface OnDeleteListener {
        void onDelete(List<StrategyItem> items, int position);
    }

    /**
     * Stored as the row view's tag, so recycled rows skip the findViewById lookups.
     */
    class ListViewHolder {
        ImageView imageView;
        TextView nameView;
        LinearLayout deleteView;
    }
}
