/*
 * Defines the calls a game's ad manager makes on an adapter. These cover setup through
 * initComponents and preloadAd, availability and priority queries, showing inst, video and banner
 * ads, registering listeners, and forwarding the host activity's lifecycle. In the tests, the
 * listeners are set first and initComponents runs before preloadAd and showAd, so every load
 * callback is heard.
 */
package com.brineria.gameworks_adsdk.gwadsdkcore;

import android.app.Activity;

/**
 * What a game's ad manager calls on every ad adapter it loads by name.
 */
public interface IGameworksADTemplate {
    void initComponents(Activity activity);

    String getPluginName();

    String getVersionCode();

    boolean isInstAdAvaliable();

    boolean isVideoAdAvaliable();

    boolean isBannerAdAvaliable();

    /**
     * adtype is "inst", "video" or "banner".
     */
    int getPriority(String adtype);

    void enableTestMode();

    void preloadAd(Activity activity, IGameworksADPreloadListener pListener);

    void reloadAd(Activity activity);

    /**
     * The tests pass "inst" or "video" here; banners go through showBanner and hideBanner instead.
     */
    void showAd(Activity activity, String adType);

    void setBannerLayoutGravity(int gravity);

    void showBanner(Activity activity);

    void hideBanner(Activity activity);

    void reloadBanner(Activity activity);

    void showInstAd(Activity activity);

    void showVideoAd(Activity activity);

    void setBannerListener(IGameworksADBannerListener plistener);

    void setAdListener(IGameworksADShowListener plistener);

    void setAdRewardListener(IGameworksADRewardListener plistener);

    void onActivityStart(Activity pActivity);

    void onActivityStop(Activity pActivity);

    void onActivityPause(Activity pActivity);

    void onActivityResume(Activity pActivity);

    /**
     * After this call, the aligame test expects nothing to load again until initComponents is
     * called once more.
     */
    void onActivityDestroy(Activity pActivity);
}
