/*
 * Records each show, preload, reward and banner callback as a string, so tests compare lists of
 * strings and AdExample prints them as they arrive. One instance implements all four listener
 * interfaces and can be passed to every listener setter of an adapter. settings rewrites a
 * plugin's entries in the shared GWADLocalData singleton, so each call starts from a known state
 * instead of whatever earlier tests left there.
 */
package com.brineria.gameworks_adsdk;

import com.brineria.gameworks_adsdk.data.GWADLocalData;
import com.brineria.gameworks_adsdk.gwadsdkcore.IGameworksADBannerListener;
import com.brineria.gameworks_adsdk.gwadsdkcore.IGameworksADPreloadListener;
import com.brineria.gameworks_adsdk.gwadsdkcore.IGameworksADRewardListener;
import com.brineria.gameworks_adsdk.gwadsdkcore.IGameworksADShowListener;

import java.util.ArrayList;
import java.util.List;

/**
 * The game's listeners for one adapter: records each callback as "name:args", and prints it with
 * the adapter's name when asked to.
 */
public class AdEvents implements IGameworksADShowListener, IGameworksADPreloadListener,
        IGameworksADRewardListener, IGameworksADBannerListener {

    /**
     * Every setting name a test may write; settings first writes null to each one, and
     * readProperty treats null like a missing key, so a name left out of a later call reads as its
     * default.
     */
    private static final String[] SETTINGS = {"appid", "inst_scene_id", "video_scene_id",
            "banner_scene_id", "inst_priority", "video_priority", "banner_priority",
            "is_inst_ad_splash", "is_video_ad_splash"};

    /**
     * AdExample reads this directly for its counts, which does not clear it; take empties it.
     */
    public final List<String> events = new ArrayList<String>();
    private final String adapter;
    private final boolean print;

    public AdEvents(String adapter, boolean print) {
        this.adapter = adapter;
        this.print = print;
    }

    /** Clears the plugin's settings, then writes the given name, value pairs under it. */
    public static void settings(String plugin, String... nameValues) {
        for (String name : SETTINGS) {
            GWADLocalData.GetInstance().writeProperty(plugin + "." + name, null);
        }
        // Pairs are read as name, then value; an odd number of arguments throws
        // ArrayIndexOutOfBoundsException on the last name. For example, plugin "aligame" with
        // ("appid", "ali-1", "inst_priority", "5") writes aligame.appid=ali-1 and
        // aligame.inst_priority=5.
        for (int i = 0; i < nameValues.length; i += 2) {
            GWADLocalData.GetInstance().writeProperty(plugin + "." + nameValues[i], nameValues[i + 1]);
        }
    }

    /** The recorded events, then forgets them. */
    public List<String> take() {
        // Copies before clearing, so later callbacks cannot change the returned list.
        List<String> taken = new ArrayList<String>(events);
        events.clear();
        return taken;
    }

    /**
     * Every callback comes through here, so recording and optional printing stay in step.
     */
    private void add(String event) {
        events.add(event);
        if (print) {
            System.out.println("[" + adapter + "] " + event);
        }
    }

    @Override public void onShowSuccess(String msg) { add("onShowSuccess:" + msg); }
    @Override public void onShowFailed(String source, String msg) { add("onShowFailed:" + source + "," + msg); }
    @Override public void onADClose(String msg) { add("onADClose:" + msg); }
    @Override public void onADClick(String msg) { add("onADClick:" + msg); }
    @Override public void onPreloadSuccess(String msg) { add("onPreloadSuccess:" + msg); }
    @Override public void onPreloadFailed(String source, String msg) { add("onPreloadFailed:" + source + "," + msg); }
    @Override public void onVideoADLoaded(String msg) { add("onVideoADLoaded:" + msg); }
    @Override public void onInstADLoaded(String msg) { add("onInstADLoaded:" + msg); }
    @Override public void onADRewardSuccess(String msg) { add("onADRewardSuccess:" + msg); }
    @Override public void onADRewardFailed(String source, String msg) { add("onADRewardFailed:" + source + "," + msg); }
    @Override public void onBannerLoaded(String msg) { add("onBannerLoaded:" + msg); }
    @Override public void onBannerShow(String msg) { add("onBannerShow:" + msg); }
    @Override public void onBannerClose(String msg) { add("onBannerClose:" + msg); }
    @Override public void onBannerError(String msg) { add("onBannerError:" + msg); }
}
