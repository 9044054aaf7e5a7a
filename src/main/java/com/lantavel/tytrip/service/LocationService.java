/*
 * Tracks the device position through network and GPS listeners and turns each improved fix into a
 * server request that resolves the current city. handleLocation keeps the best fix by
 * isBetterLocation and calls requestCityByCoordinate, which waits for the user info through
 * retryHandler messages every two seconds; the answer is saved with StreamHandler and reported by
 * a broadcast on locationAction carrying IsSuccess. Each fix is also reverse-geocoded to broadcast
 * its country. A started service stops after the first city result, while binding sets
 * stopWhenDone to false and keeps it running.
 */
package com.lantavel.tytrip.service;

import okhttp3.Request;
import okhttp3.Response;

import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.location.LocationProvider;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;

import com.lantavel.tytrip.R;
import com.lantavel.tytrip.app.BaseService;
import com.lantavel.tytrip.app.SAApplication;
import com.lantavel.tytrip.config.JsonHandler;
import com.lantavel.tytrip.config.RequestFactory;
import com.lantavel.tytrip.model.AddressInfo;
import com.lantavel.tytrip.model.PointOfInterest;
import com.lantavel.tytrip.model.ResponseError;
import com.lantavel.tytrip.util.StreamHandler;

import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class LocationService extends BaseService {
	
	private static LocationService instance;
	
	private LocationManager locationManager;
	
	private GpsLocationListener gpsListener;
	
	private NetworkLocationListener networkListener;
	
	public static final String EXTRA_IS_SUCCESS = "IsSuccess";
	
	private String locationAction;
	
	/**
	 * Best fix accepted so far; each new fix is compared against it.
	 */
	private Location lastLocation;
	
	/**
	 * isBetterLocation treats fixes more than 120000 ms (two minutes) apart as significantly newer
	 * or older.
	 */
	private final int significantTimeDeltaMs = 120000;
	
	/**
	 * True for a started service, so the first city result stops it; onBind sets it to false.
	 */
	public boolean stopWhenDone = true;
	
	/**
	 * LocationHandler runs on the looper of the thread that constructs the service;
	 * requestCityByCoordinate queues its retries here.
	 */
	private final Handler retryHandler = new LocationHandler(this);
	
	@Override
	public void onCreate() {
		super.onCreate();
		if(null==instance){
			instance = this;
		}
		locationManager = (LocationManager)getSystemService(LOCATION_SERVICE);
		locationAction = getText(R.string.action_location).toString();
		requestNetworkUpdates();
		requestGpsUpdates();
	}
	
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		if(null==instance){
			instance = this;
		}
		return super.onStartCommand(intent, flags, startId);
	}
	
	@Override
	public IBinder onBind(Intent intent) {
		if(null==instance){
			instance = this;
		}
		// A bound client keeps getting updates, so results no longer stop the service. Returning
		// null exposes no binder interface.
		stopWhenDone = false;
		requestNetworkUpdates();
		requestGpsUpdates();
		return null;
	}
	
	final void requestGpsUpdates() {
		// The listener is reused, so repeated calls renew one registration instead of adding
		// listeners.
		if (null == gpsListener) {
			gpsListener = new GpsLocationListener();
		}
		try {
			LocationProvider provider = locationManager.getProvider(LocationManager.GPS_PROVIDER);
			if(null!=provider){
				// At most every 2000 ms and after 50 m of movement. A missing permission raises
				// SecurityException and stops the service.
				locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER,2000,50,gpsListener);
			}
		} catch (SecurityException e) {
			logger.info("openGpsListener",e);
			LocationService.this.stopSelf();
		}
	}
	
	final void requestNetworkUpdates() {
		if (null == networkListener) {
			networkListener = new NetworkLocationListener();
		}
		// Registers only while the network provider is enabled, with no time or distance
		// threshold.
		if (locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)) {
			try {
				locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER,0,0.0f,networkListener);
			} catch (SecurityException e) {
				logger.info("openNetListener",e);
				LocationService.this.stopSelf();
			}
		}
	}

	private void handleLocation(Location location) {
		if(null!=location){
			// Only fixes that beat lastLocation trigger a city request; reverseGeocode runs for
			// every fix.
			if(isBetterLocation(location, lastLocation)){
				lastLocation = location;
				final double longitude = location.getLongitude();
				final double latitude = location.getLatitude();
				logger.verbose("经度："+longitude+" 纬度："+latitude);
				requestCityByCoordinate(longitude, latitude);
			}
		}
	}

	private void reverseGeocode(Location location){
		if(null!=location){
			try {
				Geocoder ecoder = new Geocoder(this, Locale.getDefault());
				double longitude = location.getLongitude();
				double latitude = location.getLatitude();
				// Geocoder takes latitude first and is asked for one address; any exception is
				// printed and ignored.
				List<Address> addresses = ecoder.getFromLocation(latitude, longitude, 1);
                if (addresses.size() > 0) {
                	Address address = addresses.get(0);
                	Intent intent = new Intent("map.navigation.new.activity.location");
					intent.putExtra("location", location);
					intent.putExtra("country", address.getCountryName());
					sendBroadcast(intent);
                }
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	
	protected boolean isBetterLocation(Location location, Location currentBestLocation) {
		boolean isBetter = false;
		if (currentBestLocation == null) {
			// A new location is always better than no location
			isBetter = true;
		} else {

			/*
			 * Check whether the new location fix is newer or older
			 */
			long timeDelta = location.getTime() - currentBestLocation.getTime();
			// Example: a fix three minutes newer (180000 > 120000) wins regardless of accuracy,
			// one three minutes older always loses.
			boolean isSignificantlyNewer = timeDelta > significantTimeDeltaMs;
			boolean isSignificantlyOlder = timeDelta < -significantTimeDeltaMs;
			boolean isNewer = timeDelta > 0;
			
			if (isSignificantlyNewer) {
				isBetter = true;
			} else if (isSignificantlyOlder) {
				isBetter = false;
			} else {
				// Accuracy is a radius in metres, so larger is worse, and the cast truncates the
				// difference. Example: a fix 30 s newer with accuracy 50 against a best of 20
				// gives delta 30, less accurate but not by over 200, so it wins only from the same
				// provider.
				int accuracyDelta = (int) (location.getAccuracy() - currentBestLocation.getAccuracy());
				boolean isLessAccurate = accuracyDelta > 0;
				boolean isMoreAccurate = accuracyDelta < 0;
				boolean isSignificantlyLessAccurate = accuracyDelta > 200;
				boolean isFromSameProvider = isSameProvider(location.getProvider(),
						currentBestLocation.getProvider());
				/*
				 * Determine location quality using a combination of timeliness and accuracy
				 */
				if (isMoreAccurate) {
					isBetter = true;
				} else if (isNewer && !isLessAccurate) {
					isBetter = true;
				} else if (isNewer && !isSignificantlyLessAccurate
						&& isFromSameProvider) {
					isBetter = true;
				}
			}
		}
		return isBetter;
	}

	/**
	 * Two null providers count as the same.
	 */
	private boolean isSameProvider(final String provider1, final String provider2) {
		if (provider1 == null) {
			return provider2 == null;
		}
		return provider1.equals(provider2);
	}

	private void sendResultBroadcast(final boolean isSuccess) {
		final Intent intent = new Intent(locationAction);
		intent.putExtra(EXTRA_IS_SUCCESS, isSuccess);
		LocationService.this.sendBroadcast(intent);
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		if(instance==this){
			instance = null;
		}
		// Drops pending retries so no city request fires after destruction.
		retryHandler.removeCallbacksAndMessages(null);
		if(null!=gpsListener){
			locationManager.removeUpdates(gpsListener);
		}
		if(null!=networkListener){
			locationManager.removeUpdates(networkListener);
		}
	}
	
	void requestCityByCoordinate(final double longitude, final double latitude){
		AddressInfo info = ((SAApplication)getApplication()).getUserInfo();
		// The coordinates also travel as extras so onResultChanged can store them with the result.
		Bundle bundle = new Bundle();
		bundle.putDouble("longitude", longitude);
		bundle.putDouble("latitude", latitude);
		if(info==null){
			// user info not ready yet, retry later with the same coordinates
			Message message = Message.obtain();
			message.setData(bundle);
			// Retries with the same coordinates every two seconds until user info is set.
			retryHandler.sendMessageDelayed(message, 2000);
		}else{
			// Cancels queued retries so only this request goes out.
			retryHandler.removeCallbacksAndMessages(null);
			Map<String, String> requestParams = new HashMap<String, String>();
			requestParams.put("userId", info.getName());
			requestParams.put("coordinate", longitude+","+latitude);
			
			RequestFactory
			.newPlainGetRequest(77, "/userInfo/v1/getLocationCity", requestParams)
			.setExtras(bundle)
			.setCallback(this)
			.execute();
		}
	}
	
	@Override
	public void onResultChanged(int taskId, int statusCode, String responseInfo, Bundle extras) {
		if(77==taskId){
			if(200==statusCode){
				PointOfInterest poi = JsonHandler.parseLocationCity(responseInfo).getObject("bean", PointOfInterest.class);
				if(poi!=null){
					// Latitude goes into the website field and longitude into the phone field; -1
					// when the extras lack them.
					poi.setWebsite(extras.getDouble("latitude", -1)+"");
					poi.setPhone(extras.getDouble("longitude", -1)+"");
					StreamHandler.saveCityLocation(app, poi);
					sendResultBroadcast(true);
				}
				// Without a parsed bean nothing is saved or broadcast, yet the service still stops
				// when stopWhenDone is set.
				if(stopWhenDone){
					stopSelf();
				}
			}else{
				ResponseError errorMessage = JsonHandler.parseError(responseInfo);
				logger.info("onJsonParse errorMessage:"+errorMessage);
				sendResultBroadcast(false);
				if(stopWhenDone){
					stopSelf();
				}
			}
		}
	}
	
	@Override
	public void onErrorChanged(Request request, Response response, Exception exception) {
		logger.info("RequestNet OnError",exception);
		// Unlike onResultChanged, any request error stops the service even while bound.
		onRequestDone(Integer.parseInt(request.tag().toString()));
		sendResultBroadcast(false);
		stopSelf();
	}

	public static LocationService getInstance() {
		return instance;
	}
	
	public void restart(){
		requestGpsUpdates();
		requestNetworkUpdates();
	}
	
	private class NetworkLocationListener implements LocationListener {
		
		@Override
		public void onLocationChanged(Location location) {
			logger.verbose("NetListener = onLocationChanged");
			handleLocation(location);
			reverseGeocode(location);
		}

		@Override
		public void onStatusChanged(String provider, int status, Bundle extras) {
			logger.verbose("NetListener = onStatusChanged");
		}

		@Override
		public void onProviderEnabled(String provider) {
			logger.verbose("NetListener = onProviderEnabled");
			// Re-enabling either provider re-registers both listeners.
			requestGpsUpdates();
			requestNetworkUpdates();
		}

		@Override
		public void onProviderDisabled(String provider) {
			logger.verbose("NetListener = onProviderDisabled");
			// Reports failure even though the other provider may still deliver fixes.
			sendResultBroadcast(false);
		}
		
	}
	
	private class GpsLocationListener implements LocationListener {
		
		@Override
		public void onLocationChanged(Location location) {
			logger.verbose("GpsListener = onLocationChanged");
			handleLocation(location);
			reverseGeocode(location);
		}

		@Override
		public void onStatusChanged(String provider, int status, Bundle extras) {
			logger.verbose("GpsListener = onStatusChanged");
			if(status==LocationProvider.OUT_OF_SERVICE){
				// When GPS goes out of service the network listener is registered again as a
				// fallback.
				requestNetworkUpdates();
			}
		}

		@Override
		public void onProviderEnabled(String provider) {
			logger.verbose("GpsListener = onProviderEnabled");
			requestGpsUpdates();
			requestNetworkUpdates();
		}

		@Override
		public void onProviderDisabled(String provider) {
			logger.verbose("GpsListener = onProviderDisabled");
			sendResultBroadcast(false);
		}
		
	}

}
