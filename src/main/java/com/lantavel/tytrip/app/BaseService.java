/*
 * Base service that receives network request callbacks and runs their handlers on the main thread.
 * onCreate records the current thread and caches the contexts. runOnMainThread runs an action
 * inline when already on that thread and otherwise posts it to the Handler. onLoading, onSuccess
 * and onError wrap their arguments in Service runnables that call the overridable hooks with no
 * lifecycle check. onStart does not keep the Call, so nothing is cancelled when the service stops.
 */
package com.lantavel.tytrip.app;

import okhttp3.Call;
import okhttp3.Request;
import okhttp3.Response;

import android.app.Service;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;

import com.lantavel.tytrip.R;
import com.lantavel.tytrip.config.RequestListener;
import com.lantavel.tytrip.error.AppException;
import com.lantavel.tytrip.util.AppLogger;
import com.lantavel.tytrip.util.ResourceUtil;
import com.lantavel.tytrip.util.ToastUtils;

import java.io.IOException;
import java.net.SocketTimeoutException;

import org.json.JSONException;

public abstract class BaseService extends Service implements RequestListener {
	
	protected Context appContext;
	protected Context self;
	protected SAApplication app;
	private Thread mainThread;
	protected AppLogger logger = new AppLogger(this.getClass());
	/**
	 * No Looper is passed, so the Handler binds to the looper of the thread that constructs the
	 * service object.
	 */
	private final Handler handler = new Handler();

	@Override
	public void onCreate() {
		super.onCreate();
		this.appContext = getApplicationContext();
		this.self = this;
		this.app = (SAApplication)getApplication();
		// Before this runs, mainThread is null, so runOnMainThread always posts.
		mainThread = Thread.currentThread();
	}
	
	public final void runOnMainThread(Runnable action){
		// For example, a callback from a network thread is posted to the Handler, while one
		// already on this thread runs before this method returns.
		if (Thread.currentThread() != this.mainThread) {
			handler.post(action);
		} else {
			action.run();
		}
	}
	
	public void showToast(CharSequence message) {
		ToastUtils.showShortToast(appContext, message);
	}
	
	public void showToastRes(int resId){
		showToast(ResourceUtil.getString(getResources(), resId));
	}
	
	@Override
	final public void onLoading(boolean start,int type) {
		runOnMainThread(new ServiceLoadingRunnable(BaseService.this,start,type));
	}
	
	public void onLoadingChanged(boolean start,int type){
		//展现加载
	}
	
	@Override
	final public void onStart(Call ret) {
	}
	
	@Override
	final public void onSuccess(int id, int code, String source, Bundle data) {
		runOnMainThread(new ServiceResultRunnable(BaseService.this,id,code,source,data));
	}
	
	public void onResultChanged(int id, int responsecode, String description,Bundle data){

	}
	
	public void onRequestDone(int id){

	}
	
	@Override
	final public void  onProgress(int myProgress) {

	}
	
	@Override
	final public void onError(Request request,Response requestinfo,Exception e) {
		runOnMainThread(new ServiceErrorRunnable(BaseService.this,request,requestinfo,e));
	}
	
	/**
	 * 处理访问http网络错误提示信息
	 */
	public void onErrorChanged(Request request,Response requestinfo,Exception e) {
		logger.info("RequestNet OnError", e);
		if (e instanceof AppException) {
			// 代表断网
			showToastRes(R.string.network_no);
		}else if (e instanceof SocketTimeoutException) {
			showToastRes(R.string.network_timeout);
		}else if (e instanceof NumberFormatException || e instanceof IOException || e instanceof JSONException) {
			String msg = e.getMessage();
			// Unlike the activity and fragment versions, only "Canceled" is silent here. A "Socket
			// closed" message shows the failure toast.
			if ("Canceled".equals(msg)) {
				//主动取消
			}else{
				showToastRes(R.string.request_fail);
			}
		}
		// Always called, since there is no page check. request.tag() must print as a decimal int.
		onRequestDone(Integer.parseInt(request.tag().toString()));
	}

}
