package com.lantavel.tytrip.util;

import android.content.Context;
import android.content.Intent;

import com.lantavel.tytrip.service.LocationService;

/**
 * Starts the location service, or makes the running one locate again.
 */
public final class LocationHelper {

    private LocationHelper() {
    }

    public static void startLocationService(Context context) {
        context.startService(new Intent(context, LocationService.class));
    }

    /**
     * Restarts the running service's location updates; starts the service when it is not running.
     */
    public static void requestLocation(Context context) {
        LocationService service = LocationService.getInstance();
        if (Utils.isServiceRunning(context, LocationService.class.getName()) && service != null) {
            service.restart();
        } else {
            startLocationService(context);
        }
    }
}
