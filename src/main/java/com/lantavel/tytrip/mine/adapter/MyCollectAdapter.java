/*
 * Backs a collection of StrategyItem cells with the same row layout as CollectAdapter.
 * appendItems, removeItem and setEditMode change the data and notify the view. Each bound cell
 * gets a GridItemClickListener, which suppresses taps closer than 400 ms and reports image
 * location, and a GridDeleteClickListener, which asks the MyCollectActivity stored by setEditMode
 * to confirm a deletion. Both listeners read items, editMode, lastClickTime, activity and
 * itemClickListener from this adapter's package-visible fields.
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
import com.lantavel.tytrip.model.StrategyItem;
import com.lantavel.tytrip.mine.activity.MyCollectActivity;

import java.util.ArrayList;
import java.util.List;

public class MyCollectAdapter extends BaseAdapter {

    private LayoutInflater inflater;
    private ImageLoader imageLoader;
    List<StrategyItem> items =new ArrayList<StrategyItem>();
    boolean editMode =false;
    long lastClickTime =0;// 记录上次点击时间，如果在短时间内做了两次点击，则表示是双击
    /**
     * Set only by setEditMode; it stays null until then, so delete taps do nothing before the
     * first setEditMode call.
     */
    MyCollectActivity activity;

    public MyCollectAdapter(Context context) {
        inflater = LayoutInflater.from(context);
        imageLoader = ImageLoader.getInstance();
    }

    public void appendItems(List<StrategyItem> items) {
        this.items.addAll(items);
        notifyDataSetChanged();
    }

    /**
     * -1 is taken as no selection and ignored; any other position must be in range, or List.remove
     * throws.
     */
    public void removeItem(int position) {
        if(-1!=position) {
            items.remove(position);
            notifyDataSetChanged();
        }
    }

    public List<StrategyItem> getItems() { return items; }

    /**
     * Unlike appendItems and removeItem, this does not call notifyDataSetChanged; the view redraws
     * only after a later notifying call.
     */
    public void clearItems() { items.clear(); }

    public void setItemClickListener(OnGridItemLocationListener listener) {
        this.itemClickListener =listener;
    }

    OnGridItemLocationListener itemClickListener;

    /**
     * Stores the activity used for delete confirmation together with the mode, then rebinds so the
     * delete areas show or hide.
     */
    public void setEditMode(boolean editMode, MyCollectActivity activity) {
        this.activity =activity;
        this.editMode = editMode;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() { return items.size(); }

    /**
     * Typed access to a row; getItem delegates here.
     */
    public StrategyItem getItemAt(int position) { return items.get(position); }

    @Override
    public Object getItem(int position) { return getItemAt(position); }

    @Override
    public long getItemId(int position) { return position; }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        GridViewHolder holder;
        if (null == convertView) {
            holder = new GridViewHolder();
            convertView = inflater.inflate(R.layout.item_ptrlv_ac_my_collect, null);
            holder.imageView = (ImageView)convertView.findViewById(R.id.iv_image_bg);
            holder.nameView  = (TextView)convertView.findViewById(R.id.tv_item_ptrlv_ac_my_collect_name);
            holder.deleteView =(LinearLayout)convertView.findViewById(R.id.ll_item_ptrlv_ac_my_collect_delete);
            convertView.setTag(holder);
        } else {
            holder = (GridViewHolder)convertView.getTag();
        }

        // Uses the ImageLoader instance fetched once in the constructor; the image URI comes from
        // getSourceId.
        imageLoader.displayImage(items.get(position).getSourceId(),holder.imageView, ImageOptions.defaultOptions().build());
        holder.nameView.setText(items.get(position).getHomeUrl());
        // 编辑状态显示删除按钮
        if(editMode) holder.deleteView.setVisibility(View.VISIBLE);
        else holder.deleteView.setVisibility(View.GONE);

        // New listeners per bind capture this position, because the cell view may be recycled for
        // another row.
        convertView.setOnClickListener(new GridItemClickListener(this,holder,position));
        holder.deleteView.setOnClickListener(new GridDeleteClickListener(this,position));

        return convertView;
    }

    public interface OnGridItemLocationListener {
        void onItemLocation(int[] imageLocation, int imageWidth, int imageHeight, List<StrategyItem> items, int position);
    }

    class GridViewHolder {
        ImageView imageView;
        TextView nameView;
        LinearLayout deleteView;
    }
}
