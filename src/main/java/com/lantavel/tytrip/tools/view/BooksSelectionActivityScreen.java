/*
 * Screen body for choosing between a personal and a shared option, with an edit action in the
 * title bar. restoreSelection checks one option from the launching intent, and setOptionsEnabled
 * locks or unlocks the choice.
 */
package com.lantavel.tytrip.tools.view;

import android.text.TextUtils;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.lantavel.tytrip.R;
import com.lantavel.tytrip.app.BaseBodyView;

public class BooksSelectionActivityScreen extends BaseBodyView {
	private View titleRightView;
	private RadioGroup optionGroup;
	private RadioButton personalOption;
	private RadioButton sharedOption;

	@Override
	public int getLayoutId() {
		return R.layout.ac_books_selection;
	}

	@Override
	public void initViews() {
		setTitleRes(R.string.title_activity_books_selection);
		setRightTitleRes(R.string.edit);
		titleRightView = findView(R.id.ll_title_right);
		optionGroup = (RadioGroup) findView(R.id.rg_booksselection);
		personalOption = (RadioButton) findView(R.id.rb_bookselection_personal);
		sharedOption = (RadioButton) findView(R.id.rb_bookselection_aa);
	}

	public void setOptionsEnabled(boolean enabled) {
		// The group and both buttons are set one by one, since enabling a view group does not pass
		// on to its children.
		optionGroup.setEnabled(enabled);
		personalOption.setEnabled(enabled);
		sharedOption.setEnabled(enabled);
	}

	public void clickTitleRight() {
		// Runs whatever click listener the host set on the title's right area, as a tap would.
		titleRightView.performClick();
	}

	/** 恢复初始状态的单选按钮 */
	public void restoreSelection() {
		String combinationType = host.getIntent().getStringExtra("cType");
		// A missing or empty cType counts as "0": "0" checks the personal option, and any other
		// value, e.g. "1", checks the shared one.
		combinationType = TextUtils.isEmpty(combinationType) ? "0" : combinationType;
		if("0".equals(combinationType)){// 个人
			personalOption.setChecked(true);
		}else{
			sharedOption.setChecked(true);
		}
	}
}
