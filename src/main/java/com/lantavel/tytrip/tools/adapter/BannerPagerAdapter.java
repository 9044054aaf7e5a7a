/*
 * Supplies a ViewPager with one full-size, center-cropped image page per Option, loading each
 * image from the option's buildFieldString through Universal Image Loader. Pages are not recycled:
 * instantiateItem builds a new ImageView, adds it to the pager and returns it as the page key, and
 * destroyItem removes it again. items and listener are package-private so that each page's
 * BannerClickListener reads them at click time.
 */
package com.lantavel.tytrip.tools.adapter;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.lantavel.tytrip.config.ImageOptions;
import com.lantavel.tytrip.model.Option;

import java.util.ArrayList;
import java.util.List;

public class BannerPagerAdapter extends PagerAdapter {

	private Context context;
	List<Option> items = new ArrayList<Option>();
	/**
	 * Stays null until setOnImageClickListener is called, and clicks are dropped while it is null.
	 */
	OnImageClickListener listener;

	public BannerPagerAdapter(Context context) {
		this.context = context;
	}

	/**
	 * Copies the options into the adapter's own list before notifyDataSetChanged() is called.
	 */
	public void setItems(final List<Option> items) {
		this.items.clear();
		this.items.addAll(items);
		notifyDataSetChanged();
	}

	public void setOnImageClickListener(final OnImageClickListener listener) {
		this.listener = listener;
	}

	@Override
	public int getCount() {
		return items.size();
	}

	/**
	 * Matches only when the page view is the very object returned from instantiateItem, which is
	 * the ImageView itself.
	 */
	@Override
	public boolean isViewFromObject(final View view, final Object object) {
		return view == object;
	}

	@Override
	public void destroyItem(final ViewGroup viewGroup, final int position, final Object object) {
		// The cast means this adapter only works with a ViewPager as its container.
		ViewPager viewPager = (ViewPager) viewGroup;
		viewPager.removeView((View) object);
	}

	@Override
	public Object instantiateItem(final ViewGroup viewGroup, final int position) {
		ImageView imageView = new ImageView(context);
		ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT);
		imageView.setLayoutParams(params);
		imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
		ImageLoader.getInstance().displayImage(items.get(position).buildFieldString(), imageView, ImageOptions.defaultOptions().build());
		// The listener keeps the position given at creation, so a page reports the index it was
		// built for.
		imageView.setOnClickListener(new BannerClickListener(this, position));
		viewGroup.addView(imageView);
		return imageView;
	}

	public interface OnImageClickListener{
		void onImageClick(List<Option> items,int position);
	}
	
}
