/*
 * Page showing time zone cards in a horizontal RecyclerViewPager over a background image.
 * initViews loads the background and sets up the pager, its adapter and an ItemTouchHelper. The
 * helper's TimezoneSwipeCallback reads this class's adapter and listener fields. Callers get the
 * adapter to feed data, register a tap listener, and register a swipe listener that receives the
 * swiped position.
 */
package com.lantavel.tytrip.tools.screens;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.view.View;
import android.widget.ImageView;

import com.lantavel.tytrip.R;
import com.lantavel.tytrip.app.BaseBodyPage;
import com.lantavel.tytrip.config.ImageOptions;
import com.lantavel.tytrip.tools.adapter.TimezoneAdapter;
import com.lantavel.tytrip.widget.recyclerviewpager.PagerItemDecoration;
import com.lantavel.tytrip.widget.recyclerviewpager.RecyclerViewPager;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * 时区界面
 * 
 * 
 */
public class TimezoneListFragment extends BaseBodyPage {

	private RecyclerViewPager pager;
	TimezoneAdapter adapter;
	PageSelectedListener listener;

	@Override
	public int getLayoutId() {
		return R.layout.layout_trip_timezone;
	}

	@Override
	public void initViews() {
		ImageView bg = findView(R.id.iv_image_bg);
		pager = findView(R.id.rvp_tools_tripList);
		ImageLoader.getInstance().displayImage("drawable://" + R.drawable.tools_trip_bg, bg,
				ImageOptions.defaultOptions().build());
		setupPager();
	}

	/**
	 * 设置翻页
	 */
	private void setupPager() {
		// 设置横向线性布局
		final LinearLayoutManager layoutManager = new LinearLayoutManager(appContext, LinearLayoutManager.HORIZONTAL, false);
		pager.setLayoutManager(layoutManager);
		pager.addItemDecoration(new PagerItemDecoration(appContext, 0));
		// 设置列表适配器
		adapter = new TimezoneAdapter(appContext);
		pager.setAdapter(adapter);
		// 设置手势滑动回调
		ItemTouchHelper touch = new ItemTouchHelper(touchHelper);
		// touchHelper is a field set up when the fragment is created, so it exists here. Its
		// callback reads adapter, which is assigned just above.
		touch.attachToRecyclerView(pager);
	}

	/**
	 * @return 获取时区适配器
	 */
	public TimezoneAdapter getAdapter() {
		return adapter;
	}

	/**
	 * A tap on a card calls listener.onAddCard(). Call only after initViews.
	 */
	public void setMoreClickListener(final RecyclerViewPager.OnAddCardListener listener) {
		// Every item position triggers the same onAddCard; the position is ignored.
		pager.setOnItemClickListener(new RecyclerViewPager.OnItemClickListener() {
			@Override
			public void onItemClick(View view, int position) {
				listener.onAddCard();
			}
		});
	}

	/**
	 * The listener fires when an item is swiped upward.
	 */
	public void setSwipeListener(PageSelectedListener listener) {
		// TimezoneSwipeCallback reads this field at swipe time, so it can be set or replaced after
		// the pager is built; null stops the reports.
		this.listener = listener;
	}

	/**
	 * Dragging is declared up and down, but onMove always refuses it; only an upward swipe
	 * completes.
	 */
	private ItemTouchHelper.Callback touchHelper = new TimezoneSwipeCallback(this, ItemTouchHelper.UP | ItemTouchHelper.DOWN,
			ItemTouchHelper.UP);

	public interface PageSelectedListener {

		public void onItemSwiped(int position);
	}
}
