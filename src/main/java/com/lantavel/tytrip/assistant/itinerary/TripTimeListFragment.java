/*
 * Shows a trip's days as an animated expandable list inside a pull-to-refresh wrapper, with a
 * header of text views, a background image loaded by Universal Image Loader and a progress label.
 * initViews must run first, because every other method uses the views and adapter it sets up.
 * Callers fill groups through the exposed adapter, and loadOrExpandGroup and collapseGroup then
 * open or close them by group position.
 */
package com.lantavel.tytrip.assistant.itinerary;

import android.support.v4.content.ContextCompat;
import android.widget.ImageView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshAnimExpandableListView;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.AnimatedExpandableListView;
import com.lantavel.tytrip.R;
import com.lantavel.tytrip.app.BaseBodyView;
import com.lantavel.tytrip.assistant.adapter.TripTimeListAdapter;
import com.lantavel.tytrip.config.ImageOptions;
import com.lantavel.tytrip.model.TravelNote;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * 行程时间列表
 */
public class TripTimeListFragment extends BaseBodyView {

	/** Head */
	private TextView daysView;
	private TextView citiesView;
	private TextView dateView;
	private TextView rightView;

	/** Item */
	private PullToRefreshAnimExpandableListView listView;
	private TripTimeListAdapter adapter;
	/**
	 * The list inside listView, kept so expand and collapse calls can use it directly;
	 * getExpandableList fetches the same view again from listView.
	 */
	private AnimatedExpandableListView expandableList;

	private ImageView bgImage;

	@Override
	public int getLayoutId() {
		return R.layout.ac_triptime_list;
	}

	@Override
	public void initViews() {
		listView = (PullToRefreshAnimExpandableListView) findView(R.id.ptrelv_triptime_list);
		daysView = (TextView) findView(R.id.tv_triptimeList_days);
		citiesView = (TextView) findView(R.id.tv_triptimeList_citys);
		dateView = (TextView) findView(R.id.tv_triptimeList_date);
		rightView = (TextView) findView(R.id.tv_triptimelist_right);
		bgImage = (ImageView) findView(R.id.iv_image_bg);

		adapter = new TripTimeListAdapter(appContext);
		expandableList = listView.getRefreshableView();
		expandableList.setAdapter(adapter);
		// Refreshing is triggered only by pulling from the end of the list, not the start.
		listView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
	}

	/**
	 * 设置行程头部信息
	 * 
	 * @param note
	 *            行程模型
	 */
	public void setTripHeader(TravelNote note) {
		// Fills the header directly from the note's getters, with 天 appended to the first value.
		daysView.setText(note.getImageUrl() + "天");
		citiesView.setText(note.getStartDate());
		dateView.setText(note.getSummary());
	}

	/**
	 * 加载背景
	 */
	public void loadBackground(String imageUrl) {
		ImageLoader.getInstance().displayImage(imageUrl, bgImage, ImageOptions.defaultOptions().build());
	}

	/**
	 * 刷新完成进度
	 * 
	 * @param cur
	 *            当前总进度
	 * @param count
	 *            总条目
	 */
	public void showProgress(String cur, String count) {
		// 进度状态
		if (cur.equals(count)) {
			// Progress is compared as text, so 3/3 shows green and 2/3 red, while "03" and "3"
			// count as different.
			rightView.setTextColor(ContextCompat.getColor(appContext, R.color.green));
		} else {
			rightView.setTextColor(ContextCompat.getColor(appContext, R.color.red));
		}
		rightView.setText(cur + "/" + count);
	}

	/**
	 * 加载或重载数据
	 * 
	 * @param groupPos
	 *            分组的序列号(首天是从0开始)
	 */
	public void loadOrExpandGroup(int groupPos) {
		int max = adapter.getGroupCount();
		// Positions outside 0 to groupCount-1 are ignored.
		if (groupPos > -1 && groupPos < max) {
			// A group with no children is passed to collapseGroup. Otherwise the other call is used.
			if (adapter.getRealChildrenCount(groupPos) < 1) {
				collapseGroup(groupPos);
			} else {
				expandableList.expandGroupWithAnimation(groupPos);
			}
		}
	}

	/**
	 * 收起分组
	 * 
	 * @param groupPos
	 *            分组的序列号(首天是从0开始)
	 */
	public void collapseGroup(int groupPos) {
		int max = adapter.getGroupCount();
		if (groupPos > -1 && groupPos < max) {
			expandableList.collapseGroupWithAnimation(groupPos);
		}
	}

	/**
	 * 分组是否是展开的
	 * 
	 * @param groupPos
	 *            分组的序列号(首天是从0开始)
	 * @return 是否展开
	 */
	public boolean isGroupExpanded(int groupPos) {
		// Unlike the expand and collapse methods, this passes groupPos on without a range check.
		return expandableList.isGroupExpanded(groupPos);
	}

	public TripTimeListAdapter getAdapter() {
		return adapter;
	}

	public PullToRefreshAnimExpandableListView getPullToRefreshList() {
		return listView;
	}

	public AnimatedExpandableListView getExpandableList() {
		return listView.getRefreshableView();
	}

}
