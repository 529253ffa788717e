/*
 * Checks fine location the same way as the coarse test but for GPS: an enabled GPS or passive
 * provider passes, and otherwise the GPS feature flag and provider state decide; exceptions
 * propagate out of test().
 */
package com.brineria.gwjniutils.gwcoreutils.permission.checker;

import android.content.Context;
import android.content.pm.PackageManager;
import android.location.LocationManager;

import java.util.List;

class LocationFineTest implements PermissionTest {
    private Context mContext;

    LocationFineTest(Context ctx) {
        mContext = ctx;
    }

    @Override
    public boolean test() throws Throwable {
        LocationManager lm = (LocationManager) mContext.getSystemService(Context.LOCATION_SERVICE);

        List<String> providers = lm.getProviders(true);

        // getProviders(true) lists only enabled providers, so an enabled passive provider alone is
        // enough to pass here.
        boolean gpsProvided = providers.contains(LocationManager.GPS_PROVIDER) ||
                providers.contains(LocationManager.PASSIVE_PROVIDER);
        // With neither provider listed, a device without the GPS feature passes; with the feature,
        // the result is true only when isProviderEnabled reports GPS as off.
        if(!gpsProvided) {
            boolean supportGps = mContext.getPackageManager().hasSystemFeature(PackageManager.FEATURE_LOCATION_GPS);
            if (supportGps) {
                gpsProvided = !lm.isProviderEnabled(LocationManager.GPS_PROVIDER);
            } else {
                gpsProvided = true;
            }
        }

        return gpsProvided;
    }
}
