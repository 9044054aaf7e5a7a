/*
 * Uploads errorlog.log from the app's log directory as a multipart file on request 90 and deletes
 * the local file once the request reports success. Errors are handed to handleRequestError, which
 * runOnMainThread runs on the main thread, where they are logged.
 */
package com.lantavel.tytrip.service;

import okhttp3.Request;
import okhttp3.Response;
import okhttp3.Call;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;

import com.lantavel.tytrip.config.RequestFactory;
import com.lantavel.tytrip.config.RequestListener;
import com.lantavel.tytrip.error.AppException;
import com.lantavel.tytrip.util.AppLogger;
import com.lantavel.tytrip.util.StorageManager;

import java.io.File;
import java.io.IOException;
import java.net.SocketTimeoutException;
import java.util.HashMap;

import org.json.JSONException;

public class UploadErrorlogService extends IntentService implements RequestListener {

	private Context context;
	/**
	 * Recorded in onCreate, which runs on the main thread, and compared in runOnMainThread.
	 */
	private Thread mainThread;
	private AppLogger logger = new AppLogger(UploadErrorlogService.class);
	/**
	 * Bound to the looper of the thread that constructs the service, so posted tasks run there.
	 */
	private final Handler mainHandler = new Handler();
	private File logFile;

	/**
	 * A constructor is required, and must call the super
	 * IntentService(String) constructor with a name for the worker thread.
	 */
	public UploadErrorlogService() {
		super("UploadErrorlogService");
	}


	/**
	 * The IntentService calls this method from the default worker thread with
	 * the intent that started the service. When this method returns, IntentService
	 * stops the service, as appropriate.
	 */
	@Override
	protected void onHandleIntent(Intent intent) {
		File logDir = StorageManager.getLogDir(context);
		File errorlog = new File(logDir, "errorlog.log");
		// Without an existing log file nothing is sent and logFile keeps its earlier value.
		if (errorlog != null && errorlog.exists()) {
			HashMap<String, String> requestParams = new HashMap<String, String>();
			RequestFactory
					.newMultipartRequest(90, "/accounts/v1/uploadErroMessage", requestParams)
					.addFile("file", errorlog)
					.setCallback(this)
					.execute();
			// Remembered so onSuccess can delete the uploaded file.
			logFile = errorlog;
		}
	}

	@Override
	public void onCreate() {
		super.onCreate();
		context = getApplicationContext();
		mainThread = Thread.currentThread();
	}


	public final void runOnMainThread(Runnable r) {
		// Runs r directly when already on the main thread, otherwise posts it through mainHandler.
		if (Thread.currentThread() != mainThread) {
			mainHandler.post(r);
		} else {
			r.run();
		}
	}

    /* Request Listener begin */

	@Override
	public final void onStart(Call request) {}

	@Override
	public final void onSuccess(int requestCode, int statusCode, String message, Bundle extras) {
		// Deletes regardless of statusCode, which onSuccess does not check.
		if (null != logFile && logFile.exists()) {
			logFile.delete();
		}
	}

	@Override
	public final void onLoading(boolean showLoading, int requestCode) {}

	@Override
	public final void onProgress(int progress) {}

	@Override
	public final void onError(Request request, Response response, Exception e) {
		runOnMainThread(new RequestErrorTask(this, request, response, e));
	}

	final void handleRequestError(Request request, Response response, Exception e) {
		logger.info("RequestNet OnError", e);
		if (e instanceof AppException) {
		} else if (e instanceof SocketTimeoutException) {
		} else if (e instanceof NumberFormatException
				|| e instanceof IOException
				|| e instanceof JSONException) {
			if ("Canceled".equals(e.getMessage())) {
			} else {
			}
		}
	}


}
