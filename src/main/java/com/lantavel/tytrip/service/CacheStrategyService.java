/*
 * Caches travel strategies for offline use, one queued item at a time. Each task runs as a
 * callback chain: fetchCover loads the cover, CacheImageCallback stores it and calls
 * requestMenu("1"), onSuccess stores menu types 1 to 6 in turn while collecting img URLs, then
 * downloadImage and IndexedImageCallback save each image before the head task is removed and
 * fetchCover starts the next. Progress per owner is written to SharedPrefsCache and announced by
 * sendUpdateBroadcast. onHandleIntent keeps the worker thread alive until taskQueue is empty, and
 * any failure clears the whole queue and stops the service.
 */
package com.lantavel.tytrip.service;

import okhttp3.Request;
import okhttp3.Response;
import okhttp3.Call;

import android.app.IntentService;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.lantavel.tytrip.R;
import com.lantavel.tytrip.app.SAApplication;
import com.lantavel.tytrip.config.ImageOptions;
import com.lantavel.tytrip.config.JsonHandler;
import com.lantavel.tytrip.config.RequestFactory;
import com.lantavel.tytrip.config.RequestListener;
import com.lantavel.tytrip.database.TripDao;
import com.lantavel.tytrip.model.StrategyItem;
import com.lantavel.tytrip.util.Md5Util;
import com.lantavel.tytrip.util.NetworkDeviceInfo;
import com.lantavel.tytrip.util.SharedPrefsCache;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

public class CacheStrategyService extends IntentService implements RequestListener{

	private static CacheStrategyService instance;
	Toast toast;
	SAApplication app;
	TripDao cacheDb;
	/**
	 * The head element is the task being cached; the others wait until the head is removed and
	 * fetchCover runs again.
	 */
	List<StrategyItem> taskQueue = new ArrayList<StrategyItem>();
	private final String completeSuffix = "的攻略缓存完成";
	/**
	 * Image URLs of the head task, gathered across all six menu types and cleared by fetchCover
	 * when the next task starts.
	 */
	List<String> imageUrls = new ArrayList<String>();

	public CacheStrategyService() {
		super("CacheStrategyService");
	}
	
	public static CacheStrategyService getInstance(){
		return instance;
	}

	
	/**
	 * Progress starts at "00". The chain is started here only when the queue was empty; otherwise
	 * the running chain reaches this item through fetchCover once the earlier tasks are removed.
	 */
	public void addTask(StrategyItem item){
		SharedPrefsCache.putString(this, item.getOwner(), "00");
		sendUpdateBroadcast();
		taskQueue.add(item);
		if(1==taskQueue.size()){
			fetchCover();
		}
	}
	
	@Override
	protected void onHandleIntent(Intent intent) {
		if(instance==null){
			instance = this;
		}
		if(app==null){
			app =(SAApplication) getApplication();
		}
		if(cacheDb==null){
			cacheDb = new TripDao(this);
		}
		if(intent.getSerializableExtra("beans")!=null){
			StrategyItem strategyItem = (StrategyItem) intent.getSerializableExtra("beans");
			if(strategyItem!=null){
				addTask(strategyItem);
			}
		}
		// IntentService stops once onHandleIntent returns, so the worker polls every second until
		// the callback chain empties the queue, by finishing every task or through
		// handleCacheFailure or reset.
		while(0!=taskQueue.size()){
			try {
				Thread.sleep(1000);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		instance = null;
	}
	
	@Override
	public void onStart(Call apiRequest) {}
	
	@Override
	public void onProgress(int progress) {}
	
	@Override
	public void onLoading(boolean showLoading, int requestCode) {}
	
	final void fetchCover() {
		// With an empty queue nothing happens and the chain ends.
		if(taskQueue!=null&&taskQueue.size()>0){
			imageUrls.clear();
			// CacheImageCallback gets a copy and overwrites its sourceId with the saved cover
			// path; the queued item keeps the remote URL.
			StrategyItem strategyItem = new StrategyItem();
			strategyItem.setOwner(taskQueue.get(0).getOwner());
			strategyItem.setHomeUrl(taskQueue.get(0).getHomeUrl());
			strategyItem.setSourceId(taskQueue.get(0).getSourceId());
			ImageLoader.getInstance().loadImage(strategyItem.getSourceId(), ImageOptions.defaultOptions().build(), new CacheImageCallback(this,strategyItem));
		}
	}
	
	@Override
	public void onSuccess(int taskId, int statusCode, String responseInfo, final Bundle extras) {
		if(200==statusCode){
			//deserialization data
			String content = JsonHandler.parseContentOnly(responseInfo.replace("\"", "'")).getString("content");
			// A missing type defaults to "-1"; such a response, or one arriving after the queue
			// was emptied, is ignored.
			final String type = extras.getString("type","-1");
			if(!"-1".equals(type)&&taskQueue.size()!=0){
				cacheDb.insertStrategyMenu(app.getUserInfo().getName(), taskQueue.get(0).getOwner(), type, content);
				collectImageUrls(content);
				// menu types are requested one after another; after type 6 the images are downloaded
				if(!"6".equals(type)){
					// Progress is the type followed by "0": after type 3 the owner holds "30" and
					// type 4 is requested next.
					SharedPrefsCache.putString(CacheStrategyService.this, taskQueue.get(0).getOwner(),type+"0");
					sendUpdateBroadcast();
					requestMenu(Integer.parseInt(type)+1+"");
				}else{
					downloadImage(0);
				}
			}
		}else{
			handleCacheFailure();
		}
	}
	
	@Override
	public void onError(Request request, Response response, Exception exception) {
		handleCacheFailure();
	}
	
	/**
	 * Needs a non-empty queue, since the head's owner is the sid. The type also goes into the
	 * extras so onSuccess knows which menu a response belongs to.
	 */
	void requestMenu(String type){
		Map<String, String> requestParams = new HashMap<String, String>();
		requestParams.put("sid", taskQueue.get(0).getOwner());
		requestParams.put("type", type);
		Bundle bundle = new Bundle();
		bundle.putString("type", type);
		
		RequestFactory
		.newPlainGetRequest(76, "/strategy/v1/getStratefyMenu", requestParams)
		.setCallback(this)
		.setExtras(bundle)
		.execute();
	}
	
	private void collectImageUrls(String s) {
		Elements elementsByTag = Jsoup.parse(s).getElementsByTag("img");
		for (Element element : elementsByTag) {
			String url = element.attr("src");
			if (!TextUtils.isEmpty(url)) {
				url = url.replace("\\'/", "").replace("\\'", "");
				imageUrls.add(url);
			}
		}

	}
	
	void downloadImage(final int index) {
		// Without a network the whole queue fails, not only this image.
		if (!NetworkDeviceInfo.isNetworkAvailable(this)) {
			handleCacheFailure();
		} else {
			// A task with no images finishes here: its progress key is removed, the completion
			// toast shown and the next task started.
			if(0==imageUrls.size()){
				SharedPrefsCache.remove(this, taskQueue.get(0).getOwner());
				sendUpdateBroadcast();
				if(0!=taskQueue.size()){
					showToast(taskQueue.get(0).getHomeUrl()+completeSuffix);
					taskQueue.remove(0);
				}
				fetchCover();
			}else{
				// Maps images onto progress 60 to 100 with integer arithmetic: with 4 URLs and
				// index 2, 40/4 = 10, times 2 is 20, plus 60 gives "80". With more than 40 URLs
				// the quotient is 0 and every value is "60".
				SharedPrefsCache.putString(this, taskQueue.get(0).getOwner(),40/imageUrls.size()*index+60+"");
				sendUpdateBroadcast();
				if(TextUtils.isEmpty(imageUrls.get(index))){
					if(imageUrls.size()-1!=index){
						downloadImage(index+1);
					}else{
						SharedPrefsCache.remove(this, taskQueue.get(0).getOwner());
						sendUpdateBroadcast();
						showToast(taskQueue.get(0).getHomeUrl()+completeSuffix);
						taskQueue.remove(0);
						fetchCover();
					}
					return;
				}
				if(0==imageUrls.size()){
					fetchCover();
				}
				// IndexedImageCallback stores the result and then calls downloadImage(index + 1)
				// or completes the task, so images load one after another.
				ImageLoader.getInstance().loadImage(imageUrls.get(index), ImageOptions.defaultOptions().build(), new IndexedImageCallback(this,index));
			}
		}
	}
	
	final String saveBitmapToFile(final String tag, final Bitmap bitmap) {
		FileOutputStream fos = null;
		File file = new File(this.getExternalFilesDir("strategy_img"), Md5Util.md5Hex(tag)
				+ ".jpg");
		String path = "";
		try {
			if (!file.exists()) {
				file.createNewFile();
			}
			fos = new FileOutputStream(file);
			bitmap.compress(Bitmap.CompressFormat.JPEG, 90, fos);
			fos.flush();
			fos.close();
			path = "file://" + file.getAbsolutePath();

		} catch (FileNotFoundException e) {
		} catch (IOException e) {
		} finally {
			if (fos != null) {
				try {
					fos.close();
				} catch (IOException e) {
				}
			}
		}
		return path;
	}
	
	final void showToast(final String msg) {
		// Callbacks may run off the main thread, so the toast is posted to the main looper through
		// ToastTask.
		new Handler(Looper.getMainLooper()).post(new ToastTask(this,msg));
	}
	
	final void sendUpdateBroadcast(){
		// Carries only isUpdate; the progress values live in SharedPrefsCache, keyed by owner.
		final Intent intent = new Intent(getString(R.string.action_CacheStrategy));
		intent.putExtra("isUpdate", true);
		sendBroadcast(intent);
	}
	
	/**
	 * Does nothing if the queue is empty. Drops every pending task and clears the progress of all owners,
	 * not only the failed one.
	 */
	private void handleCacheFailure() {
		if(taskQueue.size()==0){
			return;
		}
		// Only the head task has stored rows: queued tasks have not started and finished ones were
		// already removed.
		cacheDb.deleteStrategy(""+taskQueue.get(0).getOwner(),app.getUserInfo().getName());
		showToast("缓存失败，请在网络状况良好时缓存");
		SharedPrefsCache.clear(this);
		taskQueue.clear();
		imageUrls.clear();
		sendUpdateBroadcast();
		stopSelf();
	}

	/**
	 * Cancels all caching; a cover callback still in flight sees the empty queue and returns
	 * without storing.
	 */
	public void reset() {
		taskQueue.clear();
		imageUrls.clear();
		SharedPrefsCache.clear(SAApplication.getInstance());
		stopSelf();
	}

}
