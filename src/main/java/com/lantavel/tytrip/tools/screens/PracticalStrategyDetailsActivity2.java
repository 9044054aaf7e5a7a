/*
 * Detail screen for a strategy: initViews binds the views and sets up a pager, and the host calls
 * the other methods to fill them in. layoutBaseView first fits baseView over a tapped list item.
 * animateDetailsUp then grows it to full screen over 300 ms through ShowSlideUpdateListener, and
 * SlideEndListener clears the margins and calls endListener; animateDetailsDown drives
 * HideSlideUpdateListener and HideSlideEndListener the other way. addPageItem adds a page
 * indicator to countContainer, and slideToPage and ScrollToPageRunnable slide it. They share
 * countItemView and translationX, so addPageItem must run before slideToPage.
 */
package com.lantavel.tytrip.tools.screens;

import android.animation.ObjectAnimator;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lantavel.tytrip.R;
import com.lantavel.tytrip.app.BaseBodyView;
import com.lantavel.tytrip.model.StrategyItem;
import com.lantavel.tytrip.tools.adapter.StrategyPagerAdapter;
import com.lantavel.tytrip.util.ParallaxPageTransformer;

import java.util.List;

public class PracticalStrategyDetailsActivity2 extends BaseBodyView {

	/**
	 * Package-private so the slide listeners can reset its margins and padding on each frame.
	 */
	RelativeLayout baseView;
	private ViewPager viewPager;
	private TextView shareText;
	private TextView nameText;
	private TextView collectText;
	private TextView cacheText;
	private LinearLayout detailsContainer;
	private LinearLayout countContainer;
	private StrategyPagerAdapter adapter;

	public interface AnimationEndListener {
		void onFinished();
	}

	public void setAnimationEndListener(AnimationEndListener listener) {
		this.endListener = listener;
	}

	/**
	 * Set through setAnimationEndListener; SlideEndListener calls it when the show slide ends and
	 * skips it while it is null.
	 */
	AnimationEndListener endListener;
	/**
	 * Newest indicator view made by addPageItem; slideToPage and ScrollToPageRunnable animate this
	 * one, and countText is its label.
	 */
	View countItemView;
	TextView countText;

	/**
	 * Pixel offset where the indicator last came to rest. A TranslateAnimation with fillAfter only
	 * draws the view moved and leaves its layout in place, so each new slide starts from this
	 * stored value.
	 */
	int translationX;

	@Override
	public void initViews() {
		baseView = (RelativeLayout) findView(R.id.rl_ac_practical_strategy_details_baseview);

		viewPager = (ViewPager) findView(R.id.vp_ac_practical_strategy_details);

		shareText = (TextView) findView(R.id.tv_ac_practical_strategy_details_share);

		nameText = (TextView) findView(R.id.tv_ac_practical_strategy_details_name);

		collectText = (TextView) findView(R.id.tv_ac_practical_strategy_details_collect);
		cacheText = (TextView) findView(R.id.tv_ac_practical_strategy_details_cache);
		countContainer = (LinearLayout) findView(R.id.ll_ac_practical_strategy_new_count);

		DisplayMetrics metrics = new DisplayMetrics();
		// Size of the host's default display, handed to the pager adapter.
		host.getWindowManager().getDefaultDisplay().getMetrics(metrics);

		adapter = new StrategyPagerAdapter(activityContext, metrics);
		viewPager.setAdapter(adapter);
		viewPager.setPageTransformer(true, new ParallaxPageTransformer(R.id.iv_item_practical_strategy_details_up));

		detailsContainer = (LinearLayout) findView(R.id.ll_ac_practical_strategy_details);

	}

	@Override
	public int getLayoutId() {
		return R.layout.ac_practical_strategy_details;
	}

	public LinearLayout getDetailsContainer() {
		return detailsContainer;
	}

	public void setCollectClickable(boolean clickable) {
		collectText.setClickable(clickable);
	}

	public void hideCollect() {
		collectText.setVisibility(View.GONE);
	}

	public void initCacheMode() {
		collectText.setVisibility(View.GONE);
		cacheText.setVisibility(View.GONE);
	}

	/**
	 * State "1" picks the collect_p drawable, and any other value, null included, picks collect. A
	 * null or empty count leaves the old text; otherwise the count is shown after one space.
	 */
	public void setCollectState(String state, String collectNum) {
		if ("1".equals(state)) {
			collectText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.collect_p, 0, 0, 0);
		} else {
			collectText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.collect, 0, 0, 0);
		}
		if (!TextUtils.isEmpty(collectNum) ) {
			collectText.setText(" " + collectNum);
		}
	}

	public void setShareText(String f) {
		shareText.setText(f);
	}
	
	public StrategyPagerAdapter getAdapter() {
		return adapter;
	}

	public ViewPager getViewPager() {
		return viewPager;
	}

	/**
	 * The margins fit baseView over the tapped item, with location[1] as its top on screen. For
	 * example, height 1920, top 800, status 72, title 0 and item 300 give a top margin of 728 and a
	 * bottom margin of 820.
	 */
	public void layoutBaseView(int[] location, int statusBarHeight, int itemWidth, int itemHeight, int titleBarHeight, List<StrategyItem> items, int position, DisplayMetrics metrics) {
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
		params.setMargins(0, location[1] - statusBarHeight - titleBarHeight, 0, metrics.heightPixels - (location[1] + itemHeight));
		baseView.setLayoutParams(params);

		// Opens the pager on the tapped item's page.
		viewPager.setCurrentItem(position);
	}

	/**
	 * The top margin is 3.2/5.76 of the space under the bars. For example, 1920 - 72 - 144 = 1704
	 * gives 946.
	 */
	public void setDetailsTopMargin(DisplayMetrics metrics, int statusBarHeight, int titleBarHeight) {
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
		params.setMargins(0, (int) (((float) (metrics.heightPixels - statusBarHeight - titleBarHeight)) / 5.76f * 3.2f), 0, 0);
		detailsContainer.setLayoutParams(params);
	}

	public void slideToPage(String name, int pageIndex, int pageCount, DisplayMetrics metrics) {
		// The indicator is a fifth of the screen wide and travels over the remaining width.
		int width = metrics.widthPixels / 5;
		nameText.setText(name);
		// The target spreads the free width over pageCount - 1 steps. A 1080 px screen gives width
		// 216, so with 5 pages index 2 goes to 864 / 4 * 2 = 432 and index 4 goes to 864, flush
		// right.
		TranslateAnimation animation = new TranslateAnimation(translationX, (metrics.widthPixels - width) / ((float) (pageCount - 1)) * ((float) pageIndex), 0, 0);
		animation.setDuration(200);
		animation.setFillAfter(true);
		animation.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				// The label changes only once the slide ends; pageIndex is zero-based.
				String textString = (pageIndex + 1) + "/" + pageCount;
				countText.setText(textString);
			}

		});
		countItemView.startAnimation(animation);
		// Stored after the start so the next slide begins where this one ends; the cast drops the
		// fraction.
		translationX = (int) ((metrics.widthPixels - width) / ((float) (pageCount - 1)) * ((float) pageIndex));
	}

	public void addPageItem(String name, int pageIndex, int pageCount, String title, String right, DisplayMetrics metrics) {
		// 设置标题
		setTitle(title);
		// The "more" action is set only when right is non-empty; otherwise the right title stays
		// as it was.
		if (!TextUtils.isEmpty(right)) {
			setRightTitleRes(R.string.more);
		}
		int width = metrics.widthPixels / 5;
		nameText.setText(name);
		// Each call inflates and adds one more indicator view, and the fields then point at this
		// newest one.
		countItemView = LayoutInflater.from(activityContext).inflate(R.layout.item_count, null);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(width, LinearLayout.LayoutParams.MATCH_PARENT);
		countItemView.setLayoutParams(params);
		countText = (TextView) countItemView.findViewById(R.id.tv_item_count);
		// pageIndex is zero-based: index 0 of 5 reads "1/5".
		countText.setText((pageIndex + 1) + "/" + pageCount);
		countContainer.addView(countItemView);
		// With one page the step would divide by zero, so the slide is posted only for two or more
		// pages; posting defers it to a later pass on the UI thread.
		if (1 != pageCount) {
			countItemView.post(new ScrollToPageRunnable(this, pageIndex, metrics, width, pageCount));
		}
	}

	public void setNameText(String name) {
		nameText.setText(name);
	}

	public void setCollectTextFromItem(List<StrategyItem> items, int realPosition) {
		collectText.setText(" " + items.get(realPosition).getImageUrl());
	}

	public void animateDetailsUp(int location, int statusBarHeight, DisplayMetrics metrics, int itemHeight, int titleBarHeight) {
		// Animating translationY to 0 only supplies 300 ms of frames; the update listener does the
		// resizing, matching its 300 ms clamp.
		ObjectAnimator animator = ObjectAnimator.ofFloat(baseView, "translationY", 0F);
		animator.setDuration(300);
		animator.addUpdateListener(new ShowSlideUpdateListener(this, metrics, statusBarHeight, titleBarHeight, itemHeight, location));
		animator.addListener(new SlideEndListener(this));
		animator.start();
	}

	public void setCacheState(String cacheNum, boolean clickable) {
		cacheText.setClickable(clickable);
		cacheText.setText(cacheNum);
	}

	public void animateDetailsDown(int location, int statusBarHeight, DisplayMetrics metrics, int itemHeight, int titleBarHeight) {
		ObjectAnimator animator = ObjectAnimator.ofFloat(baseView, "translationY", 0F);
		animator.setDuration(300);
		// Same timer as animateDetailsUp, but the hide listener shrinks baseView back to the
		// item's slot.
		animator.addUpdateListener(new HideSlideUpdateListener(this, metrics, statusBarHeight, titleBarHeight, itemHeight, location));
		animator.addListener(new HideSlideEndListener(this));
		animator.start();
	}

}
