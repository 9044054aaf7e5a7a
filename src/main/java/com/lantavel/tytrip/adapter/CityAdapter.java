/*
 * Keeps the rows of the city search list in one of two states: the cities passed to setData, or,
 * after showLoading, a single row that shows a spinning image and holds no item. setData, clear
 * and showLoading each reset the loading flag, the list and the keyword together before notifying,
 * so getCount, getItem and getView read one consistent state. Every row comes from one layout that
 * holds both a text view and an image view, and getView shows only one of them.
 */
package com.lantavel.tytrip.adapter;

import android.content.Context;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lantavel.tytrip.R;
import com.lantavel.tytrip.model.Contact;

import java.util.ArrayList;
import java.util.List;

/**
 * City search rows of the city picker: the search history or the results of a keyword search, with
 * the keyword marked in each name, or a single spinning row while a search runs.
 */
public class CityAdapter extends BaseAdapter {

    private final LayoutInflater inflater;
    private final Animation loadingAnimation;
    private final int keywordColor;
    /**
     * getCityList returns this same list, not a copy.
     */
    private final List<Contact> cities = new ArrayList<Contact>();
    /**
     * Never null, because setData maps null to "". This lets markKeyword call keyword.length()
     * without a check.
     */
    private String keyword = "";
    private boolean loading;

    public CityAdapter(Context context) {
        this.inflater = LayoutInflater.from(context);
        // One Animation instance is shared by the rows. While loading, getCount is 1, so only one
        // row plays it.
        this.loadingAnimation = AnimationUtils.loadAnimation(context, R.anim.xdg_loading);
        this.keywordColor = context.getResources().getColor(R.color.blue_dark);
    }

    /** Shows the given cities; any update ends the loading row. */
    public void setData(List<Contact> data, String keyword) {
        this.loading = false;
        this.cities.clear();
        // The entries are copied, so later changes to the caller's list don't reach the adapter. A
        // null data list makes addAll throw.
        this.cities.addAll(data);
        this.keyword = keyword == null ? "" : keyword;
        notifyDataSetChanged();
    }

    public void clear() {
        this.loading = false;
        this.cities.clear();
        this.keyword = "";
        notifyDataSetChanged();
    }

    /** Replaces the rows with the loading row while a search runs. */
    public void showLoading() {
        this.loading = true;
        this.cities.clear();
        this.keyword = "";
        notifyDataSetChanged();
    }

    /** True when there is no city to pick: nothing found yet, or the loading row. */
    public boolean isEmptyResult() {
        // While loading, the list is empty, so this returns true even though getCount returns 1.
        return cities.isEmpty();
    }

    public List<Contact> getCityList() {
        return cities;
    }

    @Override
    public int getCount() {
        return loading ? 1 : cities.size();
    }

    @Override
    public Object getItem(int position) {
        // The loading row has no city, so click handlers get null for it.
        return loading ? null : cities.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_citylist_search, parent, false);
            holder = new ViewHolder();
            holder.nameView = (TextView) convertView.findViewById(R.id.tv_citylist_search);
            holder.loadingView = (ImageView) convertView.findViewById(R.id.iv_citylist_loading);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        if (loading) {
            holder.nameView.setVisibility(View.GONE);
            holder.loadingView.setVisibility(View.VISIBLE);
            holder.loadingView.startAnimation(loadingAnimation);
        } else {
            // A recycled view that last showed the spinner would keep animating without
            // clearAnimation.
            holder.loadingView.clearAnimation();
            holder.loadingView.setVisibility(View.GONE);
            holder.nameView.setVisibility(View.VISIBLE);
            holder.nameView.setText(markKeyword(label(cities.get(position))));
        }
        return convertView;
    }

    /** City name, with the country in brackets when there is one. */
    private static String label(Contact city) {
        // For example, name "Paris" with country "France" gives "Paris(France)". An empty or null
        // country gives "Paris", and a null name becomes "".
        String name = city.getPhone() == null ? "" : city.getPhone();
        String country = city.getEmail();
        return TextUtils.isEmpty(country) ? name : name + "(" + country + ")";
    }

    private CharSequence markKeyword(String text) {
        // Only the first match is coloured, and the match is case-sensitive. For example, keyword
        // "an" in "Milan(Italy)" is found at index 3, so the span covers characters 3 to 5.
        int start = TextUtils.isEmpty(keyword) ? -1 : text.indexOf(keyword);
        if (start < 0) {
            return text;
        }
        SpannableString marked = new SpannableString(text);
        marked.setSpan(new ForegroundColorSpan(keywordColor), start, start + keyword.length(),
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return marked;
    }

    private static class ViewHolder {
        TextView nameView;
        ImageView loadingView;
    }
}
