/*
 * Base fragment that builds its view from a BaseBodyPage subclass and delivers network request
 * callbacks on the main thread. onAttach caches the contexts and the host, which must be a
 * FragmentBaseActivity. onCreateView creates the page class and calls init on it with that host;
 * onActivityCreated then calls initViews and onInitPage. onLoading, onSuccess and onError post
 * runnables through a main-looper Handler only while view is set. onDestroyView cancels the Calls
 * recorded by onStart and sets view to null, which stops further posts.
 */
package com.lantavel.tytrip.app;

import okhttp3.Call;
import okhttp3.Request;
import okhttp3.Response;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.lantavel.tytrip.R;
import com.lantavel.tytrip.config.RequestListener;
import com.lantavel.tytrip.error.AppException;
import com.lantavel.tytrip.util.AppLogger;
import com.lantavel.tytrip.util.ResourceUtil;
import com.lantavel.tytrip.util.ToastUtils;

import java.io.IOException;
import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;

/**
 * 继承自V4包
 *
 * @param <V>
 */
public abstract class BaseFragment<V extends BaseBodyPage> extends Fragment implements RequestListener {

	protected Context activityContext;
	protected Context appContext;
	protected FragmentBaseActivity<?> host;
	protected SAApplication app;
	/**
	 * Set in onCreateView and cleared in onDestroyView. While it is non-null, request callbacks
	 * are still posted.
	 */
	public V view;

	private Handler handler;
	private Bundle arguments;
	
	public AppLogger logger = new AppLogger(this.getClass());
	/**
	 * An entry is added on each onStart and stays for the fragment's whole lifetime.
	 */
	private List<Call> callbacks = new ArrayList<>();

	@Override
	public void onCreate(Bundle bundle) {
		super.onCreate(bundle);
		// The handler is bound to the main looper, so callbacks posted from any thread run on the
		// UI thread.
		handler = new Handler(Looper.getMainLooper());
	}
	
	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
		this.activityContext = context;
		this.appContext = context.getApplicationContext();
		// This cast throws ClassCastException if the fragment is attached to any other activity
		// type.
		this.host = (FragmentBaseActivity<?>) getActivity();
		this.app = (SAApplication)host.getApplication();
	}
	
	@Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
		View rootView;
		try {
			// If either exception is caught, rootView is null and the fragment ends up with no
			// view.
			view = getPageClass().newInstance();
			// ViewDelegate.init inflates with attachToRoot false, so the fragment manager attaches
			// the returned root itself.
			view.init(host, container);
			rootView = view.getView();
		} catch (java.lang.InstantiationException e) {
			logger.info("onCreateView", e);
			rootView = null;
		} catch (IllegalAccessException e) {
			logger.info("onCreateView", e);
			rootView = null;
		}
	    return rootView;
    }
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// initViews runs here, after the view was created, not inside init; onInitPage follows it.
		view.initViews();
		onInitPage();
	}

	protected abstract Class<V> getPageClass();
	protected abstract void onInitPage();
	
	public void addChildFragment(int id, BaseFragment<?> fragment) {
		FragmentTransaction fragmentTransaction = getChildFragmentManager().beginTransaction();
		fragmentTransaction.add(id, fragment);
		// commit() throws IllegalStateException once the host's state has been saved.
		// replaceChildFragment uses commitAllowingStateLoss instead.
		fragmentTransaction.commit();
	}
	
	public void replaceChildFragment(int id, Fragment fragment) {
		FragmentTransaction fragmentTransaction = getChildFragmentManager().beginTransaction();
		fragmentTransaction.replace(id, fragment);
		fragmentTransaction.commitAllowingStateLoss();
	}
	
	/**
	 * Returns the host cast in onAttach, not the plain Context kept in activityContext.
	 */
	public FragmentBaseActivity<?> getActivityContext() {
		return host;
	}
	
	public void showToast(CharSequence message) {
		ToastUtils.showShortToast(appContext, message);
	}
	
	public void showToastRes(int resId){
		// This reads appContext, so it only works after onAttach has run.
		CharSequence cs = ResourceUtil.getString(appContext.getResources(), resId);
		showToast(cs);
	}
	
	@Override
	final public void onDetach() {
		super.onDetach();
	}
	
	@Override
	final public void  onProgress(int myProgress) {
		if (view == null) {
		}
	}
	
	/**
	 * Posts only while view is non-null; after onDestroyView() clears view, nothing more is posted.
	 */
	@Override
	final public void onLoading(boolean start,int type) {
		if (view != null) {
			handler.post(new FragmentLoadingRunnable(BaseFragment.this,start,type));
		}
	}
	
	public void onLoadingChanged(boolean start,int type) {
		//展现加载
	}
	
	@Override
	final public void onStart(Call ret) {
		if(callbacks != null){
			callbacks.add(ret);
		}
	}
	
	@Override
	final public void onSuccess(int id, int code, String source, Bundle data) {
		if (view != null) {
			handler.post(new FragmentResultRunnable(BaseFragment.this,id,code,source,data));
		}
	}
	
	/**
	 * Subclass hook. FragmentResultRunnable calls it and then calls onRequestDone.
	 */
	public void onResultChanged(int id, int responsecode, String description,Bundle data){
	}
	
	public void onRequestDone(int requestCode) {
		
	}
	
	@Override
	final public void onError(Request request,Response requestinfo,Exception e) {
		if (view != null) {
			handler.post(new FragmentErrorRunnable(BaseFragment.this,request,requestinfo,e));
		}
	}
	
	/**
	 * 处理访问http网络错误提示信息
	 */
	public void onErrorChanged(Request request,Response requestinfo,Exception e) {
		// Same mapping as BaseActivity, including the "Socket closed" cancel case, but every toast
		// goes through showToastRes.
		logger.info("RequestNet OnError", e);
		if (e instanceof AppException) {
			// 代表断网
			showToastRes(R.string.network_no);
		}else if (e instanceof SocketTimeoutException) {
			showToastRes(R.string.network_timeout);
		}else if (e instanceof NumberFormatException || e instanceof IOException || e instanceof JSONException) {
			String msg = e.getMessage();
			if ("Canceled".equals(msg) || "Socket closed".equals(msg)) {
				//主动取消
			}else{
				showToastRes(R.string.request_fail);
			}
		}
		if (view != null) {
			// request.tag() must print as a decimal int; otherwise parseInt throws.
			onRequestDone(Integer.parseInt(request.tag().toString()));
		}
	}
	
	@Override
	public void setMenuVisibility(boolean menuVisible) {
		// Called by pager adapters: a non-null getView() is VISIBLE while the menu is visible and GONE otherwise.
		super.setMenuVisibility(menuVisible);
		if (getView() != null) {
			getView().setVisibility(menuVisible?View.VISIBLE:View.GONE);
		}
	}
	
	@Override
	final public void onDestroyView() {
		super.onDestroyView();
		// Order matters here: the subclass hook runs while view is still set, then pending calls
		// are cancelled, and last view is cleared so later posts stop.
		onBeforeDestroyView();
		clearCallbacks();
		view = null;
		
	}
	
	protected void onBeforeDestroyView(){
		
	}
	
	/**
	 * Calls cancel() on each entry but does not empty the list.
	 */
	protected void clearCallbacks() {
		for (Call ret : callbacks) {
			if (ret != null) {
				ret.cancel();
			}
		}
	}
	
}
