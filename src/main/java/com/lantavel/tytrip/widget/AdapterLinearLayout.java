/*
 * Provides a LinearLayout that builds its children from a BaseAdapter and rebuilds them whenever
 * the adapter reports a change. setAdapter unregisters the observer from the previous adapter,
 * fills the children, then registers a fresh observer whose onChanged repeats the fill;
 * getOtherTotal reads amount fields back out of those children.
 */
package com.lantavel.tytrip.widget;

import android.annotation.TargetApi;
import android.content.Context;
import android.database.DataSetObserver;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.lantavel.tytrip.R;
import com.lantavel.tytrip.util.Utils;

public class AdapterLinearLayout extends LinearLayout {

	private BaseAdapter adapter;
	private DataObserver adapterObserver;

	public AdapterLinearLayout(Context context) {
		this(context, null);
	}

	public AdapterLinearLayout(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public AdapterLinearLayout(Context context, AttributeSet attrs,
			int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		this.init(context);
	}

	@TargetApi(Build.VERSION_CODES.LOLLIPOP)
	public AdapterLinearLayout(Context context, AttributeSet attrs,
			int defStyleAttr, int defStyleRes) {
		super(context, attrs, defStyleAttr, defStyleRes);
		this.init(context);
	}

	private void init(Context context) {
	}

	public void setAdapter(BaseAdapter adapter) {

		if (this.adapter != null && this.adapterObserver != null) {
			this.adapter.unregisterDataSetObserver(this.adapterObserver);
		}

		this.adapter = adapter;

		if (this.adapter != null) {

			this.refreshChildViews();

			this.adapterObserver = new DataObserver();
			adapter.registerDataSetObserver(this.adapterObserver);
		}
	}

	private void refreshChildViews() {

		// Children are reused by index; if the adapter shrank, all are dropped and rebuilt, e.g. 3
		// children with count 2 gives 2 new views, while 2 children with count 4 reuses 0 and 1
		// and appends 2 and 3.
		final int count = this.adapter.getCount();
		if (this.getChildCount() > count) {
			this.removeAllViews();
		}

		for (int i = 0; i < count; ++i) {

			// Past the current children getChildAt returns null, so the adapter creates a fresh
			// view, which is added at i.
			View view = this.getChildAt(i);

			// The existing child at i is passed for reuse. A different returned view takes its
			// place.
			final View convertView = this.adapter.getView(i, view, this);
			if (view != convertView) {
				this.removeView(view);
				this.addView(convertView, i);
			}
		}
	}

	/**
	 * 获取其他子视图中金额合计
	 * 
	 * @param adapterPosition
	 */
	public String getOtherTotal(int adapterPosition) {

		// Each child must contain an et_member_money field; children sit at their adapter
		// positions, so skipping adapterPosition leaves out that row. E.g. texts "10", "" and
		// "5.5" with position 0 skip "10" and the empty one, adding only "5.5" to 0.00.
		String total = "0.00";
		int childCount = getChildCount();
		for (int i = 0; i < childCount; i++) {
			if (i == adapterPosition) {
				continue;
			}
			View childView = getChildAt(i);
			EditText et_member_money = (EditText) childView
					.findViewById(R.id.et_member_money);
			String text = Utils.getEditTextText(et_member_money);
			if (!TextUtils.isEmpty(text)) {
				total = Utils.addDecimal(total, text);
			}
		}
		return total;
	}

	private class DataObserver extends DataSetObserver {

		@Override
		public void onChanged() {
			AdapterLinearLayout.this.refreshChildViews();
		}

		@Override
		public void onInvalidated() {
		}
	}

}
