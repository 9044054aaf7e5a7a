/*
 * Shows an update prompt for a NoticeItem passed in the intent and, when the user accepts,
 * downloads the new APK through DownloadManager. checkVersionAndStart opens the screen when the
 * server version code is above the installed one, or from AboutActivity regardless. Each opening
 * clears the download folder and cancels the download id kept in preferences. startDownload
 * records the new id in the static downloadId and in preferences, then registers a
 * DownloadObserver. Each change it sees runs checkDownloadStatus, which closes the screen on
 * success or restarts the download on failure.
 */
package com.lantavel.tytrip.activity;

import android.app.Activity;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;

import com.lantavel.tytrip.R;
import com.lantavel.tytrip.app.BaseActivity;
import com.lantavel.tytrip.mine.activity.AboutActivity;
import com.lantavel.tytrip.misc.UpdatePage;
import com.lantavel.tytrip.model.NoticeItem;
import com.lantavel.tytrip.util.AppLogger;
import com.lantavel.tytrip.util.PreferenceUtil;

import java.io.File;

/**
 * 功能描述：版本更新Activity <br>
 */
public class UpdateActivity extends BaseActivity<UpdatePage> {

	@Override
	protected Class<UpdatePage> getPageClass() {
		return UpdatePage.class;
	}

	private NoticeItem updateInfo;

	private DownloadObserver downloadObserver;

	/**
	 * Static, so the id of the latest enqueued download is shared by every instance; it is 0 until
	 * a download starts.
	 */
	public static long downloadId = 0;
	public static final Uri DOWNLOADS_URI = Uri.parse("content://downloads/my_downloads");


	private DownloadManager downloadManager = null;

	@Override
	protected void onInitPage(Bundle savedInstance) {

		page.setClickListeners(this, R.id.bt_ac_update_close);

		page.setClickListeners(this, R.id.bt_ac_update_query);

		// Makes sure the app's external download folder exists, then deletes every file in it so
		// no APK from an earlier run is left behind.
		File file = new File(getExternalFilesDir("download").getAbsolutePath());

		if (!file.exists() || !file.isDirectory()) {
			file.mkdirs();
		}

		if (file.exists() && file.isDirectory()) {
			File files[] = file.listFiles();
			for (int i = 0; i < files.length; i++) {
				files[i].delete();
			}
		}

		downloadManager = (DownloadManager) getSystemService(Context.DOWNLOAD_SERVICE);

		// "没下载" marks that no download is pending. Any other stored value is parsed as a download
		// id, removed from DownloadManager and replaced by the marker.
		if (!"没下载".equals(PreferenceUtil.getString(activityContext, "lastDownloadId", "没下载"))) {
			downloadManager.remove(Long.parseLong(PreferenceUtil.getString(activityContext, "lastDownloadId", "没下载")));
			PreferenceUtil.putString(activityContext, "lastDownloadId", "没下载");
		}

		updateInfo = (NoticeItem) getIntent().getSerializableExtra("update");

		PackageManager pm = getPackageManager();
		try {
			PackageInfo pi = pm.getPackageInfo(getPackageName(), 0);
			int currentVersion = pi.versionCode;

			// A newer version code shows the update text. Otherwise, including when no update was
			// passed, the page says no update is needed and the button reads "知道了".
			if (updateInfo != null && Integer.parseInt(updateInfo.getVersionCode()) > currentVersion) {
				page.setTitle("新版本上线了");
				page.setContent(updateInfo.getContent());
			} else {
				page.setTitle("您不需要更新");
				page.setContent("您手机上已经是最新版本，祝您旅途愉快！");
				page.setButtonText("知道了");
			}

		} catch (PackageManager.NameNotFoundException e) {
			logger.info("initData", e);
		}

	}


	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (R.id.bt_ac_update_close == id) {
			this.finish();
			overridePendingTransition(R.anim.activity_exit, R.anim.popup_dismiss);
		} else if (R.id.bt_ac_update_query == id) {
			// Only the "立即升级" label starts a download; either way the screen closes.
			if ("立即升级".equals(((Button) v).getText().toString())) {
				startDownload();
			}
			this.finish();
			overridePendingTransition(R.anim.activity_exit, R.anim.popup_dismiss);
		}
	}

	public static void start(Activity from, NoticeItem update) {
		Intent intent = new Intent(from, UpdateActivity.class);
		intent.putExtra("update", update);
		from.startActivity(intent);
		from.overridePendingTransition(R.anim.popup_show, R.anim.activity_exit);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Consumes the back key, so the screen closes only through its buttons or a finished
		// download.
		if (KeyEvent.KEYCODE_BACK == keyCode) {
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}


	public static void checkVersionAndStart(Activity from, NoticeItem update) {
		if ((from == null) || (update == null)) {
			return;
		}

		PackageManager pm = from.getPackageManager();

		try {
			PackageInfo pi = pm.getPackageInfo(from.getPackageName(), 0);

			int currentVersion = pi.versionCode;

			// From AboutActivity the screen opens even without a newer version and shows the
			// no-update message. A non-numeric version code lands in the catch and is only logged.
			if (Integer.parseInt(update.getVersionCode()) > currentVersion) {

				start(from, update);

			} else if (from instanceof AboutActivity) {

				start(from, update);

			}

		} catch (Exception e) {
			AppLogger.info("UpdateActivity", "comparisonVersion", e);
		}

	}


	private void startDownload() {
		Uri uri = Uri.parse(updateInfo.getDownloadUrl());

		DownloadManager.Request req = new DownloadManager.Request(uri);
		// Downloads over mobile data or Wi-Fi but not while roaming, into
		// download/tuyao_android.apk under the app's external files folder.
		req.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_MOBILE | DownloadManager.Request.NETWORK_WIFI);
		req.setDescription(getText(R.string.app_name) + "下载中");
		req.setAllowedOverRoaming(false);

		req.setDestinationInExternalFilesDir(this, "download", "tuyao_android.apk");
		downloadId = downloadManager.enqueue(req);

		// Any earlier observer is unregistered before the new one is registered, so one observer
		// watches at a time. The id goes into preferences for the next opening to cancel.
		if (downloadObserver != null) {
			getContentResolver().unregisterContentObserver(downloadObserver);
		}
		downloadObserver = new DownloadObserver(null);
		PreferenceUtil.putString(activityContext, "lastDownloadId", "" + downloadId);
		getContentResolver().registerContentObserver(DOWNLOADS_URI, true, downloadObserver);

	}

	@Override
	protected void onBeforeDestroy() {
		super.onBeforeDestroy();
		if (downloadObserver != null) {
			getContentResolver().unregisterContentObserver(downloadObserver);
		}
	}


	class DownloadObserver extends ContentObserver {
		public DownloadObserver(Handler handler) {
			super(handler);
		}

		@Override
		public void onChange(boolean selfChange) {
			checkDownloadStatus();
		}
	}


	private void checkDownloadStatus() {

		DownloadManager.Query q = new DownloadManager.Query();
		q.setFilterById(downloadId);

		Cursor c = downloadManager.query(q);
		if (c != null && c.moveToFirst()) {
			int status = c.getInt(c.getColumnIndex(DownloadManager.COLUMN_STATUS));
			c.getColumnIndex(DownloadManager.COLUMN_REASON);
			int downFileNameColumn = c.getColumnIndex(DownloadManager.COLUMN_TITLE);
			int fileSizeColumn = c.getColumnIndex(DownloadManager.COLUMN_TOTAL_SIZE_BYTES);
			int bytesDownColumn = c.getColumnIndex(DownloadManager.COLUMN_BYTES_DOWNLOADED_SO_FAR);
			c.getString(downFileNameColumn);
			c.getInt(fileSizeColumn);
			c.getInt(bytesDownColumn);
			// PAUSED falls through to PENDING, so a paused download logs both messages.
			switch (status) {
				case DownloadManager.STATUS_PAUSED:
					logger.error("STATUS_PAUSED");
				case DownloadManager.STATUS_PENDING:
					logger.error("STATUS_PENDING");
					break;
				case DownloadManager.STATUS_SUCCESSFUL:
					finish();
					overridePendingTransition(R.anim.activity_exit, R.anim.popup_dismiss);
					break;
				case DownloadManager.STATUS_FAILED:
					logger.error("STATUS_FAILED");
					//删除文件重新下载
					File file = new File(getExternalFilesDir("download").getAbsolutePath());

					if (file.exists() && file.isDirectory()) {
						File files[] = file.listFiles();
						for (int i = 0; i < files.length; i++) {
							files[i].delete();
						}
					}

					// The failed entry is removed before startDownload enqueues a fresh one and
					// replaces the observer.
					downloadManager.remove(downloadId);
					startDownload();
					break;
			}
		}
		// Closes the cursor whether or not a row was found.
		if (c != null) {
			c.close();
		}

	}

}
