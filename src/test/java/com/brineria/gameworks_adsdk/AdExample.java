/*
 * Drives both adapters through the calls a game makes: set listeners, initComponents, preloadAd,
 * then showAd for video and inst on each, and a banner on aligame. It prints every callback as
 * AdEvents records it. Beforehand it registers the splash service binder and writes both plugins'
 * settings, which the adapters read when they load. The main looper runs in paused mode, so posted
 * loads run only when idleFor advances its clock.
 */
package com.brineria.gameworks_adsdk;

import android.app.Activity;

import com.brineria.gameworks_adsdk.gwadsdk_aligame.GWADSDK_aligame;
import com.brineria.gameworks_adsdk.gwadsdk_taptap.GWADSDK_taptap;
import com.brineria.gameworks_adsdk.gwadsdkcore.IGameworksADTemplate;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Not a test: a game's part, under Robolectric as the host. It sets up both adapters as a game's
 * ad manager does, shows their ads and prints every callback it hears.
 * Run: mvn -q test -Dtest=AdExample
 */
@RunWith(RobolectricTestRunner.class)
public class AdExample {

    /**
     * Registers one AdEvents as the show, reward and banner listener; the preload listener is
     * passed later, with preloadAd.
     */
    private static IGameworksADTemplate adapter(IGameworksADTemplate adapter, AdEvents listener) {
        adapter.setAdListener(listener);
        adapter.setAdRewardListener(listener);
        adapter.setBannerListener(listener);
        return adapter;
    }

    @Test
    public void run() throws InterruptedException {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Must come before initComponents, so the aligame adapter's bindService finds the splash
        // service.
        Host.registerSplashService(RuntimeEnvironment.getApplication());
        AdEvents.settings("taptap", "appid", "1001", "inst_scene_id", "11", "video_scene_id", "12",
                "inst_priority", "5", "video_priority", "5");
        AdEvents.settings("aligame", "appid", "ali-1", "inst_scene_id", "inst-1",
                "video_scene_id", "video-1", "banner_scene_id", "banner-1",
                "inst_priority", "5", "video_priority", "5", "banner_priority", "5");
        AdEvents taptapEvents = new AdEvents("taptap", true);
        AdEvents aligameEvents = new AdEvents("aligame", true);
        IGameworksADTemplate taptap = adapter(new GWADSDK_taptap(), taptapEvents);
        IGameworksADTemplate aligame = adapter(new GWADSDK_aligame(), aligameEvents);

        System.out.println("== initComponents and preloadAd");
        taptap.initComponents(activity);
        taptap.preloadAd(activity, taptapEvents);
        aligame.initComponents(activity);
        aligame.preloadAd(activity, aligameEvents);
        // aligame loads its banner after 0.5 s, inst after 1.5 s and video after 5 s
        Host.awaitPosts(7);
        // 5000 ms covers the longest of those delays, so every load has run before the shows.
        Host.idleFor(5000);

        for (IGameworksADTemplate ads : new IGameworksADTemplate[] {taptap, aligame}) {
            for (String type : new String[] {"video", "inst"}) {
                System.out.println("== " + ads.getPluginName() + " showAd " + type);
                ads.showAd(activity, type);
            }
        }
        System.out.println("== aligame showBanner");
        aligame.showBanner(activity);

        // The sizes are read without take, so the counts include every callback since the start.
        System.out.println("== heard: taptap " + taptapEvents.events.size()
                + " callbacks, aligame " + aligameEvents.events.size());
    }
}
