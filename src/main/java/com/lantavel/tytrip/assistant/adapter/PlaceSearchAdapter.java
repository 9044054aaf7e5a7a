/*
 * Shows place search results, or a single spinner row while a search is running. showLoading
 * enters the loading state and empties the results, setPlaces and clearPlaces leave it, and
 * getCount reports one row while loading or else the number of places. getView checks the loading
 * flag before reading any place, so in the loading state no place is read even though one row is
 * reported.
 */
package com.lantavel.tytrip.assistant.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lantavel.tytrip.R;
import com.lantavel.tytrip.model.PlaceInfo;

import java.util.ArrayList;
import java.util.List;

public class PlaceSearchAdapter extends BaseAdapter {

    private LayoutInflater inflater;
    private Animation loadingAnim;
    /**
     * Filled with addAll, so later changes to a caller's list do not show here.
     */
    private List<PlaceInfo> places = new ArrayList<PlaceInfo>();
    private boolean loading;
    private String keyword = "";

    public PlaceSearchAdapter(Context context) {
        inflater = LayoutInflater.from(context);
        loadingAnim = AnimationUtils.loadAnimation(context, R.anim.xdg_loading);
    }

    /**
     * Replaces the results and leaves the loading state; an empty list gives zero rows.
     */
    public void setPlaces(List<PlaceInfo> items,String keyword) {
        loading = false;
        places.clear();
        places.addAll(items);
        this.keyword = keyword;
        notifyDataSetChanged();
    }

    /**
     * Adds results after the current ones without clearing; the loading flag is not changed, so
     * while loading the list still reports only the spinner row.
     */
    public void appendPlaces(List<PlaceInfo> items,String keyword) {
        places.addAll(items);
        notifyDataSetChanged();
    }

    public void clearPlaces() {
        loading = false;
        places.clear();
        this.keyword = "";
        notifyDataSetChanged();
    }

    /**
     * Earlier results are dropped and getCount reports exactly one row until setPlaces or
     * clearPlaces is called.
     */
    public void showLoading() {
        loading = true;
        places.clear();
        this.keyword = "";
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return loading ? 1 : places.size();
    }

    @Override
    public Object getItem(int position) {
        return getPlace(position);
    }

    public PlaceInfo getPlace(int position) {
        return places.get(position);
    }

    /**
     * The number of places held, without the loading row that getCount reports while loading.
     */
    public int getPlaceCount() {
        return places.size();
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        PlaceViewHolder viewHolder = null;
        if (convertView == null) {
            viewHolder = new PlaceViewHolder();
            convertView = inflater.inflate(R.layout.item_searche_place, null);
            viewHolder.chineseView = (TextView) convertView.findViewById(R.id.tv_searchplace_chinese);
            viewHolder.translationView = (TextView) convertView.findViewById(R.id.tv_searchplace_translation);
            viewHolder.loadingIcon = (ImageView) convertView.findViewById(R.id.iv_searchplace_loading);
            viewHolder.contentLayout = convertView.findViewById(R.id.ll_searchplace);
            viewHolder.loadingLayout = convertView.findViewById(R.id.ll_searchplace_loading);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (PlaceViewHolder) convertView.getTag();
        }

        // The loading row uses the same layout as a place row, so both group visibilities are set
        // each time, since a recycled row may come from the other state.
        if (loading) {
            // One Animation instance, loaded in the constructor, is shared by whichever row shows
            // the spinner.
            viewHolder.loadingIcon.startAnimation(loadingAnim);
            viewHolder.contentLayout.setVisibility(View.GONE);
            viewHolder.loadingLayout.setVisibility(View.VISIBLE);
        } else {
            PlaceInfo item = getPlace(position);
            // Each text view hides itself when its text is empty, so a place with only one of the
            // two texts shows a single line.
            viewHolder.chineseView.setVisibility(TextUtils.isEmpty(item.getCountry()) ? View.GONE : View.VISIBLE);
            viewHolder.translationView.setVisibility(TextUtils.isEmpty(item.buildFieldString()) ? View.GONE : View.VISIBLE);

            viewHolder.chineseView.setText(item.getCountry());
            viewHolder.translationView.setText(item.buildFieldString());
            viewHolder.loadingLayout.setVisibility(View.GONE);
            viewHolder.contentLayout.setVisibility(View.VISIBLE);
        }

        return convertView;
    }

    /**
     * Views of one row, looked up once at inflate time and kept in the row tag.
     */
    private static class PlaceViewHolder {
        TextView chineseView;
        TextView translationView;
        ImageView loadingIcon;
        View contentLayout;
        View loadingLayout;
    }
}
