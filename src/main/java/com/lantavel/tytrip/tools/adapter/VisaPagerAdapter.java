/*
 * Builds one VisaInfoItemView per SelectableItem as a ViewPager page, adding its view to the
 * container. That view itself is the page key, which isViewFromObject compares by identity.
 */
package com.lantavel.tytrip.tools.adapter;

import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;

import com.lantavel.tytrip.model.SelectableItem;
import com.lantavel.tytrip.tools.activity.VisaInfoActivity;
import com.lantavel.tytrip.tools.screens.VisaInfoItemView;

import java.util.ArrayList;
import java.util.List;

public class VisaPagerAdapter extends PagerAdapter {
    private VisaInfoActivity activity;
    private List<SelectableItem> items = new ArrayList<SelectableItem>();

    public VisaPagerAdapter(VisaInfoActivity context, List<SelectableItem> items) {
        this.activity = context;
        // Keeps the caller's list itself, not a copy, so edits to that list change what the pager
        // sees.
        this.items = items;
    }

    /**
     * Does not refresh; notifyDataSetChanged must follow for the pager to use the new list.
     */
    public void setItems(List<SelectableItem> items) {
        this.items = items;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        ViewPager vp = (ViewPager) container;
        vp.removeView((View) object);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        VisaInfoItemView helper = new VisaInfoItemView(activity, items.get(position), position);
        container.addView(helper.getView());
        return helper.getView();
    }

    @Override
    public int getItemPosition(Object object) {
        // POSITION_NONE makes the pager treat every page as gone on each notifyDataSetChanged, so
        // all pages are destroyed and built again from items.
        return POSITION_NONE;
    }
}
