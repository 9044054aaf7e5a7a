/*
 * Base activity that builds its screen from a BaseBodyView subclass and moves network request
 * callbacks onto the UI thread. onCreate creates the page class returned by getPageClass and calls
 * init on it with this activity. It then sets the page's root as the content view, sends the three
 * title bar ids to onClick, and calls onInitPage. onLoading, onSuccess and onError post runnables
 * only while page is non-null. Those runnables call the overridable onLoadingChanged,
 * onResultChanged with onRequestDone, and onErrorChanged. onDestroy cancels the Calls collected by
 * onStart and then sets page to null.
 */
package com.lantavel.tytrip.app;

import okhttp3.Call;
import okhttp3.Request;
import okhttp3.Response;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;

import com.lantavel.tytrip.R;
import com.lantavel.tytrip.config.RequestListener;
import com.lantavel.tytrip.error.AppException;
import com.lantavel.tytrip.util.AppLogger;
import com.lantavel.tytrip.util.AppManager;
import com.lantavel.tytrip.util.ResourceUtil;
import com.lantavel.tytrip.util.ToastUtils;

import java.io.IOException;
import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;

/**
 * 继承自V4包
 */
public abstract class BaseActivity<V extends BaseBodyView> extends FragmentActivity implements View.OnClickListener, RequestListener{

	public Context appContext;
	public Context activityContext;
	public SAApplication app;
	public V page;
	public BaseActivity<V> self;
	public AppLogger logger = new AppLogger(this.getClass());
	/**
	 * Each Call passed to onStart is added here. Entries are never removed; onDestroy only cancels
	 * them.
	 */
	public List<Call> callbacks = new ArrayList<>();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		AppManager.getInstance().push(this);
		this.appContext = this.getApplicationContext();
		this.self = this;
		this.activityContext = this;
		this.app = (SAApplication) getApplication();
		
		try {
			// The page class needs an accessible no-argument constructor. Everything after this
			// try block uses page.
			page = getPageClass().newInstance();
			//调用BodyView.init
			page.init(self,null);
			// init must run before getView, because init is what inflates the root view.
			setContentView(page.getView());
		} catch (InstantiationException e) {
			logger.info("onCreate", e);
		} catch (IllegalAccessException e) {
			logger.info("onCreate", e);
		}
		
		// Each of these ids must exist in the page's root view, since setClickListeners calls
		// setOnClickListener on each view it finds.
		page.setClickListeners(this, R.id.ll_title_back, R.id.tv_title_name, R.id.ll_title_right);

		// This runs after setContentView, so subclasses can already look up views through page.
		onInitPage(savedInstanceState);
	}

	protected abstract Class<V> getPageClass();
	protected abstract void onInitPage(Bundle savedInstanceState);
	
	public void back(View v){
		finish();
	}
	
	public Context getAppContext() {
		return appContext;
	}

	public Context getActivityContext() {
		return activityContext;
	}
	
	public V getPage() {
		return page;
	}
	
	public void showToast(CharSequence message) {
		ToastUtils.showShortToast(appContext, message);
	}
	
	public void showToastRes(int resId){
		showToast(ResourceUtil.getString(getResources(), resId));
	}
	
	/**
	 * Calls cancel() on every request recorded by onStart, skipping null entries, before the page
	 * is released. Once page is null, runnables still queued skip their work.
	 */
	@Override
	final protected void onDestroy() {
		for (Call ret : callbacks) {
			if (ret != null) {
				ret.cancel();
			}
		}
		super.onDestroy();
		// onBeforeDestroy runs while page is still set, so subclass cleanup can still reach the
		// view. The page is released only afterwards.
		onBeforeDestroy();
		page.onDestroyView();
		page = null;

		AppManager.getInstance().removeActivity(this);
	}
	
    protected void onBeforeDestroy(){
	    
	}
	
	@Override
	final public void onLoading(boolean start,int type) {
		if (page != null) {
			// Callbacks may arrive on a network thread. runOnUiThread moves the hook onto the UI
			// thread, and the runnable checks page again before it runs.
			runOnUiThread(new LoadingStateRunnable(BaseActivity.this,start,type));
		}
	}
	
	public void onLoadingChanged(boolean start,int type){
		//展现加载
	}
	
	@Override
	final public void onStart(Call api) {
		if(callbacks != null){
			callbacks.add(api);
		}
	}
	
	@Override
	final public void onSuccess(int id, int code, String source, Bundle data) {
		if (page != null) {
			runOnUiThread(new ResultRunnable(BaseActivity.this,id,code,source,data));
		}
	}
	
	/**
	 * Subclass hook. ResultRunnable calls it and then calls onRequestDone with the same id.
	 */
	public void onResultChanged(int id, int code, String source, Bundle data){
	}

	/**
	 * Called with the request id after both success and error handling.
	 */
	public void onRequestDone(int id) {

	}
	
	@Override
	final public void  onProgress(int myProgress) {
		if (page == null) {
		}
	}
	
	@Override
	final public void onError(Request request,Response requestinfo,Exception e) {
		if (page != null) {
			runOnUiThread(new ErrorRunnable(BaseActivity.this,request,requestinfo,e));
		}
	}
	
	/**
	 * 处理访问http网络错误提示信息
	 */
	public void onErrorChanged(Request request,Response requestinfo,Exception e) {
		logger.info("RequestNet OnError", e);
		// SocketTimeoutException is an IOException, so it must be tested before the IOException
		// branch; otherwise timeouts would show the generic failure toast. Exceptions that match
		// no branch show no toast.
		if (e instanceof AppException) {
			// 代表断网
			showToastRes(R.string.network_no);
		}else if (e instanceof SocketTimeoutException) {
			showToastRes(R.string.network_timeout);
		}else if (e instanceof NumberFormatException || e instanceof IOException || e instanceof JSONException) {
			String msg = e.getMessage();
			// Messages that match a cancelled or closed call show no toast.
			if ("Canceled".equals(msg) || "Socket closed".equals(msg)) {
				//主动取消
			}else{
				showToastRes(R.string.request_fail);
			}
		}
		if (page != null) {
			// request.tag() must print as a decimal int; otherwise parseInt throws
			// NumberFormatException.
			onRequestDone(Integer.parseInt(request.tag().toString()));
		}
	}

	@Override
	public void onClick(View v) {
		// Only the back button is handled here. Clicks on the title name and right area fall to
		// default, so subclasses must override to react to them.
		switch (v.getId()){
			case R.id.ll_title_back:
				back(v);
				break;
			default:break;
		}
	}

}
