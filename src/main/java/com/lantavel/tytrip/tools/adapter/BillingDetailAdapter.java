/*
 * Fills a plain list with Attachment entries copied in by setItems, one row per entry. Each row
 * shows a name from getUrl and a second text that joins getLocalPath and getMimeType with one
 * space. Rows are recycled through a tag holder, and ids are positions.
 */
package com.lantavel.tytrip.tools.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lantavel.tytrip.R;
import com.lantavel.tytrip.model.Attachment;

import java.util.ArrayList;
import java.util.List;

public class BillingDetailAdapter extends BaseAdapter {
    private LayoutInflater inflater;
    private List<Attachment> items = new ArrayList<Attachment>();

    public BillingDetailAdapter(Context context) {
        inflater = LayoutInflater.from(context);
    }

    /**
     * Copies the entries, so later changes to the caller's list need another setItems call to
     * show.
     */
    public void setItems(List<Attachment> items) {
        this.items.clear();
        this.items.addAll(items);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int i) {
        return getItemAt(i);
    }

    public Attachment getItemAt(int i) {
        return items.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @SuppressLint("InflateParams")
    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        BillingDetailViewHolder holder;
        if (view == null) {
            holder = new BillingDetailViewHolder();
            view = inflater.inflate(R.layout.item_billing_details, null);
            holder.nameText = (TextView) view.findViewById(R.id.tv_billingdetail_name);
            holder.priceText = (TextView) view.findViewById(R.id.tv_billingdetail_price);
            view.setTag(holder);
        } else {
            holder = (BillingDetailViewHolder) view.getTag();
        }
        Attachment item = getItemAt(i);
        holder.nameText.setText(item.getUrl());
        // Both values are concatenated as they are; a null from either getter appears as the text
        // null.
        holder.priceText.setText(item.getLocalPath() + " " + item.getMimeType());
        return view;
    }

    /**
     * Caches a row's two TextViews so rebinding skips findViewById.
     */
    private static class BillingDetailViewHolder {
        TextView nameText;
        TextView priceText;
    }
}
