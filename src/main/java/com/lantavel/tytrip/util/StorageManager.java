/*
 * Chooses where the app keeps cached and stored files. It uses the external
 * Android/data/<package>/cache folder when external storage is mounted and that folder can be
 * made, and falls back to the internal cache directory otherwise. Named subfolders for images,
 * files, logs, data and voice sit under that cache root, and the root itself is handed back when a
 * subfolder cannot be created. The class also deletes old files from the cache trees and checks
 * whether an internal file has expired.
 */
package com.lantavel.tytrip.util;

import android.content.Context;
import android.os.Environment;

import java.io.File;
import java.io.IOException;

@SuppressWarnings("deprecation")
public final class StorageManager {
	
	private static final String uilImagesDirName = "uil-images";
	private static final String fileCacheDirName = "filecache";
	private static final String dataDirName = "data";
	private static final String voiceDirName = "voice";
	
	private StorageManager(){}
	
	public static String getAppCachePath(Context context) {
		// Stays empty if resolving the cache directory throws and the /mnt/sdcard2 fallback does
		// not exist, so callers can receive "".
		String path = "";
		try {
			path = getAppCacheDir(context).getAbsolutePath();
		} catch (Exception e) {
			AppLogger.info("StorageManager", "getAppCachePath", e);
			File f = new File("/mnt/sdcard2");
			if (f.exists()) {
				path = "/mnt/sdcard2/" + context.getPackageName() + "/";
				File record = new File(path);
				if (!record.exists()) {
					record.mkdirs();
				}
			}
		}
		return path;
	}

	/**
	 * Falls back to the internal cache when external storage is not mounted or getExternalCacheDir
	 * returns null because the folder could not be created.
	 */
	public static File getAppCacheDir(Context context){
		File appCacheDir = null;
		if (isExternalStorageMounted()) {
			appCacheDir = getExternalCacheDir(context);
		}
		if (null == appCacheDir) {
			appCacheDir = context.getCacheDir();
		}
		return appCacheDir;
	}

	public static File getUilImageCacheDir(Context context){
		return getOrCreateSubDir(context, uilImagesDirName);
	}

	public static File getFileCacheDir(Context context){
		return getOrCreateSubDir(context, fileCacheDirName);
	}

	public static File getLogDir(Context context){
		return getOrCreateSubDir(context, "log");
	}

	public static File getDataDir(Context context){
		return getOrCreateSubDir(context, dataDirName);
	}

	public static File getVoiceDir(Context context){
		return getOrCreateSubDir(context, voiceDirName);
	}

	private static File getOrCreateSubDir(Context context, String subDirName){
		File superDir = getAppCacheDir(context);
		File dir = new File(superDir, subDirName);
		// Returns the subfolder if it exists or was just made, otherwise the cache root itself, so
		// callers still get a usable directory. In that case their files mix with the root's
		// contents. A single mkdir is enough because getAppCacheDir has already created the
		// parent.
		return dir.exists() || dir.mkdir() ? dir : superDir;
	}
	
	private static File getExternalCacheDir(Context context){
		// Builds <external storage>/Android/data/<package>/cache by hand from the storage root and
		// the package name.
		File dataDir = new File(new File(Environment.getExternalStorageDirectory(), "Android"), dataDirName);
		File appCacheDir = new File(dataDir, context.getPackageName() + "/cache");
		if (!appCacheDir.exists()) {
			if (appCacheDir.mkdirs() && appCacheDir.isDirectory()) {
				try {
					// The .nomedia file is only written when the folder is first created; it tells
					// the media scanner to skip the folder's images and audio.
					new File(appCacheDir, ".nomedia").createNewFile();
				} catch (IOException e) {
					AppLogger.warn("StorageManager getExternalCacheDir", "Can't create \".nomedia\" file in application external cache directory");
				}
			} else {
				AppLogger.warn("StorageManager getExternalCacheDir", "Unable to create external cache directory");
				appCacheDir = null;
			}
		}
		return appCacheDir;
	}
	
	public static File getStorageDir(Context context, String relativePath) {
		File storageDir = null;
		if (isExternalStorageMounted()) {
			storageDir = new File(Environment.getExternalStorageDirectory(), relativePath);
		}
		// Uses the internal cache when storage is unmounted, or when the requested folder is
		// missing and mkdirs fails.
		if (null == storageDir || (!storageDir.exists() && !storageDir.mkdirs())) {
			storageDir = context.getCacheDir();
		}
		return storageDir;
	}

	public static File getInternalFilesDir(Context context){
		return context.getFilesDir();
	}

	public void clearCaches(Context context) {
		// Passing the current time as the cutoff makes every entry last modified before this call
		// eligible for deletion.
		clearOldFiles(context.getFilesDir(), System.currentTimeMillis());
		clearOldFiles(context.getCacheDir(), System.currentTimeMillis());
		clearOldFiles(getAppCacheDir(context), System.currentTimeMillis());
		if (SdkUtils.isAtLeastApi8()) {
			clearOldFiles(SdkUtils.getExternalCacheDir(context), System.currentTimeMillis());
		}
	}

	private int clearOldFiles(File file, long timeExpired){
		int n = 0;
		if (file != null && file.isDirectory()) {
			try {
				// Recurses into a child folder before trying to delete it, because delete only
				// removes empty folders. n counts every file and folder removed across the whole
				// tree.
				for (File child : file.listFiles()) {
					if(child.isDirectory()){
						n = n + clearOldFiles(child, timeExpired);
					}
					// 删除过期文件
					if (child.lastModified() < timeExpired) {
						if(child.delete()){
							n ++;
						}
					}
				}
			} catch (Exception e) {
				AppLogger.info("DeviceInfo", "clearCacheFolder", e);
			}
		}
		return n;
	}
	
	/**
	 * 内部文件不存在或已过期时返回true
	 */
	public boolean isFileExpired(Context context, long timeExpired, String fileName) {
		File f = context.getFileStreamPath(fileName);
		// True when the file is missing or older than timeExpired milliseconds: a file modified 10
		// minutes ago with timeExpired of 5 minutes gives true.
		if ((f.exists() && System.currentTimeMillis() - f.lastModified() > timeExpired)
				|| !f.exists()) {
			return true;
		}
		return false;
	}
	
	public static boolean isExternalStorageMounted(){
		return Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED);
	}
	
}
