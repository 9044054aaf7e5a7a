package com.lantavel.tytrip.misc;

import android.widget.Button;
import android.widget.TextView;

import com.lantavel.tytrip.R;
import com.lantavel.tytrip.app.BaseBodyView;

/**
 * 升级器页面
 * <p/>Description: 管理升级器页面控件
 */
public class UpdatePage extends BaseBodyView {
	/** 标题栏 */
	private TextView titleView;
	/** 版本说明 */
	private TextView contentView;
	/** 操作按钮 */
	private Button queryButton;
	
	/**
	 * Setters below use these fields, so they work only after initViews has run.
	 */
	@Override
	public void initViews() {
		// 1. 隐藏标题栏
		hideTitleBar();
		// 2. 对象转型
		titleView = (TextView) findView(R.id.tv_ac_update_title);
		contentView = (TextView) findView(R.id.tv_ac_update_content);
		queryButton = (Button) findView(R.id.bt_ac_update_query);
	}

	@Override
	public int getLayoutId() {
		return R.layout.ac_update;
	}

	/**
	 * 设置标题
	 * @param text 标题
	 */
	public void setTitle(String text) {
		titleView.setText(text);
	}

	/**
	 * 设置版本说明
	 * @param text 版本说明
	 */
	public void setContent(String text) {
		contentView.setText(text);
	}

	/**
	 * 设置操作按钮
	 * @param text 按钮文字
	 */
	public void setButtonText(String text) {
		queryButton.setText(text);
	}
	
}
