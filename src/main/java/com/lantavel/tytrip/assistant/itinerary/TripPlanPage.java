/*
 * Edits one day of a trip. fillPlan spreads an Order's items over a transport row, a list of route
 * rows, an overnight-place view and a remark field, and collectItems rebuilds the item list from
 * those views in the same type order, 0 to 3. The package's listener classes read and write this
 * page's package-private views and editing flag directly. While editing is true, route rows can be
 * deleted but not added, renamed or retimed, and refreshRouteState resets the empty-route layout
 * once the last row is removed.
 */
package com.lantavel.tytrip.assistant.itinerary;

import android.annotation.SuppressLint;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.lantavel.tytrip.R;
import com.lantavel.tytrip.adapter.OptionAdapter;
import com.lantavel.tytrip.app.BaseBodyView;
import com.lantavel.tytrip.provider.ReminderProvider;
import com.lantavel.tytrip.model.CountedLabel;
import com.lantavel.tytrip.model.DualLabel;
import com.lantavel.tytrip.model.ExtraDetail;
import com.lantavel.tytrip.model.GroupDetail;
import com.lantavel.tytrip.model.NoteDetail;
import com.lantavel.tytrip.model.Order;
import com.lantavel.tytrip.model.OrderDetail;
import com.lantavel.tytrip.model.ToolDetail;
import com.lantavel.tytrip.model.ViewRecord;
import com.lantavel.tytrip.util.PopupBuilder;
import com.lantavel.tytrip.util.ResourceUtil;
import com.lantavel.tytrip.util.TimeSelectPopup;
import com.lantavel.tytrip.util.TimeUtils;
import com.lantavel.tytrip.util.Utils;

import java.util.ArrayList;
import java.util.List;

/**
 * 行程安排
 */
public class TripPlanPage extends BaseBodyView {

	/** 景点-行程详情回调 */
	public interface RouteRenameListener {

		/**
		 * Receives the row's index in routeLayout at tap time and its current name; renameRoute
		 * takes the same index to write a new name back.
		 */
		void renameRoute(int pos, String name);
	}

	/**
	 * Shows the transport name; its tag holds the transport id, set by fillPlan or
	 * TrafficSelectListener and read as text by collectTraffic.
	 */
	TextView trafficView;// 选择交通工具
	EditText departingEdit;// 输入出发地
	/**
	 * Its tag holds the reminder count as an Integer; DismissClockListener unchecks the box
	 * whenever no Integer tag is present.
	 */
	CheckBox clockCheck;// 启动时间提醒
	/**
	 * Each child is one inflated route row, and its index is the position used by renameRoute and
	 * RouteRenameListener.
	 */
	LinearLayout routeLayout;// 行程
	private LayoutInflater inflater;
	private TextView timeView;// 选择时间
	private TextView hotelView;// 输入过夜地
	private TextView editRouteView;// 编辑/完成
	private View addPlaceView;// 添加行程
	private View trafficLayout;
	private View routeNoteLayout;// 行程提示
	private View addPlaceLayout;// 完成页面
	private EditText remarkEdit;// 输入备注
	private final String timeFormat = "%02d:%02d";
	Order tripDay; // 一天的行程
	/**
	 * When true, route rows show delete buttons, and adding rows, renaming and picking row times
	 * are blocked.
	 */
	boolean editing = false;// 是否进入编辑状态

	@Override
	public int getLayoutId() {
		return R.layout.ac_trip_plan;
	}

	@Override
	public void initViews() {
		setRightTitleRes(R.string.complete);
		inflater = LayoutInflater.from(appContext);

		trafficLayout = findView(R.id.ll_tripplan_traffic);
		trafficView = (TextView) findView(R.id.tv_tripplan_traffic);
		departingEdit = (EditText) findView(R.id.et_tripplan_departing);
		clockCheck = (CheckBox) findView(R.id.cb_tripplan_clock);
		timeView = (TextView) findView(R.id.tv_tripplan_time);
		routeLayout = (LinearLayout) findView(R.id.ll_tripplan_route);

		routeNoteLayout = findView(R.id.ll_tripplan_routenote);
		editRouteView = (TextView) findView(R.id.tv_tripplan_editroute);
		addPlaceView = findView(R.id.tv_tripplan_addplace);
		addPlaceLayout = findView(R.id.ll_tripplan_addplace);
		hotelView = (TextView) findView(R.id.tv_tripplan_hotel);
		remarkEdit = (EditText) findView(R.id.et_tripplan_remark);
	}

	/**
	 * 填充行程详情
	 * 
	 * @param tripDay
	 *            一天的行程
	 * @param iRouteDetail
	 *            景点点击回调
	 */
	public void fillPlan(final Order tripDay, final RouteRenameListener iRouteDetail) {
		// 行程
		this.tripDay = tripDay;
		// Items are dispatched on getType and cast to the matching subclass: 0 transport, 1 route
		// group, 2 overnight place, 3 remark. Any other type is skipped.
		List<OrderDetail> planList = tripDay.getItems();
		for (int i = 0; i < planList.size(); i++) {
			OrderDetail orderItem = planList.get(i);
			if (0 == orderItem.getType()) {// 交通工具
				ToolDetail toolItem = (ToolDetail) orderItem;
				String toolName = toolItem.getTool();
				String departing = toolItem.getDeparting();
				String startTime = toolItem.getStartTime();

				trafficView.setText(toolName);// 交通工具名称
				trafficView.setTag(toolItem.getToolId());// 交通工具Id
				departingEdit.setText(departing);// 始发地
				timeView.setText(startTime);// 开始时间

				boolean enabled = toolItem.isEnabled();
				// The count goes into the tag only when reminders are enabled, so an unchecked box
				// keeps whatever tag it already had.
				clockCheck.setChecked(enabled);
				if (enabled) {
					clockCheck.setTag(toolItem.getCount());
				}
			} else if (1 == orderItem.getType()) {// 行程list
				GroupDetail groupItem = (GroupDetail) orderItem;
				List<ViewRecord> list = groupItem.getItems();
				for (int j = 0; j < list.size(); j++) {
					ViewRecord vt = list.get(j);
					// addRouteView does nothing while editing is true, so rows are only restored
					// when the page is not in edit mode.
					addRouteView(iRouteDetail, vt.buildFieldString(), vt.getTimes());
				}
			} else if (2 == orderItem.getType()) {// 过夜地点
				ExtraDetail extraItem = (ExtraDetail) orderItem;
				String hotelName = extraItem.getDetail();
				hotelView.setText(hotelName);
			} else if (3 == orderItem.getType()) {// 备注
				NoteDetail noteItem = (NoteDetail) orderItem;
				String remark = noteItem.getDetail();
				remarkEdit.setText(remark);
			}
		}
	}

	public CheckBox getClockCheck() {
		return clockCheck;
	}

	/*
	 * 收集行程具体内容信息
	 */
	public List<OrderDetail> collectItems() {
		// Returns items in the order transport, route group, overnight place, remark. It returns
		// null as soon as collectTraffic or collectRoutes rejects the input after showing a toast,
		// and blank sections are simply left out.
		List<OrderDetail> items = new ArrayList<OrderDetail>();
		// 交通工具
		boolean next = collectTraffic(items);
		if (next) {
			// 行程
			next = collectRoutes(items);
			if (next) {
				// 过夜地点
				String hotelName = Utils.getTextViewText(hotelView);
				if (!TextUtils.isEmpty(hotelName)) {
					ExtraDetail extraItem = new ExtraDetail();
					extraItem.setDetail(hotelName);
					items.add(extraItem);
				}
				// 备注
				String remark = Utils.removeWhitespace(Utils.getEditTextText(remarkEdit));// 备注
				if (!TextUtils.isEmpty(remark)) {
					NoteDetail noteItem = new NoteDetail();
					noteItem.setDetail(remark);
					items.add(noteItem);
				}

				return items;
			}
		}

		return null;
	}

	/**
	 * 收集交通工具信息
	 */
	private boolean collectTraffic(List<OrderDetail> items) {
		String tool = Utils.getTextViewText(trafficView);
		// String.valueOf turns an untagged view into the text "null" rather than a null reference.
		String toolId = String.valueOf(trafficView.getTag());
		String departing = Utils.getEditTextText(departingEdit);// 始发地
		String startTime = Utils.getTextViewText(timeView);// 开始时间
		// When all four values are empty, nothing is added and true is returned, leaving the
		// transport section out.
		if (!Utils.isEmptyText(departing) || !Utils.isEmptyText(startTime) || !Utils.isEmptyText(tool) || !Utils.isEmptyText(toolId)) {
			// A transport item is accepted when neither departure place nor time is given, or when
			// both name and id are present. For example, a departure place without a chosen
			// transport fails with a toast.
			if ((Utils.isEmptyText(departing) && Utils.isEmptyText(startTime)) || (!Utils.isEmptyText(tool) && !Utils.isEmptyText(toolId))) {
				ToolDetail toolItem = new ToolDetail();
				toolItem.setTool(tool);
				toolItem.setToolId(toolId);
				toolItem.setDeparting(departing);
				toolItem.setStartTime(startTime);
				items.add(toolItem);
				return true;
			} else {
				showToast("请选择交通工具");
				return false;
			}
		}
		return true;
	}

	/**
	 * 收集行程信息
	 */
	private boolean collectRoutes(List<OrderDetail> items) {
		int size = routeLayout.getChildCount();

		List<ViewRecord> groupItems = new ArrayList<ViewRecord>();
		// Every row needs a name and both times. The first row that fails stops collection with a
		// toast and returns false before anything is added to items.
		for (int i = 0; i < size; i++) {
			View routeLayoutChild = routeLayout.getChildAt(i);// 行程
			TextView routeNameText = (TextView) routeLayoutChild.findViewById(R.id.tv_tripplan_routename);// 景点名称
			TextView startTimeText = (TextView) routeLayoutChild.findViewById(R.id.tv_tripplan_starttime);// 开始时间
			TextView endTimeText = (TextView) routeLayoutChild.findViewById(R.id.tv_tripplan_endtime);// 结束时间

			String routeName = Utils.getTextViewText(routeNameText);
			String startTime = Utils.getTextViewText(startTimeText);
			String endTime = Utils.getTextViewText(endTimeText);
			if (TextUtils.isEmpty(routeName)) {
				showToast("您还有景点未添加名称");
				return false;
			}
			if (TextUtils.isEmpty(startTime) || TextUtils.isEmpty(endTime)) {
				showToast("请选择" + routeName + "的游玩时间");
				return false;
			}
			if (TextUtils.isEmpty(startTime)) {
				showToast("请选择" + routeName + "的开始游玩时间");
				return false;
			}
			if (TextUtils.isEmpty(endTime)) {
				showToast("请选择" + routeName + "的结束游玩时间");
				return false;
			}
			// 行程
			ViewRecord groupItem = new ViewRecord();
			groupItem.setView(routeName);
			// Times are stored as start-end, such as 09:00-11:00, the same form addRouteView
			// splits when rows are restored.
			groupItem.setTimes(startTime + "-" + endTime);
			groupItems.add(groupItem);
		}
		// With no rows, no GroupDetail is added and collection still succeeds.
		if (groupItems.size() > 0) {
			GroupDetail itineraryItem = new GroupDetail();
			itineraryItem.setItems(groupItems);
			items.add(itineraryItem);
		}
		return true;
	}

	/**
	 * 选择交通工具
	 */
	public void clickTraffic() {
		// Runs whatever click listener is attached to the transport row, as if the user had tapped
		// it.
		trafficLayout.performClick();
	}

	/**
	 * Shows the transport options in a dimmed bottom popup. TrafficSelectListener writes the pick
	 * to trafficView and closes the window, which is also returned to the caller.
	 */
	public PopupWindow showTrafficPopup(List<DualLabel> labels) {
		Utils.hideSoftInput(activityContext, getDepartingEdit());
		PopupWindow window = new PopupBuilder(host, getBodyRoot(), R.layout.pop_list).setGravity(Gravity.BOTTOM).setType(PopupBuilder.TYPE_DIM).setWidth(-1)
				.show();
		ListView lv = (ListView) window.getContentView().findViewById(R.id.lv_pop_list);
		OptionAdapter adapter = new OptionAdapter(appContext, labels);
		lv.setAdapter(adapter);
		lv.setOnItemClickListener(new TrafficSelectListener(this, labels, window));
		return window;
	}

	/**
	 * 选择出发时间
	 */
	public void showDeparturePicker(TextView startView, TextView endView) {
		TimeSelectPopup pop = new TimeSelectPopup(host);
		String value = Utils.getTextViewText(startView);
		String noTime = ResourceUtil.getString(appContext, R.string.no_time_value);
		// When the view shows the no_time_value placeholder, the picker starts at 00:00 on the
		// trip day; otherwise it starts at the shown time. TimePickListener writes the pick back
		// into startView.
		if (noTime.equals(value)) {
			value = "00:00";
		}
		String dateStr = tripDay.getPhone() + " " + value;// 选择日期
		pop.setBaseTimeAndMode(TimeUtils.parseMillis(TimeUtils.DateFormatPattern.YYYY_MM_DD_HH_MM_EN, dateStr), TimeSelectPopup.MODE_ANY);
		pop.setListener(new TimePickListener(this, startView));
		pop.show(getBodyRoot());
	}

	/**
	 * 选择时间提醒选项
	 */
	public void showClockOptions() {
		Utils.hideSoftInput(activityContext, getDepartingEdit());
		String value = Utils.getTextViewText(timeView);
		// An empty departure time unchecks the reminder box and shows a toast, while the
		// placeholder text only shows a toast and leaves the box as it is.
		if (TextUtils.isEmpty(value)) {
			clockCheck.setChecked(false);
			showToast("请先设置出发时间");
		} else {
			String noTime = ResourceUtil.getString(appContext, R.string.no_time_value);
			if (TextUtils.equals(noTime, value)) {
				showToast("请先选择");
			} else {
				// 显示选项
				PopupWindow window = new PopupBuilder(host, getBodyRoot(), R.layout.pop_list).setGravity(Gravity.BOTTOM).setType(PopupBuilder.TYPE_DIM).setWidth(-1)
						.setCallback(new DismissClockListener(this)).show();
				// The same options list feeds the adapter and ClockOptionSelectListener, so a
				// tapped position maps to its CountedLabel. Closing without a pick unchecks the
				// box through DismissClockListener.
				List<CountedLabel> options = ReminderProvider.getReminderOptions();
				ListView lv = (ListView) window.getContentView().findViewById(R.id.lv_pop_list);
				OptionAdapter adapter = new OptionAdapter(appContext, options);
				lv.setAdapter(adapter);
				lv.setOnItemClickListener(new ClockOptionSelectListener(this, options, window));
			}
		}
	}

	/**
	 * 行程中添加一个景点
	 * 
	 * @param iRouteDetail
	 *            景点-行程详情回调
	 * @param name
	 *            景点名称
	 * @param times
	 *            游玩时间段(开始-结束)
	 */
	@SuppressLint("InflateParams")
	public void addRouteView(RouteRenameListener iRouteDetail, String name, String times) {
		// The first row added while the empty-route note is visible swaps it for the add-place
		// layout and edit button; refreshRouteState reverses this.
		if (!editing) {// 未编辑时才能添加景点
			if (routeNoteLayout.getVisibility() == View.VISIBLE) {
				routeNoteLayout.setVisibility(View.GONE);
				addPlaceView.setVisibility(View.GONE);
				addPlaceLayout.setVisibility(View.VISIBLE);
				editRouteView.setVisibility(View.VISIBLE);
			}
			View routeitemView = inflater.inflate(R.layout.layout_tripplan_route, null);
			// Each row gets its own listeners holding that row's view, so delete, rename and time
			// picks act on that row alone.
			routeitemView.findViewById(R.id.ll_tripplan_routename).setOnClickListener(new RouteNameClickListener(this, routeitemView, iRouteDetail));

			// 删除
			ImageView delView = (ImageView) routeitemView.findViewById(R.id.iv_tripplan_delroute);
			delView.setOnClickListener(new DeleteRouteListener(this, routeitemView));

			if (!TextUtils.isEmpty(name)) {
				TextView routeNameView = (TextView) routeitemView.findViewById(R.id.tv_tripplan_routename);
				routeNameView.setText(name);
			}
			TextView startTimeView = (TextView) routeitemView.findViewById(R.id.tv_tripplan_starttime);
			TextView endTimeView = (TextView) routeitemView.findViewById(R.id.tv_tripplan_endtime);

			// times is split on '-' and used only when exactly two parts result. "09:00-11:00"
			// fills both views, while a string with two dashes leaves both unset.
			if (!TextUtils.isEmpty(times) && times.contains("-")) {
				String[] time = times.split("-");
				if (2 == time.length) {
					startTimeView.setText(time[0]);
					endTimeView.setText(time[1]);
				}
			}
			startTimeView.setOnClickListener(new StartTimeClickListener(this, startTimeView, endTimeView));
			endTimeView.setOnClickListener(new EndTimeClickListener(this, startTimeView, endTimeView));
			// Rows are only added outside edit mode, so this hides the delete button; setEditing
			// shows it later.
			delView.setVisibility(editing ? View.VISIBLE : View.GONE);// 是否显示删除按钮
			routeLayout.addView(routeitemView);
		}
	}

	final void refreshRouteState() {
		// Runs after each deletion. Once no rows remain, it restores the empty-route note, hides
		// the edit button and leaves edit mode.
		if (routeLayout.getChildCount() < 1) {
			routeNoteLayout.setVisibility(View.VISIBLE);
			addPlaceView.setVisibility(View.VISIBLE);
			addPlaceLayout.setVisibility(View.GONE);
			editRouteView.setVisibility(View.GONE);
			editRouteView.setText("编辑");
			editing = false;
		}
	}

	/**
	 * Sets the name of the row at index pos; a pos outside 0 to childCount-1 changes nothing.
	 */
	public void renameRoute(int pos, String val) {
		int size = routeLayout.getChildCount();
		for (int i = 0; i < size; i++) {
			View routeLayoutChild = routeLayout.getChildAt(i);// 行程
			if (pos == i) {
				TextView routeNameText = (TextView) routeLayoutChild.findViewById(R.id.tv_tripplan_routename);// 景点名称
				routeNameText.setText(val);
				break;
			}
		}
	}

	/**
	 * 进入编辑状态
	 */
	public void setEditing(boolean val) {
		// Updates the edit/done label and shows or hides the delete button on every existing row
		// to match.
		editing = val;
		if (editing) {
			editRouteView.setText("完成");
		} else {
			editRouteView.setText("编辑");
		}
		int size = routeLayout.getChildCount();
		for (int i = 0; i < size; i++) {
			View routeLayoutChild = routeLayout.getChildAt(i);// 行程
			View delView = routeLayoutChild.findViewById(R.id.iv_tripplan_delroute);// 删除按钮
			delView.setVisibility(val ? View.VISIBLE : View.GONE);
		}
	}

	/**
	 * 设置过夜地点
	 */
	public void setHotelName(String hotelName) {
		hotelView.setText(hotelName);
	}

	/**
	 * 获取过夜地点
	 */
	public String getHotelName() {
		// Returns trimmed text, whereas collectItems reads this view through
		// Utils.getTextViewText.
		return hotelView.getText().toString().trim();
	}

	public EditText getDepartingEdit() {
		return departingEdit;
	}

	public boolean isEditing() {
		return editing;
	}

}
