/*
 * Checks the taptap adapter on top of the Monetize library. It covers init from the appid setting,
 * preloading the inst and video slots, show results and rewards, the five-second reload after a
 * show, priority parsing and dropping the slots when the activity is destroyed. Settings are
 * written through AdEvents.settings before initComponents reads them. The same AdEvents object
 * records both ad and reward listener calls. setUp clears MonetizeManager's initialized flag so
 * that an init from an earlier test does not carry over into the next one.
 */
package com.brineria.gameworks_adsdk.gwadsdk_taptap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.brineria.gameworks_adsdk.AdEvents;
import com.evsanor.monetize.MonetizeManager;

import monetize.sdk.core.util.Logger;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.Arrays;
import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class TaptapAdapterTest {
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    private final AdEvents events = new AdEvents("taptap", false);
    private final GWADSDK_taptap adapter = new GWADSDK_taptap();

    @Before
    public void setUp() {
        // Without this reset, a singleton left initialized would make the no-appid test fail.
        MonetizeManager.mIsInitialized.set(false);
        AdEvents.settings("taptap", "appid", "1001", "inst_scene_id", "11", "video_scene_id", "12",
                "inst_priority", "5", "video_priority", "5");
        adapter.setAdListener(events);
        adapter.setAdRewardListener(events);
    }

    private void start() {
        adapter.initComponents(activity);
        adapter.preloadAd(activity, events);
        // Drops the preload events so that each test's later take holds only its show results.
        events.take();
    }

    @Test
    public void initInitializesMonetizeWithTheAppid() {
        // Test mode is set before init, which is why init turns on debug and sets the logger level
        // to 3.
        adapter.enableTestMode();
        adapter.initComponents(activity);

        MonetizeManager monetize = MonetizeManager.INSTANCE;
        assertTrue(monetize.isInitialized());
        assertEquals("1001", monetize.getAppId());
        // the library's manifest gives the application no label
        assertEquals("AppName", monetize.getAppName());
        assertTrue(monetize.isDebug());
        assertEquals(3, Logger.level);
    }

    @Test
    public void withoutAnAppidNothingIsInitializedAndShowsAreNotReady() {
        // Both an empty appid and "0" count as missing. Init is skipped, no slot exists, and each
        // show fails with the "fail" tag.
        for (String appid : new String[] {"", "0"}) {
            AdEvents.settings("taptap", "appid", appid, "inst_scene_id", "11", "inst_priority", "5");
            GWADSDK_taptap noAppid = new GWADSDK_taptap();
            noAppid.setAdListener(events);
            noAppid.initComponents(activity);
            noAppid.showAd(activity, "video");
            noAppid.showAd(activity, "inst");

            assertFalse(MonetizeManager.INSTANCE.isInitialized());
            assertEquals(Arrays.asList("onShowFailed:fail,rewardad not ready",
                    "onShowFailed:fail,inst video not ready"), events.take());
        }
    }

    @Test
    public void preloadLoadsBothSlots() {
        adapter.initComponents(activity);
        adapter.preloadAd(activity, events);

        // This is the exact order in which the adapter reports the two slot loads. Any change to
        // the load sequence breaks this list.
        assertEquals(Arrays.asList("onPreloadSuccess:taptap", "onVideoADLoaded:taptap",
                "onInstADLoaded:taptap", "onPreloadSuccess:taptap", "onVideoADLoaded:taptap"), events.take());
        assertTrue(adapter.isInstAdAvaliable());
        assertTrue(adapter.isVideoAdAvaliable());
    }

    @Test
    public void aLowPriorityOrABadSceneIdCreatesNoSlot() {
        // Each of these settings keeps its own slot from being created: an inst priority of 1, and
        // a video scene id "abc" that is not a number. With no slot, a show reports "not ready"
        // rather than "not loaded."
        AdEvents.settings("taptap", "appid", "1001", "inst_scene_id", "11", "video_scene_id", "abc",
                "inst_priority", "1", "video_priority", "5");
        start();

        assertFalse(adapter.isInstAdAvaliable());
        assertFalse(adapter.isVideoAdAvaliable());
        adapter.showAd(activity, "inst");
        assertEquals(Collections.singletonList("onShowFailed:fail,inst video not ready"), events.take());
    }

    @Test
    public void videoShowRewardsThenReloadsAfterFiveSeconds() {
        start();
        adapter.showAd(activity, "video");

        // A video show reports success, then close, then reward, in that order. The slot is
        // unavailable until it reloads.
        assertEquals(Arrays.asList("onShowSuccess:taptap", "onADClose:taptap", "onADRewardSuccess:taptap"),
                events.take());
        assertFalse(adapter.isVideoAdAvaliable());
        // The reload is due at exactly 5000 ms: after 4999 ms the slot is still empty, and one
        // more millisecond loads it.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(4999));
        assertFalse(adapter.isVideoAdAvaliable());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1));
        assertTrue(adapter.isVideoAdAvaliable());
    }

    @Test
    public void instShowClosesThenReloads() {
        start();
        adapter.showAd(activity, "inst");
        assertEquals(Arrays.asList("onShowSuccess:taptap", "onADClose:taptap"), events.take());

        // a slot that is not loaded again yet
        adapter.showAd(activity, "inst");
        // Here the slot exists but was used up by the last show, so the message uses the taptap
        // tag and "not loaded." instead of "not ready".
        assertEquals(Collections.singletonList("onShowFailed:taptap,inst video not loaded."), events.take());
        adapter.showAd(activity, "video");
        adapter.showAd(activity, "video");
        // The first video show adds success, close and reward at indexes 0 to 2, so the second
        // show's failure sits at index 3.
        assertEquals("onShowFailed:taptap,rewardad not loaded.", events.take().get(3));

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertTrue(adapter.isInstAdAvaliable());
        assertTrue(adapter.isVideoAdAvaliable());
    }

    @Test
    public void priorityDefaultsAndConfiguredValues() {
        // With no settings, inst and video default to 10, and banner and splash default to 0.
        AdEvents.settings("taptap");
        assertEquals(10, adapter.getPriority("inst"));
        assertEquals(10, adapter.getPriority("video"));
        assertEquals(0, adapter.getPriority("banner"));
        assertEquals(0, adapter.getPriority("splash"));

        // The non-numeric "x" falls back to the default of 10, while a configured banner priority
        // of 7 replaces its 0.
        AdEvents.settings("taptap", "inst_priority", "3", "video_priority", "x", "banner_priority", "7");
        assertEquals(3, adapter.getPriority("inst"));
        assertEquals(10, adapter.getPriority("video"));
        assertEquals(7, adapter.getPriority("banner"));
    }

    @Test
    public void destroyDropsBothSlots() {
        start();
        adapter.onActivityDestroy(activity);

        assertFalse(adapter.isInstAdAvaliable());
        assertFalse(adapter.isVideoAdAvaliable());
        adapter.showAd(activity, "video");
        adapter.showAd(activity, "inst");
        assertEquals(Arrays.asList("onShowFailed:fail,rewardad not ready",
                "onShowFailed:fail,inst video not ready"), events.take());
    }
}
