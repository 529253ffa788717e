/*
 * Tests Monetize.init and rewarded-video creation. A successful init copies the config into
 * MonetizeManager.INSTANCE and enables the two download services. A second init leaves the first
 * config in place. Init is refused for a null context, a null config or a PermissionActivity
 * missing from the package manager. setUp clears the shared initialized flag, so each test starts
 * uninitialized.
 */
package com.evsanor.monetize;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.pm.PackageManager;

import com.evsanor.monetize.common.apkdownload.internal.service.DownloadNotificationService;
import com.evsanor.monetize.common.apkdownload.internal.service.DownloadService;
import com.evsanor.monetize.common.permission.PermissionActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MonetizeTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * The values are chosen to differ from the second init's in the first test: appId "2002"
     * against "3003", and debug off against on.
     */
    private final MonetizeConfig config = new MonetizeConfig.Builder()
            .appId("2002").appName("Game").useTextureView(true).debug(false).build();

    @Before
    public void setUp() {
        MonetizeManager.mIsInitialized.set(false);
    }

    private int enabledSetting(Class<?> service) {
        // Reads the enabled state the package manager holds for the component. Init is expected to
        // set it to ENABLED.
        return app.getPackageManager().getComponentEnabledSetting(new ComponentName(app, service));
    }

    @Test
    public void initTakesTheConfigAndEnablesTheDownloadServices() {
        Monetize.init(app, config);

        MonetizeManager monetize = MonetizeManager.INSTANCE;
        assertTrue(monetize.isInitialized());
        assertEquals("2002", monetize.getAppId());
        assertEquals("Game", monetize.getAppName());
        assertTrue(monetize.isUseTextureView());
        assertFalse(monetize.isDebug());
        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_ENABLED, enabledSetting(DownloadService.class));
        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_ENABLED, enabledSetting(DownloadNotificationService.class));

        Monetize.init(app, new MonetizeConfig.Builder().appId("3003").debug(true).build());
        // The second init changed neither the appId nor debug, so a call made after initialization
        // leaves the first config in place.
        assertEquals("2002", monetize.getAppId());
        assertFalse(monetize.isDebug());
    }

    @Test
    public void initIsRefusedWithoutItsNeeds() {
        assertEquals("Context could not be null",
                assertThrows(NullPointerException.class, () -> Monetize.init(null, config)).getMessage());
        assertEquals("Config could not be null",
                assertThrows(NullPointerException.class, () -> Monetize.init(app, null)).getMessage());

        // Unregistering the activity makes init fail with a message naming it and leaves the
        // manager uninitialized.
        shadowOf(app.getPackageManager()).removeActivity(new ComponentName(app, PermissionActivity.class));
        IllegalStateException e = assertThrows(IllegalStateException.class, () -> Monetize.init(app, config));
        assertTrue(e.getMessage().contains(PermissionActivity.class.getName()));
        assertFalse(MonetizeManager.INSTANCE.isInitialized());
    }

    @Test
    public void rewardedVideoInstancesNeedInitAndAnActivity() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Before init, creating an instance throws IllegalStateException.
        assertThrows(IllegalStateException.class, () -> Monetize.getRewardedVideoInstance(activity, 7));

        Monetize.init(app, config);
        // After init, an Application context still throws; only an Activity is accepted.
        assertThrows(IllegalStateException.class, () -> Monetize.getRewardedVideoInstance(app, 7));
        RewardedVideo video = Monetize.getRewardedVideoInstance(activity, 7);
        // A new instance is not loaded until load() is called.
        assertFalse(video.isLoaded());
        video.load();
        assertTrue(video.isLoaded());
    }
}
