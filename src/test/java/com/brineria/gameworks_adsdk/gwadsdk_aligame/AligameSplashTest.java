/*
 * Drives the aligame adapter's splash path under Robolectric. The settings mark both inst and
 * video as splash types, so a show starts SplashAdContentActivity instead of showing a preloaded
 * controller ad. The test then launches that activity itself, as the host would.
 * Host.registerSplashService runs before each test, and start waits for the adapter's background
 * posts before idling the looper. Each events.take() returns the listener calls made since the
 * previous take.
 */
package com.brineria.gameworks_adsdk.gwadsdk_aligame;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import com.brineria.gameworks_adsdk.AdEvents;
import com.brineria.gameworks_adsdk.Host;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class AligameSplashTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    private final AdEvents events = new AdEvents("aligame", false);
    private final GWADSDK_aligame adapter = new GWADSDK_aligame();

    @Before
    public void setUp() {
        Host.registerSplashService(app);
        adapter.setAdListener(events);
    }

    /**
     * The number of posts to wait for follows the scene ids. "inst-1" gives two loads each for
     * inst and video plus the service connection, so 2 + 2 + 1 = 5. An empty inst id leaves only
     * video's two loads plus the connection, so 3.
     */
    private void start(String instSceneId) throws InterruptedException {
        AdEvents.settings("aligame", "appid", "ali-1", "inst_scene_id", instSceneId,
                "video_scene_id", "video-1", "inst_priority", "5", "video_priority", "5",
                "is_inst_ad_splash", "true", "is_video_ad_splash", "true");
        adapter.initComponents(activity);
        adapter.preloadAd(activity, events);
        // two loads a type with a scene id, and the service connection
        Host.awaitPosts(instSceneId.isEmpty() ? 3 : 5);
        // Runs looper tasks due within the next five seconds, so the loads and the service
        // connection settle before any assertion.
        Host.idleFor(5000);
    }

    /** The host starts the activity the adapter asked for; it binds the service and shows the ad. */
    private Activity runSplashActivity() {
        // The adapter's show has queued this intent. A show that started no activity leaves null
        // here, and the next line fails.
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(SplashAdContentActivity.class.getName(), intent.getComponent().getClassName());
        Activity splash = Robolectric.buildActivity(SplashAdContentActivity.class, intent).setup().get();
        // Runs the tasks the splash activity posted while binding the service, so the show result
        // reaches the listener before the caller's checks.
        Host.idleFor(0);
        return splash;
    }

    @Test
    public void splashTypesAreShownThroughTheSplashActivity() throws InterruptedException {
        start("inst-1");
        // available at once, and no controller load ran for them
        assertTrue(adapter.isInstAdAvaliable());
        assertTrue(adapter.isVideoAdAvaliable());
        assertTrue(events.take().isEmpty());

        adapter.showAd(activity, "inst");
        // The showing flag stays set from showAd until the splash activity reports back.
        assertTrue(adapter.inInstAdShowing);
        Activity splash = runSplashActivity();
        assertEquals(Collections.singletonList("onShowSuccess:ok"), events.take());
        assertFalse(adapter.inInstAdShowing);
        assertTrue(splash.isFinishing());

        adapter.showAd(activity, "video");
        assertTrue(adapter.inVideoAdShowing);
        runSplashActivity();
        assertEquals(Collections.singletonList("onShowSuccess:ok"), events.take());
        assertFalse(adapter.inVideoAdShowing);

        // a game that set no show listener still gets its ad shown and finished
        adapter.setAdListener(null);
        adapter.showAd(activity, "video");
        runSplashActivity();
        assertFalse(adapter.inVideoAdShowing);
    }

    @Test
    public void aSplashAdThatFailsReportsAnError() throws InterruptedException {
        start("");
        adapter.showAd(activity, "inst");
        Activity splash = runSplashActivity();

        // With no inst scene id, the splash show reports failure with the "fail" tag instead of
        // success, and it still clears the flag and finishes the activity.
        assertEquals(Collections.singletonList("onShowFailed:fail,error"), events.take());
        assertFalse(adapter.inInstAdShowing);
        assertTrue(splash.isFinishing());
    }
}
