/*
 * Page view that wraps a subclass layout in a shared frame with a title bar. init inflates
 * base_body as the root and puts the getLayoutId layout into its ll_body area through inflateBody.
 * It then caches the title views and calls initViews last, so a subclass's initViews can already
 * use findView and the title setters.
 */
package com.lantavel.tytrip.app;

import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lantavel.tytrip.R;

/**
 * 带标题栏的页面视图：在init方法中加载base_body布局和标题栏，
 * 正文视图通过inflateBody(LayoutInflater, int)加载。
 */
public abstract class BaseBodyView extends ViewDelegate {

	private View bodyRoot;
	private View titleBar;
	private LinearLayout titleRightLayout;
	private TextView titleText;
	private TextView rightTitleText;

	@Override
	public void init(FragmentActivity host, ViewGroup container) {
		this.host = host;
		this.activityContext = host;
		this.appContext = host.getApplicationContext();
		this.app = (SAApplication) host.getApplication();
		
		LayoutInflater inflater = LayoutInflater.from(appContext);
		int layoutId = getLayoutId();
		// Unlike ViewDelegate.init, the root here is the shared base_body frame, not the subclass
		// layout.
		rootView = inflater.inflate(R.layout.base_body, container, false);
        inflateBody(inflater,layoutId);//把页面布局加载到正文区域
		// The title setters and hideTitleBar use the fields cached here, so this must run before
		// any of them is called.
		initTitleViews();
		
		//初始化内容视图
		bodyRoot = findView(R.id.rl_base_body);
		
		initViews();
	}
		
	@Override
	public View getView(){
		return rootView;
	}
	
	@Override
	abstract public int getLayoutId();
	
	private void initTitleViews() {
		titleBar = findView(R.id.ll_title);
		titleRightLayout = (LinearLayout) findView(R.id.ll_title_right);
		titleText = (TextView) findView(R.id.tv_title_name);
		rightTitleText = (TextView) findView(R.id.tv_title_right);
	}
	
	public void hideTitleBar(){
		titleBar.setVisibility(View.GONE);
	}
	
	public void setTitleRes(int resid) {
		titleText.setText(resid);
	}

	public void setTitle(String title) {
		titleText.setText(title);
	}

	public void setRightTitleRes(int resid) {
		rightTitleText.setText(resid);
	}

	public LinearLayout getTitleRightLayout() {
		return titleRightLayout;
	}
	
	/**
	 * 清空ll_body并把指定布局加载进去作为正文
	 */
	public View inflateBody(LayoutInflater inflater, int Layoutxml){
		LinearLayout bodyLayout = (LinearLayout) findView(R.id.ll_body);
		// Removing earlier children means a second call swaps the body instead of stacking a new
		// one under it.
		bodyLayout.removeAllViews();
		// With a null root, the layout's own root layout params are dropped, and the MATCH_PARENT
		// params below replace them.
		View ret = inflater.inflate(Layoutxml, null);

		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(android.view.ViewGroup.LayoutParams.MATCH_PARENT,
		        android.view.ViewGroup.LayoutParams.MATCH_PARENT);
		bodyLayout.addView(ret, lp);
		return ret;
	}
	
	public View getBodyRoot() {
		return bodyRoot;
	}
}
