/*
 * Shows a trip timeline as expandable groups. Each Order is one day group, and its OrderDetail
 * items are child rows of four kinds picked by getType: 0 traffic, 1 route, 2 hotel and 3 remarks.
 * Counts, types and child views are supplied through the getReal* overrides of the animated base
 * class. Group rows number the days from D1, cut their connector lines at the first and last
 * group, and send edit-icon taps to actionListener. A route child builds one row per ViewRecord
 * and sets its container's height to the sum of the row heights.
 */
package com.lantavel.tytrip.assistant.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lantavel.tytrip.R;
import com.lantavel.tytrip.model.ExtraDetail;
import com.lantavel.tytrip.model.GroupDetail;
import com.lantavel.tytrip.model.NoteDetail;
import com.lantavel.tytrip.model.Order;
import com.lantavel.tytrip.model.OrderDetail;
import com.lantavel.tytrip.model.ToolDetail;
import com.lantavel.tytrip.model.ViewRecord;
import com.lantavel.tytrip.util.CollectionUtils;
import com.lantavel.tytrip.util.ItemListener;

import java.util.ArrayList;
import java.util.List;

public class TripTimeListAdapter extends com.handmark.pulltorefresh.library.AnimatedExpandableListView.AnimatedExpandableListAdapter {

	private LayoutInflater inflater;
	/**
	 * Day groups in display order; group positions index this list directly.
	 */
	private List<Order> groups = new ArrayList<Order>();
	ItemListener<Object> actionListener;

    public TripTimeListAdapter(Context context) {
        inflater = LayoutInflater.from(context);
    }

    /**
     * Copies the given orders in place of the old ones, then refreshes.
     */
    public void replaceGroups(List<Order> groups) {
    	this.groups.clear();
    	this.groups.addAll(groups);
        this.notifyDataSetChanged();
    }

	public void appendGroups(List<Order> groups) {
		this.groups.addAll(groups);
		this.notifyDataSetChanged();
	}

	public void clearGroups() {
		groups.clear();
		this.notifyDataSetChanged();
	}

	public int getGroupSize() {
		return groups.size();
	}

	@Override
	public int getGroupCount() {
		return groups.size();
	}

	// 子项数量
	@Override
	public int getRealChildrenCount(int groupPosition) {
		// A group whose item list CollectionUtils.isEmpty treats as empty counts 0 children.
		List<OrderDetail> subItems = groups.get(groupPosition).getItems();
		return CollectionUtils.isEmpty(subItems) ? 0 : subItems.size();
	}

	public Order getGroupItem(int groupPosition) {
		return groups.get(groupPosition);
	}

	public OrderDetail getTripItem(int groupPosition, int childPosition) {
		List<OrderDetail> subItems = groups.get(groupPosition).getItems();
		// Returns null for an empty item list; otherwise an out-of-range childPosition throws from
		// List.get.
		return CollectionUtils.isEmpty(subItems) ? null : subItems.get(childPosition);
	}

	@Override
	public Object getGroup(int groupPosition) {
		return getGroupItem(groupPosition);
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		return getTripItem(groupPosition, childPosition);
	}

	@Override
	public long getGroupId(int groupPosition) {
		// Ids are plain positions and hasStableIds is false, so an id follows the slot, not the
		// Order.
		return groupPosition;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	@Override
	public boolean hasStableIds() {
		return false;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		// Child rows cannot be selected; the only click wiring in this adapter is the group edit
		// icon.
		return false;
	}

	// 子项类型
	@Override
	public int getRealChildType(int groupPosition, int childPosition) {
		// Reads the item list with no empty check, so callers pass positions within
		// getRealChildrenCount.
		return groups.get(groupPosition).getItems().get(childPosition).getType();
	}

	// 子项类型数量
	@Override
	public int getRealChildTypeCount() {
		// Must match the four child layouts built in getRealChildView.
		return 4;
	}

	@SuppressLint("InflateParams")
	@Override
	public View getGroupView(int groupPosition, boolean isExpanded, View groupView, ViewGroup viewGroup) {
		TripTimeGroupHolder holder;
		// A fresh group view gets a holder; a recycled one carries its holder as the tag.
		if(groupView == null){
			groupView = inflater.inflate(R.layout.item_triptimelist_group, null);
			holder = new TripTimeGroupHolder();
			holder.numText = (TextView) groupView.findViewById(R.id.tv_triptime_num);
			holder.dateText = (TextView) groupView.findViewById(R.id.tv_triptime_date);
			holder.weekText = (TextView) groupView.findViewById(R.id.tv_triptime_week);
			holder.cityText = (TextView) groupView.findViewById(R.id.tv_triptime_city);
			holder.editImage = (ImageView) groupView.findViewById(R.id.iv_triptime_edit);
			holder.groupLayout = (LinearLayout) groupView.findViewById(R.id.ll_triptime_group);
			holder.topLine = groupView.findViewById(R.id.view_triptime_groupline1);
			holder.bottomLine = groupView.findViewById(R.id.view_triptime_groupline2);
			groupView.setTag(holder);
		}else{
			holder = (TripTimeGroupHolder) groupView.getTag();
		}

		Order group = getGroupItem(groupPosition);
		// The label comes from the position: group 0 shows D1, and group 2 shows D3.
		holder.numText.setText("D" + (groupPosition + 1));
		// The date label shows getPhone's value.
		holder.dateText.setText(group.getPhone());
		holder.weekText.setText(group.getWeek());
		holder.cityText.setText(group.getCity());
		
		// Expanded and collapsed groups use different backgrounds, updated on each bind.
		if(isExpanded) {
			holder.groupLayout.setBackgroundResource(R.drawable.bg_triptimelist_group);
		}else{
			holder.groupLayout.setBackgroundResource(R.drawable.bg_triptimelist_group2);
		}
		
		// The top connector is hidden on the first group and the bottom one on the last, so a
		// single group shows neither.
		if(groupPosition == 0) {
			holder.topLine.setVisibility(View.GONE);
		}else {
			holder.topLine.setVisibility(View.VISIBLE);
		}
		
		if(groupPosition == getGroupCount() - 1) {
			holder.bottomLine.setVisibility(View.GONE);
		}else {
			holder.bottomLine.setVisibility(View.VISIBLE);
		}

		// A new listener on each bind keeps the reported position in step with the group now shown
		// in this recycled row.
		holder.editImage.setOnClickListener(new TripTimeGroupEditListener(this, holder, groupPosition));

		return groupView;
	}

	// 子项视图
	@SuppressLint("InflateParams")
	@Override
	public View getRealChildView(int groupPosition, int childPosition, boolean isLastChild, View childView, ViewGroup viewGroup) {
		TripTimeChildHolder holder;
		// A child view is inflated for its type only once. A recycled view is expected to have the
		// same type, since its holder only has the fields of the layout it was built from; the
		// rest stay null.
		if(childView == null){
			holder = new TripTimeChildHolder();
			// Type 0 (traffic) rows carry frequency, time and vehicle text plus a clock icon; the
			// other layouts carry fewer fields.
			int childType = getRealChildType(groupPosition, childPosition);
			if(childType == 0) {
				childView = inflater.inflate(R.layout.item_triptimelist_traffic, null);
				holder.lineView = childView.findViewById(R.id.view_triptimelist_line);
				holder.vehicleText = (TextView) childView.findViewById(R.id.tv_vehicle_name);
				holder.underImage = (ImageView) childView.findViewById(R.id.iv_triptime_under);
				holder.childLayout = childView.findViewById(R.id.ll_triptimelist_child);
				holder.frequencyText = (TextView) childView.findViewById(R.id.tv_triptime_trafficfrequency);
				holder.timeText = (TextView) childView.findViewById(R.id.tv_triptime_traffictime);
				holder.clockImage = (ImageView) childView.findViewById(R.id.iv_triptime_trafficclock);
			}else if(childType == 1) {
				childView = inflater.inflate(R.layout.item_triptimelist_route, null);
				holder.lineView = childView.findViewById(R.id.view_triptimelist_line);
				holder.underImage = (ImageView) childView.findViewById(R.id.iv_triptime_under);
				holder.childLayout = childView.findViewById(R.id.ll_triptimelist_child);
				holder.routeLayout = (LinearLayout) childView.findViewById(R.id.ll_triptime_route);
			}else if(childType == 2) {
				childView = inflater.inflate(R.layout.item_triptimelist_hotel, null);
				holder.lineView = childView.findViewById(R.id.view_triptimelist_line);
				holder.underImage = (ImageView) childView.findViewById(R.id.iv_triptime_under);
				holder.childLayout = childView.findViewById(R.id.ll_triptimelist_child);
				holder.hotelText = (TextView) childView.findViewById(R.id.tv_triptime_hotelname);
			}else {
				childView = inflater.inflate(R.layout.item_triptimelist_remarks, null);
				holder.lineView = childView.findViewById(R.id.view_triptimelist_line);
				holder.underImage = (ImageView) childView.findViewById(R.id.iv_triptime_under);
				holder.childLayout = childView.findViewById(R.id.ll_triptimelist_child);
				holder.remarksText = (TextView) childView.findViewById(R.id.tv_triptime_remaks);
			}
			childView.setTag(holder);
		}else{
			holder = (TripTimeChildHolder) childView.getTag();
		}

		OrderDetail child = getTripItem(groupPosition, childPosition);
		// Binding reads the type again and casts the item to that type's detail class. A type
		// above 3 gets the remarks layout but no text.
		int type = getRealChildType(groupPosition, childPosition);
		if(type == 0){
			ToolDetail td = (ToolDetail) child;
			holder.frequencyText.setText(td.getDeparting());
			holder.timeText.setText(td.getStartTime());
			holder.vehicleText.setText(td.getTool());
			if(td.isEnabled()) {
				holder.clockImage.setVisibility(View.VISIBLE);
			}else {
				holder.clockImage.setVisibility(View.GONE);
			}
		}else if(type == 1){
			GroupDetail gd = (GroupDetail) child;
			List<ViewRecord> records = gd.getItems();
			// Drops the rows left from the previous binding of a recycled view before rebuilding
			// them.
			holder.routeLayout.removeAllViews();
			int total = records.size();
			int routeHeight = 0;
			for(int i = 0; i < total; i++) {
				ViewRecord r = records.get(i);
				View routeView = inflater.inflate(R.layout.item_triptimelist_routeitem, null);
				TextView rvNum = (TextView) routeView.findViewById(R.id.tv_triptime_routenum);
				TextView rvRoute = (TextView) routeView.findViewById(R.id.tv_triptime_routeplace);
				TextView rvTime = (TextView) routeView.findViewById(R.id.tv_triptime_routetime);
				ImageView ivLine = (ImageView) routeView.findViewById(R.id.iv_triptime_routeline);
				rvNum.setText(String.valueOf(i + 1));
				rvRoute.setText(r.buildFieldString());
				String time = r.getTimes();
				if(TextUtils.isEmpty(time)) {
					// An empty time shows a fixed placeholder text instead.
					rvTime.setText("时间自定");
				}else{
					rvTime.setText(time);
				}
				// The last stop hides its connector line but keeps its space, since INVISIBLE
				// still takes part in layout.
				if(i == total - 1) {
					ivLine.setVisibility(View.INVISIBLE);
				}
				holder.routeLayout.addView(routeView);
				// measure(0, 0) passes UNSPECIFIED specs, so each row reports its natural height;
				// three rows of 60 px give a 180 px container, and no records give 0.
				routeView.measure(0, 0);
				routeHeight += routeView.getMeasuredHeight();
			}
			
			ViewGroup.LayoutParams params = holder.routeLayout.getLayoutParams();
			// The summed height is set explicitly on the route container's layout params.
			params.height = routeHeight;
			holder.routeLayout.setLayoutParams(params);
		}else if(type == 2){
			ExtraDetail ed = (ExtraDetail) child;
			holder.hotelText.setText(ed.getDetail());
		}else if(type == 3){
			NoteDetail nd = (NoteDetail) child;
			holder.remarksText.setText(nd.getDetail());
		}

		// Only the first child of a group shows the under image.
		if(childPosition == 0) {
			holder.underImage.setVisibility(View.VISIBLE);
		}else {
			holder.underImage.setVisibility(View.GONE);
		}
		
		// Children of the last group hide their timeline line, matching that group's hidden bottom
		// connector.
		if(groupPosition == getGroupCount() - 1) {
			holder.lineView.setVisibility(View.GONE);
		}else {
			holder.lineView.setVisibility(View.VISIBLE);
		}
		
		// Uses the base class's getChildrenCount to find the last child, which gets the closing
		// background.
		if(childPosition == getChildrenCount(groupPosition) - 1) {
			holder.childLayout.setBackgroundResource(R.drawable.bg_triptimelist_child2);
		}else {
			holder.childLayout.setBackgroundResource(R.drawable.bg_triptimelist_child1);
		}
		return childView;
	}

	/**
	 * Receives group edit taps through TripTimeGroupEditListener; while it is null, they are
	 * ignored.
	 */
	public void setItemListener(ItemListener<Object> listener) {
		this.actionListener = listener;
	}

	/**
	 * One holder serves all four child types; only the fields of the inflated layout are set.
	 */
	private static class TripTimeChildHolder {
		TextView frequencyText, timeText, hotelText, remarksText, vehicleText;
		ImageView clockImage, underImage;
		LinearLayout routeLayout;
		View childLayout, lineView;
	}

	/**
	 * Package-visible so TripTimeGroupEditListener can read editImage's id.
	 */
	static class TripTimeGroupHolder {
		TextView numText, dateText, weekText, cityText;
		ImageView editImage;
		LinearLayout groupLayout;
		View topLine, bottomLine;

		private TripTimeGroupHolder() {}
	}
	
}
