/*
 * Application class that sets up app-wide services at startup and holds a persisted user record
 * that is loaded on first use. onCreate stores the instance and context in static fields and
 * installs the crash handler. It then reads the screen size, configures the image loader with that
 * size, and starts the speech SDK. getUserInfo loads the record from storage on first use;
 * setUserInfo saves it before caching it; clearUserInfo drops both the cached and the stored copy.
 */
package com.lantavel.tytrip.app;

import android.app.Application;
import android.content.Context;
import android.util.DisplayMetrics;

import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiskCache;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.utils.StorageUtils;
import com.iflytek.cloud.SpeechUtility;
import com.lantavel.tytrip.error.CrashHandler;
import com.lantavel.tytrip.model.AddressInfo;
import com.lantavel.tytrip.util.AppLogger;
import com.lantavel.tytrip.util.AppManager;
import com.lantavel.tytrip.util.DisplayUtils;
import com.lantavel.tytrip.util.PackageUtils;
import com.lantavel.tytrip.util.StreamHandler;

public class SAApplication extends Application {

	/**
	 * Static so getAppContext works without an instance. It is null until onCreate runs.
	 */
	protected static Context appContext;
	private static SAApplication instance;
	private AddressInfo userInfo;
    private AppLogger logger = new AppLogger(SAApplication.class);
    
	private int screenWidth;

	private int screenHeight;

	@Override
	protected void attachBaseContext(Context base) {
		super.attachBaseContext(base);
		String packageName = PackageUtils.getPackageName(base);
		logger.error("Application onCreate =>>> " + packageName + " >>>");
	}

	@Override
    public final void onCreate(){
        super.onCreate();
        instance = this;
        appContext = getApplicationContext();
        initModules();
        // This must run before initImageLoader, which uses screenWidth and screenHeight as the
        // largest image size kept in the memory cache.
        initScreenMetrics();
        initImageLoader();
        initSpeech();		
	}
	
    public static SAApplication getInstance(){
    	return instance;
    }
    
    private void initScreenMetrics() {
		DisplayMetrics dm = DisplayUtils.getDisplayMetrics(SAApplication.appContext);
		screenHeight = dm.heightPixels;
		screenWidth = dm.widthPixels;
		float density = dm.density;
		int densityDpi = dm.densityDpi;
		logger.error("ScreenWidth : " + screenWidth + " ScreenHeith : " + screenHeight);
		logger.error("Density : " + density + " DensityDpi : " + densityDpi);
	}
    
    private void initImageLoader() {
		ImageLoaderConfiguration.Builder config = new ImageLoaderConfiguration.Builder(getApplicationContext());
		config.memoryCacheExtraOptions(screenWidth, screenHeight);
		config.threadPriority(3);
		// 52428800 bytes is 50 MiB, or 50 * 1024 * 1024.
		config.diskCacheSize(52428800);
		config.diskCacheFileNameGenerator(new Md5FileNameGenerator());
		// LIFO means the most recently requested image is loaded first.
		config.tasksProcessingOrder(QueueProcessingType.LIFO);
		UnlimitedDiskCache mc = new UnlimitedDiskCache(StorageUtils.getIndividualCacheDirectory(this));
		mc.setCompressQuality(70);
		config.diskCache(mc);
		ImageLoader.getInstance().init(config.build());
	}

	private void initSpeech() {
		// The app id is read from the manifest meta-data key IFLYTEK_APPID and passed as "appid="
		// followed by that value.
		SpeechUtility.createUtility(this, "appid="+ PackageUtils.getMetaData(this, "IFLYTEK_APPID"));
	}
	
	protected void initModules() {
		CrashHandler.getInstance(this);
	}    

	@Override
	public void onLowMemory() {
		super.onLowMemory();
	}
	
	/**
	 * 退出应用
	 */
    public void appExit(){
    	AppManager.getInstance().exitApp(appContext);
    }

	public static Context getAppContext(){
		return appContext;
	}

	public AddressInfo getUserInfo() {
		// The record is loaded only while the cache is null. If loading throws, the error is
		// logged and null is returned, and the next call tries again.
		if (this.userInfo == null) {
			try {
				this.userInfo = (AddressInfo) StreamHandler.loadObject(this.getApplicationContext(), "UserInfo");
			} catch (Exception e) {
				logger.info("getUserBean", e);
			}
		}
		return this.userInfo;
	}

	public void setUserInfo(AddressInfo userInfo) {
		// The record is saved to storage before the cached field is updated.
		StreamHandler.saveObject(this.getApplicationContext(), userInfo, "UserInfo");
		this.userInfo = userInfo;
	}

	public void clearUserInfo() {
	    this.userInfo = null;
        StreamHandler.deleteObject(this.getApplicationContext(), "UserInfo");
    }
}
