/*
 * Serves a fixed set of TabFragment pages to a pager, with an icon resource for each tab. The
 * constructor copies both lists, and a position indexes them in parallel. The icons list therefore
 * needs at least as many entries as fragments, or getIconResId throws for the extra pages.
 */
package com.lantavel.tytrip.tools.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import com.lantavel.tytrip.tools.accountbook.TabFragment;
import com.lantavel.tytrip.widget.FragmentStateAdapter;
import com.lantavel.tytrip.widget.viewpagerindicator.IconPagerProvider;

import java.util.ArrayList;
import java.util.List;

public class TabPagerAdapter extends FragmentStateAdapter implements IconPagerProvider {
    private List<TabFragment> fragments = new ArrayList<TabFragment>();
    private List<Integer> icons = new ArrayList<Integer>();

    public TabPagerAdapter(FragmentManager fm, List<TabFragment> fragments,List<Integer> icons) {
        super(fm);
        this.fragments.addAll(fragments);
        this.icons.addAll(icons);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public int getIconResId(int position) {
        return icons.get(position);
    }
}
