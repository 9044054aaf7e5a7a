/*
 * Rate calculator screen: a list of rows with a footer that shows a time, and a custom key pad
 * built on KeyboardView. When the pad reports itself shown, the list moves up by as much as the
 * selected row's bottom passes the line above the pad. When the pad hides, the list slides back
 * and the selection is cleared. A negative bounce offset from dragging the list hides the pad, and
 * a data observer hides the footer while the adapter has no items.
 */
package com.lantavel.tytrip.tools.screens;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.database.DataSetObserver;
import android.graphics.Rect;
import android.inputmethodservice.Keyboard;
import android.inputmethodservice.KeyboardView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.lantavel.tytrip.R;
import com.lantavel.tytrip.app.BaseBodyView;
import com.lantavel.tytrip.tools.activity.RateCalActivity;
import com.lantavel.tytrip.tools.adapter.RateCalAdapter;
import com.lantavel.tytrip.util.DisplayUtils;
import com.lantavel.tytrip.util.ItemListener;
import com.lantavel.tytrip.util.ResourceUtil;
import com.lantavel.tytrip.util.Utils;
import com.lantavel.tytrip.widget.bounce.BounceTouchListener;
import com.lantavel.tytrip.widget.calKeyboard.RateCalcKeyboard;

public class RateCalFragment extends BaseBodyView implements BounceTouchListener.OnOffsetListener, RateCalcKeyboard.VisibilityListener {
	private ListView listView;
	private RateCalcKeyboard keyboard;
	private TextView timeText;
	/**
	 * Screen y below which a row would be covered by the pad.
	 */
	private int listBottomLimit;
	/**
	 * Sum of the upward shifts applied since the pad was last hidden, kept positive.
	 */
	private int totalTranslation = 0;
	private int keyboardHeight;
	private RateCalAdapter adapter;

	private View footerView;

	@Override
	public int getLayoutId() {
		return R.layout.ac_rate_cal;
	}

	@Override
	@SuppressLint("InflateParams")
	public void initViews() {
		KeyboardView keyboardView = (KeyboardView) findView(R.id.keyboard_rate_cal);
		keyboardView.setKeyboard(new Keyboard(appContext, R.xml.calculator));

		keyboardView.setEnabled(true);
		keyboardView.setPreviewEnabled(false);

		keyboard = new RateCalcKeyboard(appContext, keyboardView);
		keyboardView.setOnKeyboardActionListener(keyboard);
		keyboard.setVisibilityListener(this);

		// 初始化锁定最后行与键盘之间的距离
		int screenHeight = DisplayUtils.getScreenHeight(appContext);
		// The pad counts as four rows of the key height: 120 px keys on a 1920 px screen give 480
		// and a limit of 1440.
		keyboardHeight = ResourceUtil.getDimensionPixelSize(appContext.getResources(), R.dimen.cal_keyboard_height) * 4;
		listBottomLimit = screenHeight - keyboardHeight;

		listView = (ListView) findView(R.id.lv_rate_cal);
		footerView = LayoutInflater.from(appContext).inflate(R.layout.item_ratecal_footer, null);
		listView.addFooterView(footerView);
		// host must be a RateCalActivity, or this cast throws.
		adapter = new RateCalAdapter((RateCalActivity) host, keyboard);
		listView.setAdapter(adapter);

		adapter.registerDataSetObserver(new AdapterDataObserver());

		timeText = (TextView) footerView.findViewById(R.id.tv_ratecal_time);
		BounceTouchListener bounceTouchListener = new BounceTouchListener(listView);
		bounceTouchListener.setBounceListener(this);
		listView.setOnTouchListener(bounceTouchListener);
	}

	public void setTimeText(String time) {
		timeText.setText(time);
	}

	public boolean hideKeyboard() {
		return keyboard.hide();
	}

	public RateCalAdapter getAdapter() {
		return adapter;
	}

	public void setAdapterData(ItemListener<Object> itemListener) {
		adapter.setListener(itemListener);
	}

	private class AdapterDataObserver extends DataSetObserver {

		@Override
		public void onChanged() {
			super.onChanged();
			if (adapter.getItems().isEmpty()) {
				footerView.setVisibility(View.GONE);
			} else {
				footerView.setVisibility(View.VISIBLE);
			}
		}

	}

	@Override
	public void onOffsetChanged(float offset) {
		// Only negative offsets act; zero and positive ones are ignored.
		if (offset > 0) {
		} else if (offset < 0) {
			keyboard.hide();
		}
	}

	@Override
	public void onVisibilityChanged(boolean visibility) {
		if (visibility) {
			// 判断是否超出了
			int overflowHeight = getOverflowHeight(adapter.getSelectedPosition());
			int translationY = 0;
			// -1 means the row is off screen or clear of the limit, so nothing moves. A bottom at
			// 1600 with limit 1440 shifts the list by 160, added to any earlier shift.
			if (overflowHeight > 0) {
				translationY = overflowHeight;

				totalTranslation += translationY;

				AnimatorSet set = new AnimatorSet();
				set.playTogether(ObjectAnimator.ofFloat(listView, "translationY", listView.getTranslationY(), -totalTranslation));
				set.start();
			}

		} else {
			if (totalTranslation > 0) {
				AnimatorSet set = new AnimatorSet();
				set.playTogether(ObjectAnimator.ofFloat(listView, "translationY", -totalTranslation, 0F));
				set.start();
			}
			totalTranslation = 0;
			adapter.setSelectedPosition(-1);
		}

	}

	private int getOverflowHeight(int selectedPosition) {
		int overflowHeight = -1;
		// getChildAt counts only the rows on screen, so an off-screen or -1 selection gives null
		// and the result -1.
		int index = selectedPosition - listView.getFirstVisiblePosition();
		View selectedView = listView.getChildAt(index);
		if (selectedView != null) {
			Rect rect = Utils.getGlobalVisibleRect(selectedView);
			if (rect.bottom > listBottomLimit) {
				overflowHeight = rect.bottom - listBottomLimit;
			}
		}
		return overflowHeight;
	}

	public void scrollToBottom() {
		// getCount includes the footer, so this selects the footer row.
		listView.setSelection(listView.getCount() - 1);
	}

}
