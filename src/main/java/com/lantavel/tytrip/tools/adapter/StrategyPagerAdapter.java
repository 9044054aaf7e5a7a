/*
 * Supplies ViewPager pages for strategy items. Each page has an upper image whose height comes
 * from the screen height minus two offsets, and a lower image view. StrategyImageListener fills
 * the lower view with a blurred copy once the upper image loads. setData stores the offsets and
 * copies the items before refreshing. Each page object is its inflated root view, matched by
 * identity and removed from the container when destroyed.
 */
package com.lantavel.tytrip.tools.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.lantavel.tytrip.R;
import com.lantavel.tytrip.config.ImageOptions;
import com.lantavel.tytrip.model.StrategyItem;
import com.lantavel.tytrip.util.BitmapBlur;

import java.util.ArrayList;
import java.util.List;

public class StrategyPagerAdapter extends PagerAdapter{
	
	private LayoutInflater inflater;
	/**
	 * Only heightPixels is read, to size the upper image.
	 */
	private DisplayMetrics displayMetrics;
	/**
	 * Set only by setData; pages built before that call use 0 for both offsets.
	 */
	private int topOffset;
	private int bottomOffset;
	private List<StrategyItem> strategies;
	private ViewPager viewPager;
	
	public StrategyPagerAdapter(Context context,DisplayMetrics displayMetrics) {
		this.displayMetrics = displayMetrics;
		inflater = LayoutInflater.from(context);
		strategies = new ArrayList<StrategyItem>();
	}
	
	public void setData(List<StrategyItem> sts,int topOffset,int bottomOffset){
		this.topOffset = topOffset;
		this.bottomOffset = bottomOffset;
		this.strategies.clear();
		this.strategies.addAll(sts);
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return strategies.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		// Page objects are the root views returned by instantiateItem, so identity is enough.
		return view == object;
	}
	
	/**
	 * Casts the container to ViewPager, so this adapter expects to be hosted by one.
	 */
	@Override
	public void destroyItem(ViewGroup container, int position,Object obj) {
		((ViewPager) container).removeView((View) obj);
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		View root = inflater.inflate(R.layout.item_practical_strategy_details, null);
		
		ImageView imageView = (ImageView)root.findViewById(R.id.iv_item_practical_strategy_details_up);
		// upper image takes 3.2/5.76 of the space left between the offsets
		int height = (int)(3.2f * (((float)(displayMetrics.heightPixels - topOffset - bottomOffset))  / 5.76f));
		// With heightPixels 1920 and offsets 200 and 100, the space is 1620, and 1620 / 5.76 × 3.2
		// gives a fixed height of 900 px.
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, height);
		imageView.setLayoutParams(params);
		
		ImageView imageDimedView = (ImageView) root.findViewById(R.id.iv_item_practical_strategy_details_down);
		
		// Gets the lower view, so the blur lands there while the loader fills the upper view.
		ImageLoadingListener listener = new StrategyImageListener(this,imageDimedView);
		
		ImageLoader.getInstance().displayImage(strategies.get(position).getSourceId(), imageView, ImageOptions.defaultOptions().build(),listener);

		// The root is both added and returned; isViewFromObject relies on the returned object
		// being this view.
		container.addView(root);
		
		return root;
	}
	

	/**
	 * Same downscale-then-blur as StrategyImageListener, but with factor 10 and radius 20, offset
	 * by the target view's own left and top.
	 */
	private void applyBlur(Bitmap bitmap,ImageView imageDimedView) {
		
		float downsamplingFactor = 10.0f;
		
		// For example, a 1000×500 bitmap becomes 100×50 before blurring.
		int scaledWidth = (int) (bitmap.getWidth() / downsamplingFactor);
		int scaledHeight = (int) (bitmap.getHeight() / downsamplingFactor);
		
		Bitmap scaledBitmap = Bitmap.createBitmap(scaledWidth, scaledHeight, Bitmap.Config.ARGB_8888);
		
		Canvas canvas = new Canvas(scaledBitmap);
		
		canvas.translate(-imageDimedView.getLeft() / downsamplingFactor, -imageDimedView.getTop() / downsamplingFactor);
		
		canvas.scale(1 / downsamplingFactor, 1 / downsamplingFactor);  
		Paint paint = new Paint();
		paint.setFlags(Paint.FILTER_BITMAP_FLAG);
		canvas.drawBitmap(bitmap, 0, 0, paint);

		Bitmap bmpBlur = BitmapBlur.blur(scaledBitmap, (int) 20, true);

		
		imageDimedView.setImageBitmap(bmpBlur);
		
	}

	
}
