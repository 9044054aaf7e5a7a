/*
 * Shows SearchRecord entries as cells with an image and a name, reusing recycled views through a
 * CityHolder stored in each view's tag. setItems copies the given records into the adapter's own
 * list and refreshes; getData hands out that same list, so changes made through it appear only
 * after the adapter is notified.
 */
package com.lantavel.tytrip.tools.adapter;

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
import com.lantavel.tytrip.model.SearchRecord;

import java.util.ArrayList;
import java.util.List;

public class TopCityAdapter extends BaseAdapter {

    private LayoutInflater inflater;

    List<SearchRecord> items = new ArrayList<>();

    public TopCityAdapter(Context context) {
        this.inflater = LayoutInflater.from(context);
    }

    public void setItems(List<SearchRecord> items) {
        this.items.clear();
        this.items.addAll(items);
        notifyDataSetChanged();
    }

    public List<SearchRecord> getData() {
        return items;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        CityHolder hdr;
        if (convertView == null) {
            hdr = new CityHolder();
            // Inflated with a null parent, so layout params from the item's root element are not
            // applied.
            convertView = inflater.inflate(R.layout.item_top_ctiy, null);
            hdr.image = (ImageView) convertView.findViewById(R.id.iv_item_top_ctiy);
            hdr.name = (TextView) convertView.findViewById(R.id
                    .tv_item_top_ctiy);
            convertView.setTag(hdr);
        } else {
            hdr = (CityHolder) convertView.getTag();
        }
        SearchRecord regionSearch = items.get(position);
        // TextUtils.isEmpty treats null as empty too, so a missing display name falls back to
        // getSid.
        if (!TextUtils.isEmpty(regionSearch.getCountryName())) {
            hdr.name.setText(regionSearch.getCountryName());
        } else {
            hdr.name.setText(regionSearch.getSid());
        }
        // The value of getCityName is used as the image URI.
        ImageLoader.getInstance().displayImage(regionSearch.getCityName(), hdr.image,
                ImageOptions.defaultOptions().build());
        return convertView;
    }

    class CityHolder {
        ImageView image;
        TextView name;
    }
}
