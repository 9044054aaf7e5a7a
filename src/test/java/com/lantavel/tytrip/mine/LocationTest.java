/*
 * Walks the location permission flow on HomeActivity. With both providers enabled but no
 * permission, no service starts and Home asks with request code 88. A denied result starts
 * nothing. Granting the permissions and resending the result starts LocationService, which the
 * test builds by hand and feeds a GPS fix. The service must broadcast action_location with success
 * and keep the city that StreamHandler reads back. A relaunch then starts the service straight
 * away. locationServiceStarted drains the started-service queue, so each check sees only starts
 * made since the previous one.
 */
package com.lantavel.tytrip.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import com.lantavel.tytrip.R;
import com.lantavel.tytrip.activity.HomeActivity;
import com.lantavel.tytrip.model.PointOfInterest;
import com.lantavel.tytrip.service.LocationService;
import com.lantavel.tytrip.util.StreamHandler;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

/**
 * Location: without the permission nothing is started at launch and Home asks for it; refused, still nothing; granted,
 * Home's permission result starts service/LocationService, which takes a GPS fix, asks the server for its city (77),
 * keeps it ("LocationCity") and broadcasts action_location; the next start starts it at launch.
 */
public class LocationTest extends MineTestBase {

    @Test
    public void grantedLocationFindsKeepsAndBroadcastsTheCity() throws Exception {
        LocationManager lm = (LocationManager) app().getSystemService(Context.LOCATION_SERVICE);
        // Both providers are enabled; only a GPS fix is simulated below.
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        shadowOf(lm).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
        HomeActivity home = homeLoggedIn();
        assertNull("no location service without the permission", locationServiceStarted());
        ShadowActivity.PermissionsRequest asked = shadowOf(home).getLastRequestedPermission();
        assertEquals(88, asked.requestCode);

        // -1 is PackageManager.PERMISSION_DENIED, one entry for each requested permission.
        home.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[] {-1, -1});
        assertNull("refused: still none", locationServiceStarted());

        // The shadow application grants the permissions before the result arrives, so any
        // permission check made while handling it passes. 0 is PERMISSION_GRANTED.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(asked.requestedPermissions);
        home.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[] {0, 0});
        Intent started = locationServiceStarted();
        assertNotNull("granted: the service starts", started);
        // Robolectric does not run started services by itself. The intent Home sent is used to
        // create the service and start it with flags 0 and start id 1.
        Robolectric.buildService(LocationService.class, started).create().startCommand(0, 1);

        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(31.23);
        fix.setLongitude(121.47);
        fix.setAccuracy(20);
        fix.setTime(System.currentTimeMillis());
        // simulateLocation hands the fix to the listeners registered on the shadow
        // LocationManager.
        shadowOf(lm).simulateLocation(fix);
        String action = app().getString(R.string.action_location);
        // The city comes from the server, so the broadcast arrives later. The matching intent is
        // searched for among all broadcasts, not only the latest one.
        waitFor("city broadcast", () -> shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().stream()
                .anyMatch(i -> action.equals(i.getAction())));
        Intent located = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().stream()
                .filter(i -> action.equals(i.getAction())).findFirst().get();
        assertTrue(located.getBooleanExtra(LocationService.EXTRA_IS_SUCCESS, false));
        // The kept city holds the city name as its address and the server's id as its title.
        PointOfInterest city = StreamHandler.loadCityLocation(app());
        assertEquals("上海", city.getAddress());
        assertEquals("2151849", city.getTitle());

        launch();
        // Once granted, a plain launch must start the service without another permission request.
        assertNotNull("with the permission a start starts it", locationServiceStarted());
    }

    /** The LocationService start the app asked for since the last look, or null. */
    private static Intent locationServiceStarted() {
        Intent i;
        // Each getNextStartedService call removes the intent from the queue. Other services passed
        // over are dropped, and a start already found is not seen again.
        while ((i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null) {
            if (LocationService.class.getName().equals(i.getComponent().getClassName())) {
                return i;
            }
        }
        return null;
    }
}
