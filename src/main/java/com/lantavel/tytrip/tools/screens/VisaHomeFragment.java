/*
 * Visa home screen: a banner ViewPager with indicator dots and timed auto-slide, a two-row
 * horizontally scrolling country grid, a FAQ list and a flow-path image. Callers fill these
 * through the show and load methods after initViews has bound the views. Auto-slide runs as a
 * chain: a Timer runs BannerAutoSlideTask, the task posts message 1 to bannerHandler, and the
 * handler advances bannerIndex and moves the pager. onPageSelected writes each selected page back
 * into bannerIndex, so manual swipes and timed slides share one counter. stopBannerAutoSlide ends
 * the chain and clears the counters.
 */
package com.lantavel.tytrip.tools.screens;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.ScrollView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.lantavel.tytrip.R;
import com.lantavel.tytrip.app.BaseBodyView;
import com.lantavel.tytrip.config.ImageOptions;
import com.lantavel.tytrip.model.BaseResponse;
import com.lantavel.tytrip.model.Option;
import com.lantavel.tytrip.model.Tag;
import com.lantavel.tytrip.tools.adapter.BannerPagerAdapter;
import com.lantavel.tytrip.tools.adapter.CountryAdapter;
import com.lantavel.tytrip.tools.adapter.FaqAdapter;
import com.lantavel.tytrip.util.CollectionUtils;
import com.lantavel.tytrip.util.DisplayUtils;
import com.lantavel.tytrip.widget.GridViewForScrollView;
import com.lantavel.tytrip.widget.ListViewForScrollView;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Name：签证首页
 */
public class VisaHomeFragment extends BaseBodyView implements ViewPager.OnPageChangeListener {
    /**
     * The outer vertical scroller; package-private so the scroll-to-top runnables can reset it.
     */
    ScrollView scrollView;
    ViewPager bannerPager;
    private LinearLayout dotsContainer;
    private BannerPagerAdapter bannerAdapter;
    HorizontalScrollView countryScroll;
    private RadioGroup tabGroup;
    private GridViewForScrollView countryGrid;
    private CountryAdapter countryAdapter;
    private ListViewForScrollView faqList;
    private FaqAdapter faqAdapter;
    /**
     * 签证流程图
     */
    ImageView flowImage;
    /**
     * The Banner timer.
     */
    private Timer bannerTimer;
    /**
     * The Banner task.
     */
    private TimerTask bannerTask;
    /**
     * Created while the fragment is constructed, so it is bound to the looper of that thread. The
     * Timer thread's ticks turn into page changes there.
     */
    @SuppressLint("HandlerLeak")
    Handler bannerHandler = new BannerAutoSlideHandler(this);

    /**
     * Number of pages the handler cycles through. It stays 0 unless showBanners received more than
     * one banner, and stopBannerAutoSlide sets it back to 0.
     */
    int bannerCount = 0;
    /**
     * Counter that only ever increases; onPageSelected sets it to the chosen page, and each tick
     * adds one before it is reduced modulo bannerCount.
     */
    int bannerIndex = 0;

    /**
     * 初始化控件
     */
    @Override
    public void initViews() {
        setTitleRes(R.string.title_activity_entry_visa_home);
        setRightTitleRes(R.string.more);
        scrollView = (ScrollView) findView(R.id.sv_ac_entry_visa_home);
        flowImage = (ImageView) findView(R.id.iv_ac_entry_visa_home_flow_path);
        dotsContainer = (LinearLayout) findView(R.id.ll_ac_entry_visa_home);
        bannerPager = (ViewPager) findView(R.id.vp_ac_entry_visa_home);
        // Banner pages come from this adapter; showBanners replaces its items only when given a
        // non-empty list.
        bannerAdapter = new BannerPagerAdapter(activityContext);
        bannerPager.setAdapter(bannerAdapter);
        countryScroll = (HorizontalScrollView) findView(R.id.hsv_ac_entry_visa_home_country);
        tabGroup = (RadioGroup) findView(R.id.rg_ac_entry_visa_home);
        countryGrid = (GridViewForScrollView) findView(R.id.gvfsv_ac_entry_visa_home_country);
        countryAdapter = new CountryAdapter(activityContext);
        countryGrid.setAdapter(countryAdapter);
        faqList = (ListViewForScrollView) findView(R.id.lvfsv_ac_entry_visa_home_faq);
        faqAdapter = new FaqAdapter(activityContext);
        faqList.setAdapter(faqAdapter);
        bannerPager.addOnPageChangeListener(this);
        // Posting runs the scroll-to-top after the pending layout work, so the page opens at its
        // top once the grid is in place.
        countryGrid.post(new VisaHomeScrollTopRunnable(this));
    }

    /**
     * 获取布局资源ID
     */
    @Override
    public int getLayoutId() {
        return R.layout.ac_entry_visa_home;
    }

    /**
     * Gets banner adapter.
     *
     * @return the banner adapter
     */
    public BannerPagerAdapter getBannerAdapter() {
        return bannerAdapter;
    }

    /**
     * Gets country adapter.
     *
     * @return the country adapter
     */
    public CountryAdapter getCountryAdapter() {
        return countryAdapter;
    }

    /**
     * Gets tab group.
     *
     * @return the tab group
     */
    public RadioGroup getTabGroup() {
        return tabGroup;
    }

    /**
     * load flow image
     *
     * @param flowPath the flow path
     */
    public void loadFlowImage(String flowPath) {
        if (!TextUtils.isEmpty(flowPath)) {
            ImageLoader.getInstance().loadImage(flowPath, ImageOptions.defaultOptions().build(), new VisaBannerImageListener(this));
        }
    }

    /**
     * Show banners.
     *
     * @param banners the banners
     */
    public void showBanners(List<Option> banners) {
        // A null or empty list leaves the adapter's current items untouched.
        if (null != banners && banners.size() > 0) {
            bannerAdapter.setItems(banners);
        }
        // Dots and auto-slide appear only with two or more banners. A single banner is shown with
        // no dots and no timer, and bannerCount stays 0.
        if (null != banners && 1 < banners.size()) {
            for (int i = 0; i < banners.size(); i++) {
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                params.setMargins(5, 5, 5, 5);
                ImageView view = new ImageView(host);
                view.setLayoutParams(params);
                dotsContainer.addView(view);
            }
            updateDots(0);
            // bannerCount must be set before the timer starts, because the handler skips page
            // changes while it is 0.
            bannerCount = banners.size();
            startBannerAutoSlide();
        }
    }

    /**
     * show Countries
     *
     * @param refresh the refresh flag
     * @param id      the id
     * @param items   签证国家列表
     */
    public void showCountries(boolean refresh, String id, List<BaseResponse> items) {
        if (!CollectionUtils.isEmpty(items)) {
            DisplayMetrics metrics = DisplayUtils.getDisplayMetrics(appContext);
            // Items are laid out in two rows, so columns = ceil(n / 2). For example, 5 items give
            // 5 / 2 = 2, plus 1 for the remainder, so 3 columns.
            int columns = items.size() / 2;
            if (items.size() % 2 > 0) {
                columns += 1;
            }
            float itemWidth = 112 * metrics.density;
            countryGrid.setNumColumns(columns);
            countryGrid.setColumnWidth((int) itemWidth);
            // Width = columns × 112dp, plus 6dp between neighbouring columns, plus 10dp on each
            // side. At density 2 with 3 columns this is (224 + 12) × 3 − 12 + 40 = 736 px.
            int totalWidth = (int) ((itemWidth + 6 * metrics.density) * columns - 6 * metrics.density + 10 * metrics.density * 2);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(totalWidth, LinearLayout.LayoutParams.WRAP_CONTENT);
            countryGrid.setLayoutParams(params);
            countryAdapter.updateItems(refresh, id, items);
        }
        // The strip is scrolled back to its start even when items is empty.
        countryScroll.post(new CountryScrollTopRunnable(this));
    }

    /**
     * Gets countries for id.
     *
     * @param id the id
     * @return the countries for id
     */
    public List<BaseResponse> getCountriesFor(String id) {
        // Returns what the country adapter has cached for this id, without any loading.
        return countryAdapter.getCachedItems(id);
    }

    /**
     * Show faq.
     *
     * @param faqs the faqs
     */
    public void showFaq(List<Tag> faqs) {
        if (null != faqs && faqs.size() > 0) {
            faqAdapter.setItems(faqs);
            // The scroll to the top is posted so it runs after the list has taken its new items.
            faqList.post(new VisaHomeRefreshScrollRunnable(this));
        }
    }

    /**
     * Update dots.
     *
     * @param pos the pos
     */
    private void updateDots(int pos) {
        // The dot at index pos gets the selected drawable and all the others the plain one. Child
        // indexes match pager positions because showBanners adds one dot per banner in order.
        for (int i = 0; i < dotsContainer.getChildCount(); i++) {
            ImageView imageView = (ImageView) dotsContainer.getChildAt(i);
            if (i == pos) {
                imageView.setImageResource(R.drawable.dian_cliking);
            } else {
                imageView.setImageResource(R.drawable.dian);
            }
        }
    }

    /**
     * On page scrolled.
     *
     * @param i  the
     * @param v  the v
     * @param i1 the 1
     */
    @Override
    public void onPageScrolled(int i, float v, int i1) {

    }

    /**
     * On page selected.
     *
     * @param position the position
     */
    @Override
    public void onPageSelected(int position) {
        // Syncing bannerIndex here means the next timed slide continues from the page the user
        // swiped to.
        bannerIndex = position;
        updateDots(position);
    }

    /**
     * On page scroll state changed.
     *
     * @param i the
     */
    @Override
    public void onPageScrollStateChanged(int i) {
    }

    /**
     * 页面自动滚动
     */
    private void startBannerAutoSlide() {
        // An existing task and timer are reused; only missing ones are created.
        if (null == bannerTask) {
            bannerTask = new BannerAutoSlideTask(this);
        }
        if (null == bannerTimer) {
            bannerTimer = new Timer();
        }
        // The first slide comes 5 seconds after the start, and one follows every 5 seconds after
        // that.
        bannerTimer.schedule(bannerTask, 5 * 1000, 5 * 1000);
    }

    /**
     * 取消页面自动滚动
     */
    public void stopBannerAutoSlide() {
        if (bannerTimer != null) {
            // A cancelled Timer cannot schedule again, and a TimerTask can be scheduled only once,
            // so both are set to null. The next startBannerAutoSlide then creates new ones.
            bannerTimer.cancel();
            bannerTimer = null;
            bannerTask = null;
            bannerCount = 0;
            bannerIndex = 0;
        }
    }
}
