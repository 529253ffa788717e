/*
 * Reports whether coarse location passes by checking LocationManager's enabled providers for the
 * network provider, then falling back to the network-location feature flag; exceptions from the
 * system services reach the caller of test().
 */
package com.brineria.gwjniutils.gwcoreutils.permission.checker;

import android.content.Context;
import android.content.pm.PackageManager;
import android.location.LocationManager;

class LocationCoarseTest implements PermissionTest {
    private Context mContext;

    LocationCoarseTest(Context ctx) {
        mContext = ctx;
    }

    @Override
    public boolean test() throws Throwable {
        LocationManager lm = (LocationManager) mContext.getSystemService(Context.LOCATION_SERVICE);

        boolean agpsProvided = lm.getProviders(true).contains(LocationManager.NETWORK_PROVIDER);
        // With the network provider not listed, a device lacking the network-location feature
        // passes, and a device with it gets the negation of isProviderEnabled for the network
        // provider.
        if(!agpsProvided) {
            boolean supportAgps = mContext.getPackageManager().hasSystemFeature(PackageManager.FEATURE_LOCATION_NETWORK);
            if (supportAgps) {
                agpsProvided = !lm.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
            } else {
                agpsProvided = true;
            }
        }
        return agpsProvided;
    }
}
