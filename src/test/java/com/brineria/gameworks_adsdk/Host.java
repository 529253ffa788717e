package com.brineria.gameworks_adsdk;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.os.Looper;

import com.brineria.gameworks_adsdk.gwadsdk_aligame.SplashAdDataService;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowPausedMessageQueue;

import java.time.Duration;

/**
 * The host's part under Robolectric: the services Android would bind, and the main looper's time.
 */
public class Host {

    /** The splash service's binder, for the bindings of the adapter and the splash activity. */
    public static void registerSplashService(Application app) {
        SplashAdDataService service = Robolectric.setupService(SplashAdDataService.class);
        shadowOf(app).setComponentNameAndServiceForBindService(
                new ComponentName(app, SplashAdDataService.class), service.onBind(null));
    }

    /** Waits until the main looper holds this many messages: aligame posts its loads from threads. */
    public static void awaitPosts(int messages) throws InterruptedException {
        ShadowPausedMessageQueue queue = (ShadowPausedMessageQueue) shadowOf(Looper.getMainLooper().getQueue());
        for (int i = 0; i < 500 && queue.internalGetSize() < messages; i++) {
            Thread.sleep(10);
        }
        assertTrue("loads were not posted", queue.internalGetSize() >= messages);
    }

    public static void idleFor(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }
}
