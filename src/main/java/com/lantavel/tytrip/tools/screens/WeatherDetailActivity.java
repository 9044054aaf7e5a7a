/*
 * Weather detail screen view: a ViewPager of tab fragments with a parallax transformer and an icon
 * indicator, plus expand and collapse animations for expandLayout. setWeatherData builds the
 * adapter from the host's fragment manager and links the indicator. Both animations run for 300
 * ms, and their visible work happens in listeners in this package. Those listeners set the margins
 * of expandLayout each frame from the tapped item's position and size, and they read expandLayout,
 * bottomLayout and host. The collapse animation ends by finishing the host activity.
 */
package com.lantavel.tytrip.tools.screens;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.RelativeLayout;

import com.lantavel.tytrip.R;
import com.lantavel.tytrip.app.BaseBodyView;
import com.lantavel.tytrip.tools.accountbook.TabFragment;
import com.lantavel.tytrip.tools.adapter.TabPagerAdapter;
import com.lantavel.tytrip.util.ParallaxPageTransformer;
import com.lantavel.tytrip.widget.viewpagerindicator.IconPageIndicator;

import java.util.List;

/**
 * 
 * 天气详情界面
 * 
 */
public class WeatherDetailActivity extends BaseBodyView {

	/**
	 * Shared by both animations; the update listeners hard-code the same 300 ms when they compute
	 * progress.
	 */
	private static final float ANIMATION_DURATION = 300.0f;
	private ViewPager viewPager;
	private IconPageIndicator pageIndicator;
	private TabPagerAdapter pagerAdapter;
	RelativeLayout expandLayout;
	RelativeLayout bottomLayout;

	@Override
	public int getLayoutId() {
		return R.layout.ac_weatherdetail_list;
	}

	@Override
	public void initViews() {
		viewPager = findView(R.id.vp_weatherDetail);
		// The transformer gets the id of the page background image for its parallax effect.
		viewPager.setPageTransformer(true, new ParallaxPageTransformer(R.id.iv_image_bg));
		pageIndicator = findView(R.id.ipi_weatherDetail);
		expandLayout = findView(R.id.rl_weatherDetail);
		bottomLayout = findView(R.id.rl_weatherDetail_bottom);
	}

	/**
	 * @return 获取ViewPager
	 */
	public ViewPager getViewPager() {
		return viewPager;
	}

	/**
	 * @return 获取pagerAdapter
	 */
	public TabPagerAdapter getPagerAdapter() {
		return pagerAdapter;
	}

	/**
	 * setWeatherData需要多页数据
	 * 
	 * @param tabs
	 * @param icons
	 * @param defaultTab
	 */
	public void setWeatherData(List<TabFragment> tabs, List<Integer> icons, int defaultTab) {
		pagerAdapter = new TabPagerAdapter(host.getSupportFragmentManager(), tabs, icons);
		viewPager.setAdapter(pagerAdapter);
		pageIndicator.setViewPager(viewPager);
		// -1 keeps the indicator on its default page; for example, defaultTab 2 opens the third
		// tab.
		if (-1 != defaultTab) {
			pageIndicator.setCurrentItem(defaultTab);
		}
	}

	/**
	 * 展开方法
	 */
	public void playExpandAnimation(final int itemY, final int statusBarHeight, final int screenHeight, final int itemHeight,
			final int titleHeight) {
		// 准备展开动画
		ObjectAnimator scaleAnimation = ObjectAnimator.ofFloat(expandLayout, "scaleY", 1.0f);
		// The animated property ends at scaleY 1.0f; the margin changes come from the update
		// listener added next.
		scaleAnimation.setDuration((long) ANIMATION_DURATION);
		// 变化
		ValueAnimator.AnimatorUpdateListener updateListener = new ExpandAnimationUpdateListener(this, itemY, statusBarHeight,
				screenHeight, itemHeight);
		scaleAnimation.addUpdateListener(updateListener);
		// 事件
		Animator.AnimatorListener listener = new ExpandAnimationListener(this);
		scaleAnimation.addListener(listener);
		// 开始动画
		scaleAnimation.start();
	}

	/**
	 * 收起方法
	 */
	public void playCollapseAnimation(final int itemY, final int statusBarHeight, final int screenHeight, final int itemHeight,
			final int titleHeight) {
		// 准备收起动画
		bottomLayout.setVisibility(View.GONE);
		// 开始收起
		ObjectAnimator scaleAnimation = ObjectAnimator.ofFloat(expandLayout, "translationY", 0);
		// translationY moves to 0 while CollapseAnimationUpdateListener grows the margins; at the
		// end the host activity is finished.
		scaleAnimation.setDuration((long) ANIMATION_DURATION);
		// 变化
		ValueAnimator.AnimatorUpdateListener updateListener = new CollapseAnimationUpdateListener(this, itemY, statusBarHeight,
				titleHeight, screenHeight, itemHeight);
		scaleAnimation.addUpdateListener(updateListener);
		// 事件
		Animator.AnimatorListener listener = new CollapseAnimationListener(this);
		scaleAnimation.addListener(listener);
		// 开始动画
		scaleAnimation.start();
	}
}
