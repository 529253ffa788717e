package com.brineria.gameworks_adsdk.gwadsdkcore;

import android.os.Handler;
import android.os.Looper;

import com.brineria.gameworks_adsdk.data.GWADLocalData;

/**
 * Settings and scheduling shared by the ad adapters. Settings are read from GWADLocalData under
 * "&lt;plugin&gt;.&lt;name&gt;".
 */
public abstract class BaseGameworksAdTemplate {

    private static String readSetting(String plugin, String name) {
        return GWADLocalData.GetInstance().readProperty(plugin + "." + name, "");
    }

    /**
     * A missing or non-numeric priority gives pDefault.
     */
    private static int readPriority(String plugin, String name, int pDefault) {
        try {
            return Integer.parseInt(readSetting(plugin, name).trim());
        } catch (NumberFormatException e) {
            return pDefault;
        }
    }

    public String getAppid(String plugin) {
        return readSetting(plugin, "appid");
    }

    public String getInstSceneID(String plugin) {
        return readSetting(plugin, "inst_scene_id");
    }

    public String getVideoSceneID(String plugin) {
        return readSetting(plugin, "video_scene_id");
    }

    public String getBannerSceneID(String plugin) {
        return readSetting(plugin, "banner_scene_id");
    }

    public int getInstAdPriority(String plugin, int pDefault) {
        return readPriority(plugin, "inst_priority", pDefault);
    }

    public int getVideoAdPriority(String plugin, int pDefault) {
        return readPriority(plugin, "video_priority", pDefault);
    }

    public int getBannerAdPriority(String plugin, int pDefault) {
        return readPriority(plugin, "banner_priority", pDefault);
    }

    /**
     * Runs the action on the main looper after delayMillis.
     */
    public void RunDelayAction(long delayMillis, Runnable action) {
        new Handler(Looper.getMainLooper()).postDelayed(action, delayMillis);
    }

    /**
     * No adapter here reports tracking events; an adapter that does overrides this.
     */
    public void setAdEventTrackListener(IGameworksAdEventTrackListener pListener) {
    }
}
