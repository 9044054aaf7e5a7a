/*
 * Member-adding screen. It shows a list backed by AddMemberAdapter with a footer row, and the
 * caller wires that row's add icon through setFooterClickListener. It also offers a centered
 * name-entry popup whose cancel and confirm buttons go to PopupCancelListener and
 * PopupConfirmListener, and confirm hands the typed name to the caller's TextConfirmListener.
 */
package com.lantavel.tytrip.tools.screens;

import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.lantavel.tytrip.R;
import com.lantavel.tytrip.app.BaseBodyView;
import com.lantavel.tytrip.tools.adapter.AddMemberAdapter;
import com.lantavel.tytrip.util.PopupBuilder;

public class AddMemberActivity extends BaseBodyView {
	private AddMemberAdapter memberAdapter;
	private View footerView;

	@Override
	public int getLayoutId() {
		return R.layout.ac_add_member;
	}

	@Override
	public void initViews() {
		setTitleRes(R.string.title_activity_add_member);
		setRightTitleRes(R.string.edit);
		
		ListView listView = (ListView) findView(R.id.lv_add_member);
		View footer = LayoutInflater.from(activityContext).inflate(R.layout.item_addmember_add, null);
		listView.addFooterView(footer);
		// Only the icon inside the footer takes the click listener; setFooterClickListener must be
		// called after initViews, because footerView is null until here.
		footerView = footer.findViewById(R.id.iv_addmember_add);
		
		memberAdapter = new AddMemberAdapter(activityContext);
		listView.setAdapter(memberAdapter);
	}

	public AddMemberAdapter getMemberAdapter() {
		return memberAdapter;
	}

	public void showAddMemberPop(TextConfirmListener callback) {
		// Outside touch is turned off, so the cancel and confirm buttons, which both dismiss it,
		// are how this popup closes.
		PopupWindow popup = new PopupBuilder(host, rootView, R.layout.pop_edit).setGravity(Gravity.CENTER).setType(PopupBuilder.TYPE_DIM).setOutsideTouchable(false).setAdjustInput(true).show();
		View contentView = popup.getContentView();
		EditText input = (EditText) contentView.findViewById(R.id.et_popcenter_edit);
		input.setHint("请输入成员姓名");
		contentView.findViewById(R.id.tv_popcenter_cancel).setOnClickListener(new PopupCancelListener(this, popup));
		contentView.findViewById(R.id.tv_popcenter_query).setOnClickListener(new PopupConfirmListener(this, input, callback,  popup));
	}

	public void setFooterClickListener(View.OnClickListener listener) {
		footerView.setOnClickListener(listener);
	}

	/**
	 * Receives the text as typed; PopupConfirmListener does no empty check before calling it.
	 */
	public static interface TextConfirmListener {
		void onTextConfirmed(String memberName);
	}
}
