package com.lantavel.tytrip.tools.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;

import com.lantavel.tytrip.R;
import com.lantavel.tytrip.app.BaseActivity;
import com.lantavel.tytrip.config.JsonHandler;
import com.lantavel.tytrip.config.RequestFactory;
import com.lantavel.tytrip.model.CustomerInfo;
import com.lantavel.tytrip.model.Region;
import com.lantavel.tytrip.model.SelectableItem;
import com.lantavel.tytrip.tools.adapter.VisaPagerAdapter;
import com.lantavel.tytrip.tools.screens.VisaInfoActivity2;
import com.lantavel.tytrip.util.ItemListener;
import com.lantavel.tytrip.widget.LoadingDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Visa information: for the countries of the user's trip (start, request 84 with the journey id,
 * one card and one page per country) or for one country (startWithVid). Each page shows the
 * country's basic visa data (86) and the HTML of its selected tab (87, types 1-4).
 */
public class VisaInfoActivity extends BaseActivity<VisaInfoActivity2> implements ViewPager.OnPageChangeListener,
        ItemListener<Object> {

    private static final String EXTRA_VID = "vid";

    private List<Region> countries = new ArrayList<Region>();
    private List<SelectableItem> items = new ArrayList<SelectableItem>();
    /** Positions whose basic data (86) arrived. */
    private List<Integer> baseLoaded = new ArrayList<Integer>();
    /** Tab HTML already fetched, keyed "position:type". */
    private Map<String, String> details = new HashMap<String, String>();
    private VisaPagerAdapter pagerAdapter;

    /** The visa pages of the countries of the user's trip. */
    public static void start(Context context) {
        Intent intent = new Intent(context, VisaInfoActivity.class);
        context.startActivity(intent);
    }

    /** The visa page of one country (its visa id). */
    public static void startWithVid(Activity activity, String vid) {
        Intent intent = new Intent(activity, VisaInfoActivity.class);
        intent.putExtra(EXTRA_VID, vid);
        activity.startActivity(intent);
    }

    @Override
    protected Class<VisaInfoActivity2> getPageClass() {
        return VisaInfoActivity2.class;
    }

    @Override
    protected void onInitPage(Bundle savedInstanceState) {
        pagerAdapter = new VisaPagerAdapter(this, items);
        page.setPagerAdapter(pagerAdapter);
        page.getViewPager().addOnPageChangeListener(this);
        page.getCountryAdapter().setListener(this);

        String vid = getIntent().getStringExtra(EXTRA_VID);
        if (TextUtils.isEmpty(vid)) {
            Map<String, String> params = new HashMap<String, String>();
            params.put("jid", app.getUserInfo() == null ? "" : app.getUserInfo().buildFieldString());
            RequestFactory.newPlainGetRequest(84, "/visa/v1/getJourneyVisa", params).setCallback(this).execute();
        } else {
            // One country: no cards and no "more" link.
            page.setContentShown(false);
            Region country = new Region();
            country.setCity(vid);
            List<Region> list = new ArrayList<Region>();
            list.add(country);
            showCountries(list);
        }
    }

    private void showCountries(List<Region> list) {
        countries = list;
        items = new ArrayList<SelectableItem>();
        for (int i = 0; i < list.size(); i++) {
            SelectableItem item = new SelectableItem();
            item.setKey("0");
            items.add(item);
        }
        pagerAdapter.setItems(items);
        pagerAdapter.notifyDataSetChanged();
        if (!list.isEmpty()) {
            loadBase(0);
        }
    }

    private void loadBase(int position) {
        if (baseLoaded.contains(position)) {
            return;
        }
        Map<String, String> params = new HashMap<String, String>();
        params.put("vid", countries.get(position).getCity());
        Bundle extras = new Bundle();
        extras.putInt("position", position);
        RequestFactory.newPlainGetRequest(86, "/visa/v1/getVisaBase", params).setCallback(this).setExtras(extras)
                .execute();
    }

    /**
     * The HTML of tab type (1-4) of the page at position: shown from what was fetched before, or
     * asked for (87).
     */
    public void loadDetail(int type, int position) {
        if (position < 0 || position >= items.size()) {
            return;
        }
        String html = details.get(position + ":" + type);
        if (html != null) {
            items.get(position).setExtra(html);
            pagerAdapter.notifyDataSetChanged();
            return;
        }
        Map<String, String> params = new HashMap<String, String>();
        params.put("vid", countries.get(position).getCity());
        params.put("type", String.valueOf(type));
        Bundle extras = new Bundle();
        extras.putInt("position", position);
        extras.putInt("type", type);
        RequestFactory.newPlainGetRequest(87, "/visa/v1/getVisaDtail", params).setCallback(this).setExtras(extras)
                .execute();
    }

    @Override
    public void onLoadingChanged(boolean start, int type) {
        if (start) {
            LoadingDialog.getInstance().show(self, "");
        }
    }

    @Override
    public void onRequestDone(int id) {
        LoadingDialog.getInstance().dismiss();
    }

    @Override
    public void onResultChanged(int id, int code, String body, Bundle extras) {
        if (200 != code) {
            showToast(JsonHandler.parseError(body).getMessage());
            return;
        }
        if (84 == id) {
            List<Region> list = JsonHandler.parseJourneyVisas(body).getList("list", Region.class);
            if (list == null || list.isEmpty()) {
                showToast("暂无签证信息");
                return;
            }
            page.getCountryAdapter().setItems(list);
            showCountries(list);
        } else if (86 == id) {
            int position = extras.getInt("position");
            CustomerInfo base = JsonHandler.parseVisaBase(body).getObject("bean", CustomerInfo.class);
            if (base == null || position >= items.size()) {
                return;
            }
            baseLoaded.add(position);
            SelectableItem item = items.get(position);
            item.setHint(base.getRemark());
            item.setCode(base.getPhone());
            item.setUnit(base.getAddress());
            item.setLabel(base.getCompany());
            item.setValue(base.getEmail());
            page.showInfo();
            pagerAdapter.notifyDataSetChanged();
            if (TextUtils.isEmpty(item.getExtra())) {
                loadDetail(Integer.parseInt(item.getKey()) + 1, position);
            }
        } else if (87 == id) {
            int position = extras.getInt("position");
            int type = extras.getInt("type");
            String html = JsonHandler.parseVisaDetail(body).getString("content");
            details.put(position + ":" + type, html);
            // Only the tab still selected on that page shows it.
            if (position < items.size() && String.valueOf(type - 1).equals(items.get(position).getKey())) {
                items.get(position).setExtra(html);
                pagerAdapter.notifyDataSetChanged();
            }
        }
    }

    /** A country card: its page is shown. */
    @Override
    public void onItemAction(int id, int position, View view, Object item) {
        page.getViewPager().setCurrentItem(position);
    }

    @Override
    public void onPageScrolled(int position, float offset, int offsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        page.getCountryAdapter().setSelectedPosition(position);
        page.scrollToCountry(position);
        loadBase(position);
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.ll_title_right) {
            CityMoreActivity.start(this, CitySearchActivity.TYPE_VISA);
        } else {
            super.onClick(v);
        }
    }
}
