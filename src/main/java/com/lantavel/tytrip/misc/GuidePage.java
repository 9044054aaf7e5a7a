/*
 * Runs a four-page swipe guide with a row of dot indicators and a skip image on the last page.
 * initViews sets an empty adapter, builds the pages and hands them over, creates one dot per page,
 * highlights dot 0, and only then listens for page changes. Each selection recolours the dots and
 * resets the selected page's image view; on the last page it also hides the skip image, which
 * showSkipImage later reveals with an animation. Page index 3 and child indexes 0 and 1 are fixed
 * assumptions about the inflated layouts.
 */
package com.lantavel.tytrip.misc;

import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.lantavel.tytrip.R;
import com.lantavel.tytrip.adapter.GuidePagerAdapter;
import com.lantavel.tytrip.app.BaseBodyView;
import com.lantavel.tytrip.widget.GuideImageSiView;
import com.lantavel.tytrip.widget.GuideImageView;

import java.util.ArrayList;
import java.util.List;

public class GuidePage extends BaseBodyView implements ViewPager.OnPageChangeListener {
	private ViewPager viewPager;
	private GuidePagerAdapter guideAdapter;
	private List<View> guidePages = new ArrayList<View>();
	private LinearLayout dotsLayout;
	private List<ImageView> indicators = new ArrayList<ImageView>();
	private ImageView skipView;

	@Override
	public void initViews() {
		hideTitleBar();
		viewPager = (ViewPager) findView(R.id.vp_ac_guide);
		dotsLayout = (LinearLayout) findView(R.id.ll_ac_guide);
		guideAdapter = new GuidePagerAdapter(activityContext);
		viewPager.setAdapter(guideAdapter);
		initGuidePages();
		initDots();
		// The listener is added only afterwards and does not report the starting page, so dot 0 is
		// highlighted here.
		updateDots(0);
		viewPager.addOnPageChangeListener(this);
	}

	@Override
	public int getLayoutId() {
		return R.layout.ac_guide;
	}

	private void initGuidePages() {
		// Page order matters: index 3 must be the GuideImageSiView page, as onPageSelected and
		// showSkipImage assume.
		View guide = LayoutInflater.from(host).inflate(R.layout.item_guide, null);
		LinearLayout llGuide = (LinearLayout) guide.findViewById(R.id.ll_item_guide);
		GuideImageView givGuide = (GuideImageView) guide.findViewById(R.id.giv_item_guide);
		llGuide.setBackgroundResource(R.drawable.guide_1);
		givGuide.setup(R.drawable.guide_1_left, R.drawable.guide_1_right);
		guidePages.add(guide);

		guide = LayoutInflater.from(host).inflate(R.layout.item_guide, null);
		llGuide = (LinearLayout) guide.findViewById(R.id.ll_item_guide);
		givGuide = (GuideImageView) guide.findViewById(R.id.giv_item_guide);
		llGuide.setBackgroundResource(R.drawable.guide_2);
		givGuide.setup(R.drawable.guide_2_left, R.drawable.guide_2_right);
		guidePages.add(guide);

		guide = LayoutInflater.from(host).inflate(R.layout.item_guide, null);
		llGuide = (LinearLayout) guide.findViewById(R.id.ll_item_guide);
		givGuide = (GuideImageView) guide.findViewById(R.id.giv_item_guide);
		llGuide.setBackgroundResource(R.drawable.guide_3);
		givGuide.setup(R.drawable.guide_3_left, R.drawable.guide_3_right);
		guidePages.add(guide);

		guide = LayoutInflater.from(host).inflate(R.layout.item_si_guide, null);
		RelativeLayout rlGuide = (RelativeLayout) guide.findViewById(R.id.ll_item_guide);
		GuideImageSiView siView = (GuideImageSiView) guide.findViewById(R.id.giv_item_guide);
		skipView = (ImageView) guide.findViewById(R.id.iv_item_jr);
		rlGuide.setBackgroundResource(R.drawable.guide_4);
		// The page itself is handed to the last view, and skip taps go to GuideSkipClickListener,
		// which opens the home screen and finishes the activity.
		siView.setup(R.drawable.guide_4_up, R.drawable.guide_4_down, this);
		skipView.setOnClickListener(new GuideSkipClickListener(this));
		guidePages.add(guide);
		guideAdapter.setViews(guidePages);
	}

	private void initDots() {
		DisplayMetrics metrics = new DisplayMetrics();
		host.getWindowManager().getDefaultDisplay().getMetrics(metrics);
		// Margins scale with screen width: on a 1080-pixel-wide screen each dot gets 36 px on
		// every side.
		int dotMargin = metrics.widthPixels / 30;
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		params.setMargins(dotMargin, dotMargin, dotMargin, dotMargin);
		// All four dots share one LayoutParams object; the count of four must match the pages,
		// since updateDots highlights by index.
		ImageView indicator = new ImageView(host);
		indicator.setLayoutParams(params);
		dotsLayout.addView(indicator);

		indicator = new ImageView(host);
		indicator.setLayoutParams(params);
		dotsLayout.addView(indicator);

		indicator = new ImageView(host);
		indicator.setLayoutParams(params);
		dotsLayout.addView(indicator);

		indicator = new ImageView(host);
		indicator.setLayoutParams(params);
		dotsLayout.addView(indicator);
	}

	private void updateDots(int position) {
		for (int i = 0; i < dotsLayout.getChildCount(); i++) {
			ImageView indicator = (ImageView) dotsLayout.getChildAt(i);
			// Only the dot at the selected position gets the highlighted image; a position outside
			// 0-3 leaves every dot plain.
			if (i == position) {
				indicator.setImageResource(R.drawable.dian_cliking);
			} else {
				indicator.setImageResource(R.drawable.dian);
			}
		}
	}

	@Override
	public void onPageScrollStateChanged(int state) {
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
	}

	public void showSkipImage(){
		Animation fangda = AnimationUtils.loadAnimation(activityContext, R.anim.fangda);
		Animation suoxiao = AnimationUtils.loadAnimation(activityContext, R.anim.suoxiao);
		// Assumes the last page's root holds the skip image as its second child.
		ViewGroup gdItem = (ViewGroup) guidePages.get(3);
		ImageView jrView = (ImageView) gdItem.getChildAt(1);
		jrView.setVisibility(View.VISIBLE);
		jrView.startAnimation(fangda);
		// JrAnimationListener receives the image and the suoxiao animation along with fangda's
		// events.
		fangda.setAnimationListener(new JrAnimationListener(this, jrView, suoxiao));
	}
	
	@Override
	public void onPageSelected(int position) {
		updateDots(position);
		ViewGroup gdItem = (ViewGroup) guidePages.get(position);
		if (3 != position) {
			// Pages 0-2 come from item_guide, whose first child is cast to GuideImageView and
			// reset on every selection.
			GuideImageView children = (GuideImageView) gdItem.getChildAt(0);
			children.reset();
		} else {
			GuideImageSiView child = (GuideImageSiView) gdItem.getChildAt(0);
			// Selecting the last page hides skip again, so it reappears only through
			// showSkipImage.
			skipView.setVisibility(View.GONE);
			child.reset();
		}
	}
}
