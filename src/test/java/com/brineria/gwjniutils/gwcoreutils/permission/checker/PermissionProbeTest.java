/*
 * Runs the permission probes against Robolectric shadows to see when each one passes, fails or
 * throws. The test switches system features, location providers, the telephony read permission and
 * the external storage state and directory, then calls the probe's test(). The package-manager and
 * location-manager shadows are fields so that every test can change the same system services the
 * probes read.
 */
package com.brineria.gwjniutils.gwcoreutils.permission.checker;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.os.Environment;
import android.telephony.TelephonyManager;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLocationManager;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowTelephonyManager;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class PermissionProbeTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private final Application app = RuntimeEnvironment.getApplication();
    private final ShadowPackageManager packageManager = shadowOf(app.getPackageManager());
    private final ShadowLocationManager locationManager =
            shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE));

    @Test
    public void phoneStateProbeReadsThePhoneWhereThereIsOne() throws Throwable {
        ShadowTelephonyManager telephony =
                shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE));
        PhoneStateReadTest probe = new PhoneStateReadTest(app);

        // Without the telephony feature, the probe passes without reading the phone.
        packageManager.setSystemFeature(PackageManager.FEATURE_TELEPHONY, false);
        assertTrue(probe.test());

        packageManager.setSystemFeature(PackageManager.FEATURE_TELEPHONY, true);
        // A device that has the feature but reports no phone type also passes.
        telephony.setPhoneType(TelephonyManager.PHONE_TYPE_NONE);
        assertTrue(probe.test());

        telephony.setPhoneType(TelephonyManager.PHONE_TYPE_GSM);
        // from Android 10 an app can't read the IMEI, so the probe passes without it
        telephony.setReadPhoneStatePermission(true);
        assertTrue(probe.test());

        telephony.setReadPhoneStatePermission(false);
        // Without the read permission, the SecurityException propagates out of test() instead of
        // becoming a false result.
        assertThrows(SecurityException.class, probe::test);
    }

    @Test
    public void coarseLocationProbePassesWithTheNetworkProviderOnOrOff() throws Throwable {
        LocationCoarseTest probe = new LocationCoarseTest(app);
        // The network location feature stays on for both checks, so only the provider's enabled
        // state differs between them.
        packageManager.setSystemFeature(PackageManager.FEATURE_LOCATION_NETWORK, true);

        locationManager.setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
        assertTrue(probe.test());
        locationManager.setProviderEnabled(LocationManager.NETWORK_PROVIDER, false);
        assertTrue(probe.test());
    }

    @Test
    public void fineLocationProbePassesWithTheGpsProviderOnOrOff() throws Throwable {
        LocationFineTest probe = new LocationFineTest(app);
        packageManager.setSystemFeature(PackageManager.FEATURE_LOCATION_GPS, true);

        locationManager.setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        assertTrue(probe.test());
        locationManager.setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        // The passive provider is switched off too, so the probe passes with neither the GPS nor
        // the passive provider enabled.
        locationManager.setProviderEnabled(LocationManager.PASSIVE_PROVIDER, false);
        assertTrue(probe.test());
    }

    @Test
    public void storageProbeWritesItsFileWhenStorageIsMounted() throws Throwable {
        // Gives each run an empty storage root of its own, so a leftover probe file cannot affect
        // the next run.
        File storage = folder.newFolder("sdcard");
        ShadowEnvironment.setExternalStorageDirectory(storage.toPath());
        File testFile = new File(storage, "Android/ANDROID.PERMISSION.TEST");
        StorageWriteTest probe = new StorageWriteTest();

        // When storage is not mounted, the probe passes without writing anything.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_UNMOUNTED);
        assertTrue(probe.test());
        assertFalse(testFile.exists());

        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // a plain file named Android is replaced by the folder
        assertTrue(new File(storage, "Android").createNewFile());
        assertTrue(probe.test());
        assertTrue(testFile.isFile());
        // the next probe deletes the file it left
        assertTrue(probe.test());
        assertFalse(testFile.exists());

        // storage where no folder can be made fails the probe
        ShadowEnvironment.setExternalStorageDirectory(folder.newFile("not-a-folder").toPath());
        // Here test() returns false rather than throwing.
        assertFalse(probe.test());
    }
}
