/*
 * Shows trip routes, each as a date caption with a picture, and lets a tap on a row ask the host
 * to remove it. filterItems loads the routes minus those matching given origin and destination
 * keys; getView sets the picture either from a built-in drawable or through Universal Image Loader
 * and gives a DetailTouchListener the row's holder and position. That listener calls
 * DetailRemoveListener.onRemove, after which the host can call removeItem to drop the route and
 * redraw.
 */
package com.lantavel.tytrip.assistant.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.lantavel.tytrip.R;
import com.lantavel.tytrip.config.ImageOptions;
import com.lantavel.tytrip.model.Route;
import com.lantavel.tytrip.model.RouteKey;

import java.util.ArrayList;
import java.util.List;

public class TripDetailAdapter extends BaseAdapter {

    private LayoutInflater inflater;
    private List<Route> items = new ArrayList<Route>();
    /**
     * Package-private so DetailTouchListener can reach it; while null, taps do nothing beyond the
     * picture effect.
     */
    DetailRemoveListener listener;

    public TripDetailAdapter(Context context) {
        inflater = LayoutInflater.from(context);
    }

    /**
     * Every route matching any key is dropped, duplicates included, and the caller's list is left
     * unchanged; e.g. routes with origin X and destinations Y, Z, Y and one key X to Y leave only
     * the X to Z route.
     */
    public void filterItems(List<Route> items, List<RouteKey> keys) {
        this.items.clear();
        this.items.addAll(items);
        // Drop every route whose destination and origin match one of the given keys
        for (int i = 0; i < keys.size(); i++) {
            for (int j = 0; j < this.items.size(); j++) {
                if (this.items.get(j).getDestination().equals(keys.get(i).getDestination()) &&
                        this.items.get(j).getOrigin().equals(keys.get(i).getOrigin())) {
                    // Stepping j back after a removal makes the loop test the element that slid
                    // into slot j, so two matching routes in a row are both removed.
                    this.items.remove(j--);
                }
            }
        }
        notifyDataSetChanged();
    }

    /**
     * Returns the removed route; a position outside the list throws from List.remove.
     */
    public Route removeItem(int position) {
        Route item = items.remove(position);
        notifyDataSetChanged();
        return item;
    }

    public void setListener(DetailRemoveListener listener) {
        this.listener = listener;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return getItemAt(position);
    }

    public Route getItemAt(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    @SuppressLint("InflateParams")
    public View getView(final int position, View convertView, ViewGroup parent) {

        DetailViewHolder viewHolder = null;
        if (convertView == null) {
            viewHolder = new DetailViewHolder();
            convertView = inflater.inflate(R.layout.item_triplist_detail, null);
            viewHolder.titleView = (TextView) convertView.findViewById(R.id.tv_triplist_text);
            viewHolder.picView = (ImageView) convertView.findViewById(R.id.iv_triplist_pic);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (DetailViewHolder) convertView.getTag();
        }
        Route item = getItemAt(position);
        viewHolder.titleView.setText(item.getDate());

        // A route with an empty destination and origin equal to the string "1" gets the built-in
        // custom-trip drawable; any other route loads its picture from the URI string returned by
        // buildFieldString.
        if (TextUtils.isEmpty(item.getDestination()) && "1".equals(item.getOrigin())) {
            viewHolder.picView.setImageResource(R.drawable.custom_trip);
        } else {
            ImageLoader.getInstance().displayImage(item.buildFieldString(), viewHolder.picView, ImageOptions.tripOptions().build());
        }
        // The touch listener covers the whole row, so a touch anywhere on it feeds the press
        // effect and removal request.
        convertView.setOnTouchListener(new DetailTouchListener(this, viewHolder, position));
        return convertView;
    }

    public interface DetailRemoveListener {
        void onRemove(int position);
    }

    /**
     * The picture view is shared with DetailTouchListener, which rotates it during a touch.
     */
    static class DetailViewHolder {
        TextView titleView;
        ImageView picView;

        private DetailViewHolder() {}
    }
}
