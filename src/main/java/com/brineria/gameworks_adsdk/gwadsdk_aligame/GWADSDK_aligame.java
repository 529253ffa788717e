/*
 * Connects the NGA ad SDK to the Gameworks ad template, covering interstitial ("inst"), video and
 * banner slots. initComponents initializes the SDK on the UI thread and binds SplashAdDataService.
 * When init succeeds, reloadAd schedules staggered loads through main-looper handlers. The
 * listener callbacks store the SDK controllers, flip the availability flags, pass events on to the
 * preload, show, reward and banner listeners, and reload after a close. When local data marks the
 * inst or video slot as splash mode, showing starts SplashAdContentActivity through the bound
 * service instead, and the result comes back through handleSplashAdMsg. Most public calls return
 * early until the init callback has set isInitialized, and onActivityDestroy clears that flag
 * again.
 */
package com.brineria.gameworks_adsdk.gwadsdk_aligame;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.res.Resources;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import cn.sirius.nga.NGASDK;
import cn.sirius.nga.NGASDKFactory;
import cn.sirius.nga.properties.NGABannerController;
import cn.sirius.nga.properties.NGABannerListener;
import cn.sirius.nga.properties.NGABannerProperties;
import cn.sirius.nga.properties.NGAInsertController;
import cn.sirius.nga.properties.NGAInsertListener;
import cn.sirius.nga.properties.NGAInsertProperties;
import cn.sirius.nga.properties.NGAVideoController;
import cn.sirius.nga.properties.NGAVideoListener;
import cn.sirius.nga.properties.NGAVideoProperties;
import cn.sirius.nga.properties.NGAdController;

import com.brineria.gameworks_adsdk.data.GWADLocalData;
import com.brineria.gameworks_adsdk.gwadsdkcore.BaseGameworksAdTemplate;
import com.brineria.gameworks_adsdk.gwadsdkcore.GWADBannerManager;
import com.brineria.gameworks_adsdk.gwadsdkcore.IGameworksADBannerListener;
import com.brineria.gameworks_adsdk.gwadsdkcore.IGameworksADPreloadListener;
import com.brineria.gameworks_adsdk.gwadsdkcore.IGameworksADRewardListener;
import com.brineria.gameworks_adsdk.gwadsdkcore.IGameworksADShowListener;
import com.brineria.gameworks_adsdk.gwadsdkcore.IGameworksADTemplate;
import com.brineria.gameworks_adsdk.utils.GLog;

import java.util.HashMap;
import java.util.Map;

public class GWADSDK_aligame extends BaseGameworksAdTemplate implements IGameworksADTemplate, SplashAdDataService.SplashAdCallback {

    /**
     * Used as the plugin name for every config lookup, as the prefix of the local-data splash
     * keys, and as the argument of every banner listener callback.
     */
    public static final String ADSRV_MARK = "aligame";
    public static final String ADSRV_VERSION = "2.4.30";

    /**
     * Passed to the SDK as the "debugMode" init argument, so enableTestMode only has an effect if
     * it is called before initComponents.
     */
    private boolean isTestMode = false;

    private static final String INSTSPLASHSCREEN_TAG = ADSRV_MARK + ".is_inst_ad_splash";
    private static final String VIDEOSPLASHSCREEN_TAG = ADSRV_MARK + ".is_video_ad_splash";

    /**
     * True only when the stored string equals "true" exactly; the default "false" and any other
     * value, such as "TRUE", count as false. It is read again on every reload and show, so a
     * change in local data applies to the next call.
     */
    private boolean isVideoAdSplash() {
        return GWADLocalData.GetInstance().readProperty(VIDEOSPLASHSCREEN_TAG, "false").equals("true");
    }

    /**
     * Checked by reloadInstAd and showInstAd. When true, no SDK insert load is made, and showing
     * goes through CallSplashAdActivity with slot type 9001.
     */
    private boolean isInstAdSplash() {
        //如果是开屏广告的话，全屏广告会通过开屏的方式来展示
        return GWADLocalData.GetInstance().readProperty(INSTSPLASHSCREEN_TAG, "false").equals("true");
    }

    /**
     * Cleared in onRequestAd and set in onReadyAd. In splash mode initComponents presets the inst
     * and video flags to true, so isInstAdAvaliable and isVideoAdAvaliable report ready even
     * though no controller is ever loaded.
     */
    private boolean instAdAvaliable = false;
    private boolean videoAdAvaliable = false;
    private boolean bannerAdAvaliable = false;

    /**
     * Created on the main looper inside initComponents. reloadAd posts its delayed loads through
     * these handlers and skips a slot while its handler is still null; the banner load also goes
     * through videohandler.
     */
    private static Handler insthandler;
    private static Handler videohandler;
    /**
     * Filled by onReadyAd and set to null on close. The show methods need a non-null controller
     * together with the matching availability flag.
     */
    private NGAInsertController mInstController;
    private NGAVideoController mVideoController;
    private NGABannerController mBannerController;

    /**
     * One retry counter for both the insert and the video load-error paths. It starts at 6, loses
     * one per retry and goes back to 6 only when an insert ad is shown. With six errors in a row,
     * six reloads are started, and a seventh error starts none.
     */
    int retryTimes = 6;
    /**
     * Called once in initComponents. The result is kept in mAdInstListener, and reloadInstAd
     * attaches it to every insert load.
     */
    private NGAInsertListener createInstListener() {
        return new NGAInsertListener() {
            @Override
            public void onShowAd(){
                // A shown insert ad is reported both as a show success and as a reward success,
                // and the show refills the retry budget.
                GLog.Log("GWADSDK_aligame::NGAInsertListener - onShowAd");
                if(showListener != null){
                    //广告展示成功
                    showListener.onShowSuccess("ok");
                }
                if(rewardListener != null){
                    rewardListener.onADRewardSuccess("ok");
                }
                retryTimes = 6;
            }

            @Override
            public void onClickAd(){
                GLog.Log("GWADSDK_aligame::NGAInsertListener - onClickAd");
                if(showListener != null){
                    //广告点击
                    showListener.onADClick("onclick");
                }
            }

            @Override
            public void onCloseAd(){
                // The controller is set to null so that showInstAd reports "not ready" until the
                // reload started here reaches onReadyAd.
                GLog.Log("GWADSDK_aligame::NGAInsertListener - onCloseAd");
                if(showListener != null){
                    showListener.onADClose("ok");
                }

                mInstController = null;
                //重新拉去全屏广告
                if(currentActivity != null){
                    reloadInstAd(currentActivity);
                }
            }

            @Override
            public void onErrorAd(int errorCode, String message){
                // Two cases. If a loaded ad was being shown, a show failure is reported. If
                // nothing is loaded and a preload listener exists, a preload failure is reported.
                // Both cases retry while the budget lasts. When the flag is true but no show is
                // running, or when preloadListener is null, the error is only logged and no retry
                // starts.
                GLog.Log("GWADSDK_aligame::NGAInsertListener - onErrorAd:" + message);
                if(instAdAvaliable && inInstAdShowing) {
                    if (showListener != null) {
                        showListener.onShowFailed("fail", message);
                    }

                    if (retryTimes > 0) {
                        retryTimes--;
                        reloadInstAd(currentActivity);
                    }
                }else {
                    if(!instAdAvaliable && preloadListener != null){
                        preloadListener.onPreloadFailed("fail", message);

                        if(retryTimes > 0) {
                            retryTimes--;
                            reloadInstAd(currentActivity);
                        }
                    }//end if(preload)
                }//end if(instshow)
            }

            @Override
            public void onRequestAd(){
                // From the start of a request until onReadyAd the slot reads as unavailable, so an
                // error in that window takes the preload branch of onErrorAd.
                GLog.Log("GWADSDK_aligame::NGAInsertListener - onRequestAd");
                instAdAvaliable = false;
            }

            @Override
            public <T extends NGAdController> void onReadyAd(T controller){
                GLog.Log("GWADSDK_aligame::NGAInsertListener - onReadyAd");
                // The cast holds because this listener is only attached to NGAInsertProperties
                // loads.
                mInstController = (NGAInsertController)controller;
                instAdAvaliable = true;

                //全屏广告数据加载完成
                if(preloadListener != null){
                    preloadListener.onInstADLoaded("ready");
                }
            }
        };
    }

    private NGAVideoListener createVideoListener() {
        return new NGAVideoListener() {
            @Override
            public void onCompletedAd(){
                // Video ads grant the reward on completion, while insert ads grant it on show.
                GLog.Log("GWADSDK_aligame::NGAVideoListener - onReadyAd");
                if(rewardListener != null){
                    rewardListener.onADRewardSuccess("ok");
                }
            }
            @Override
            public void onShowAd(){
                GLog.Log("GWADSDK_aligame::NGAVideoListener - onShowAd");
                if(showListener != null){
                    showListener.onShowSuccess("ok");
                }
            }
            @Override
            public void onClickAd(){
                GLog.Log("GWADSDK_aligame::NGAVideoListener - onClickAd");
                if(showListener != null){
                    showListener.onADClick("ok");
                }
            }

            @Override
            public void onCloseAd(){
                GLog.Log("GWADSDK_aligame::NGAVideoListener - onCloseAd");
                if(showListener != null){
                    showListener.onADClose("ok");
                }
                // Setting the controller to null makes showVideoAd report "not ready" until the
                // reload started here succeeds.
                mVideoController = null;
                if(currentActivity != null) {
                    reloadVideoAd(currentActivity);
                }
            }

            @Override
            public void onErrorAd(int errorCode, String message){
                // A failure during a show is reported without a retry. Any other error, even with
                // the flag still true, is treated as a preload failure when a preload listener
                // exists. In that case the flag is cleared and one unit of the shared retry budget
                // is spent.
                GLog.Log("GWADSDK_aligame::NGAVideoListener - onErrorAd :" + message);
                if(videoAdAvaliable && inVideoAdShowing) {
                    if (videoAdAvaliable && showListener != null) {
                        showListener.onShowFailed("fail", message);
                    }
                }else {
                    if(preloadListener != null){
                        preloadListener.onPreloadFailed("fail", message);
                        videoAdAvaliable = false;
                        if(retryTimes > 0) {
                            retryTimes--;
                            reloadVideoAd(currentActivity);
                        }
                    }//end if(preload)
                }//end if(videoshow)
            }

            @Override
            public void onRequestAd(){
                GLog.Log("GWADSDK_aligame::NGAVideoListener - onRequestAd");
                // Marks the slot unavailable for the whole time a request is pending.
                videoAdAvaliable = false;
            }

            @Override
            public <T extends NGAdController> void onReadyAd(T controller){
                GLog.Log("GWADSDK_aligame::NGAVideoListener - onReadyAd");
                // The cast holds because this listener is only attached to NGAVideoProperties
                // loads.
                mVideoController = (NGAVideoController)controller;
                videoAdAvaliable = true;
            }
        };
    }

    /**
     * Created lazily by reloadBannerAdContent_Internal and reused for every later banner load.
     */
    private NGABannerListener createBannerListener(){
        return new NGABannerListener(){
            @Override
            public void onRequestAd(){
                GLog.Log("GWADSDK_aligame::[NGABannerListener]onRequestAd");
            }
            @Override
            public <T extends NGAdController> void onReadyAd(T controller){
                // When the load was started with showDefault true, as showBanner's fallback does,
                // the banner is shown as soon as it is ready. bannerListener hears about the load
                // in both cases.
                bannerAdAvaliable = true;
                mBannerController = (NGABannerController)controller;
                if(bannershowDefault){
                    if(mBannerController != null){
                        GLog.Log("GWADSDK_aligame::[NGABannerListener]onReadyAd showAd()");
                        mBannerController.showAd();
                        mBannerView.setVisibility(View.VISIBLE);
                    }
                }

                GLog.Log("GWADSDK_aligame::[NGABannerListener]onReadyAd");
                if(bannerListener != null){
                    bannerListener.onBannerLoaded(ADSRV_MARK);
                }
            }
            @Override
            public void onShowAd(){
                GLog.Log("GWADSDK_aligame::[NGABannerListener]onShowAd");
                if(bannerListener != null){
                    bannerListener.onBannerShow(ADSRV_MARK);
                }
                // While this is true, showBanner returns at once. hideBanner, onCloseAd and
                // onErrorAd clear it.
                isBannerShowing = true;
            }
            @Override
            public void onCloseAd(){
                // After a close, a hidden reload is started at once, so the next showBanner can
                // reuse a ready controller instead of loading again.
                isBannerShowing = false;
                mBannerController = null;
                GLog.Log("GWADSDK_aligame::[NGABannerListener]onCloseAd");
                if(mBannerView != null){
                    mBannerView.setVisibility(View.GONE);
                }
                
                reloadBannerAdContent_Internal(currentActivity, false);
                if(bannerListener != null){
                    bannerListener.onBannerClose(ADSRV_MARK);
                }
            }
            @Override
            public void onErrorAd(int errorCode, String message){
                isBannerShowing = false;
                // After an error no reload is started here. The next showBanner rebuilds the
                // banner because mBannerController stays null.
                bannerAdAvaliable = false;
                GLog.Log("GWADSDK_aligame::[NGABannerListener]onErrorAd errorCode:" + errorCode + ", message:" + message);
                if(bannerListener != null){
                    bannerListener.onBannerError(ADSRV_MARK);
                }
            }
            @Override
            public void onClickAd(){
                GLog.Log("GWADSDK_aligame::[NGABannerListener]onClickAd");
            }
        };
    }

    /**
     * Runs on the UI thread and builds new insert properties from the configured app id and inst
     * scene id on every call. Nothing happens in splash mode, or when mAdInstListener is null
     * because initComponents skipped setup.
     */
    public void reloadInstAd(final Activity activity){
        activity.runOnUiThread(new Runnable() {
            public void run() {
                if(isInstAdSplash()) {
                    GLog.Log("GWADSDK_aligame::Inst Ad is SplashAd content ,skip");
                }else {
                    if (mAdInstListener != null) {
                        NGAInsertProperties insertProperties = new NGAInsertProperties(activity, getAppid(getPluginName()), getInstSceneID(getPluginName()));
                        insertProperties.setListener(mAdInstListener);
                        NGASDK ngasdk = NGASDKFactory.getNGASDK();
                        ngasdk.loadAd(insertProperties);
                    }
                }
            }
        });
    }
    /**
     * Same flow as reloadInstAd, using the video scene id and mAdVideoListener.
     */
    public void reloadVideoAd(final Activity activity){
        activity.runOnUiThread(new Runnable() {
            public void run() {
                if(isVideoAdSplash()) {
                    GLog.Log("GWADSDK_aligame::video Ad is SplashAd content ,skip");
                }else {
                    if (mAdVideoListener != null) {
                        NGAVideoProperties videoProperties = new NGAVideoProperties(activity, getAppid(getPluginName()), getVideoSceneID(getPluginName()));
                        videoProperties.setListener(mAdVideoListener);
                        NGASDK ngasdk = NGASDKFactory.getNGASDK();
                        ngasdk.loadAd(videoProperties);
                    }
                }
            }
        });
    }

    /**
     * Written by every banner reload and read by onReadyAd to decide whether the new banner is
     * shown at once.
     */
    private boolean bannershowDefault = false;
    /**
     * Does nothing before init. On the UI thread it closes any earlier controller, builds a new
     * container whose size comes from the screen, adds the container to the root through
     * GWADBannerManager, and loads a banner into mBannerView. The load result arrives later
     * through mAdBannerListener.
     */
    private void reloadBannerAdContent_Internal(final Activity activity, final boolean showDefault) {
        if(!isInitialized){
            return;
        }
        
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                GLog.Log("[GWADSDK_aligame]Loading banner....");
                bannershowDefault = showDefault;
                
                if(mBannerController != null){
                    mBannerController.closeAd();
                    mBannerController = null;
                }

                mBannerView = null;

                if(mAdBannerListener == null){
                    mAdBannerListener = createBannerListener();
                }

                // Only a view_gravity of TOP keeps the banner at the top; every other value puts
                // it at the bottom. The result is always combined with horizontal centring.
                int kGravity = Gravity.TOP;
                if(view_gravity == Gravity.TOP){
                    kGravity = Gravity.TOP;
                }else{
                    kGravity = Gravity.BOTTOM;
                }

                // Screen size in pixels from currentActivity. Comparing width with height picks
                // the portrait or landscape formula below.
                Resources resources = currentActivity.getResources();
                DisplayMetrics dm = resources.getDisplayMetrics();
                int systemWidth = dm.widthPixels;
                int systemHeight = dm.heightPixels;

                //竖屏时宽度取屏宽的90%，按 640x100 比例计算高度；
                //横屏时高度按 100 / 1136 的屏宽比例计算，再按 640x100 比例计算宽度
                int virtualWidth = 640;
                int virtualHeight = 100;
                int bannerAdViewWidth = systemWidth;
                int bannerAdViewHeight = 0;
                // Banner size is derived from the screen. In portrait, 1080x1920 gives width
                // (int)(1080*0.9)=972 and height (int)(972*100/640)=151. In landscape, 1920x1080
                // gives height (int)(100/1136*1920)=169 and width (int)(169*640/100)=1081.
                if (systemWidth <= systemHeight){
                    bannerAdViewWidth = (int) (systemWidth * 0.9f);
                    bannerAdViewHeight = (int) ((float)bannerAdViewWidth * virtualHeight / virtualWidth);
                }else{
                    bannerAdViewHeight = (int)(virtualHeight / 1136.0f * systemWidth);
                    bannerAdViewWidth = (int)((float)bannerAdViewHeight * virtualWidth / virtualHeight);
                }

                //容器，需要通过容器将整个View进行位置移动
                mBannerContainer = new FrameLayout(activity);
                // The container has a fixed pixel size and is placed by gravity within the root,
                // so view_gravity decides between the top and bottom edge.
                FrameLayout.LayoutParams flayout = new FrameLayout.LayoutParams(bannerAdViewWidth, bannerAdViewHeight);
                flayout.width = bannerAdViewWidth;
                flayout.height = bannerAdViewHeight;
                flayout.gravity = (kGravity | Gravity.CENTER_HORIZONTAL);

                //Banner 配置
                mBannerView = new RelativeLayout(activity);
                // The ad view wraps its content inside the fixed-size container and is given to
                // the SDK as the target view of the banner.
                RelativeLayout.LayoutParams llayoutparam = new RelativeLayout.LayoutParams(
                        RelativeLayout.LayoutParams.WRAP_CONTENT,
                        RelativeLayout.LayoutParams.WRAP_CONTENT);
                llayoutparam.width = RelativeLayout.LayoutParams.WRAP_CONTENT;
                llayoutparam.height = RelativeLayout.LayoutParams.WRAP_CONTENT;
                llayoutparam.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM,RelativeLayout.TRUE);
                llayoutparam.addRule(RelativeLayout.CENTER_HORIZONTAL,RelativeLayout.TRUE);
                llayoutparam.bottomMargin = 1;

                mBannerView.setGravity(kGravity | Gravity.CENTER_HORIZONTAL);
                mBannerView.setLayoutParams(llayoutparam);

                mBannerContainer.setLayoutParams(flayout);

                mBannerContainer.addView(mBannerView);

                //添加控件
                GWADBannerManager.GetInstance().addViewToRoot(currentActivity, mBannerContainer, flayout);

                // The container is raised above the game views that are already in the root.
                mBannerContainer.bringToFront();
                mBannerProperties = new NGABannerProperties(activity,
                        getAppid    (getPluginName()),
                        getBannerSceneID(getPluginName()),
                        mBannerView);
                mBannerProperties.setListener(mAdBannerListener);

                NGASDK ngasdk = NGASDKFactory.getNGASDK();
                ngasdk.loadAd(mBannerProperties);

                // With showDefault false the view stays hidden while the load runs, until
                // showBanner makes it visible.
                if (!showDefault){
                    mBannerView.setVisibility(View.GONE);
                }else{
                    //拉取后默认显示需要将Banner广告显示出来
                    mBannerView.setVisibility(View.VISIBLE);
                    mBannerView.bringToFront();
                }
            }
        });
    }

    /**
     * Built again on every banner reload; it ties the app id, banner scene id, target view and
     * listener together.
     */
    private NGABannerProperties mBannerProperties;
    private NGAInsertListener mAdInstListener;
    private NGAVideoListener mAdVideoListener;
    private NGABannerListener mAdBannerListener;

    /**
     * Set once in initComponents. The listener reloads, the banner layout, the splash launch and
     * the service bind and unbind all use it. reloadAd, showAd, showBanner and hideBanner return
     * while it is null.
     */
    Activity currentActivity;

    @Override
    public void initComponents(Activity activity) {

        currentActivity = activity;

        final String tAppid = getAppid(getPluginName());

        //如果所有开关都关闭，那么SDK就无需进行初始化，或者APP ID 为空也进行跳过
        if (getPriority("inst") <= 1 && getPriority("video") <= 1 && getPriority("banner") <= 1) {
            GLog.Log("Skip GWADSDK_aligame : low priority");
        }
        else if (!TextUtils.isEmpty(tAppid)){
            mAdInstListener = createInstListener();
            mAdVideoListener = createVideoListener();

            GLog.Log("Current APPID : " + tAppid);
            GLog.Log("Current DebugMode : " + isTestMode);
            // Splash-mode slots are marked available up front because they never get an SDK load.
            if(isInstAdSplash()){
                instAdAvaliable = true;
            }
            if(isVideoAdSplash()){
                videoAdAvaliable = true;
            }


            // The map passed to NGASDK.init with the keys "appId" and "debugMode".
            final Map<String, Object> args = new HashMap<String, Object>();
            args.put("appId", tAppid);
            args.put("debugMode", isTestMode);

            activity.runOnUiThread(new Runnable() {
                public void run() {
                    // The handlers are created before init, so the reloadAd called from success()
                    // finds them set.
                    insthandler = new Handler(Looper.getMainLooper());
                    videohandler = new Handler(Looper.getMainLooper());
                    NGASDK ngasdk = NGASDKFactory.getNGASDK();
                    ngasdk.init(currentActivity, args, new NGASDK.InitCallback() {
                        @Override
                        public void success() {
                            GLog.Log("GWADSDK_aligame::initComponents - init success");
                            isInitialized = true;
                            reloadAd(currentActivity);
                        }

                        @Override
                        public void fail(Throwable throwable) {
                            GLog.Log("GWADSDK_aligame::initComponents - init fail");
                            isInitialized = false;
                        }
                    });

                    // Once the connection arrives, it stores the service and registers this object
                    // for splash results. Until then mSplashAdDataService is null.
                    mSplashAdServiceConnection = new SplashAdServiceConnection();
                    //绑定Service
                    currentActivity.bindService(new Intent(currentActivity, SplashAdDataService.class), mSplashAdServiceConnection, Context.BIND_AUTO_CREATE);

                }
            });
        }
    }

    @Override
    public String getPluginName() {
        return ADSRV_MARK;
    }

    @Override
    public String getVersionCode() {
        return ADSRV_VERSION;
    }

    @Override
    public boolean isInstAdAvaliable() {
        return instAdAvaliable;
    }

    @Override
    public boolean isVideoAdAvaliable() {
        return videoAdAvaliable;
    }

    /**
     * Depends only on a non-empty configured banner scene id, not on whether a banner has loaded.
     */
    @Override
    public boolean isBannerAdAvaliable() {
        String p = getBannerSceneID(getPluginName());
        if(TextUtils.isEmpty(p)){
            return false;
        }else {
            return true;
        }
    }

    @Override
    public int getPriority(String adtype) {
        return adtype.equals("inst") ?
                        getInstAdPriority(getPluginName(), 1) : adtype.equals("video") ?
                            getVideoAdPriority(getPluginName(), 1) : adtype.equals("banner") ?
                                getBannerAdPriority(getPluginName(), 1) : 0;
    }

    @Override
    public void enableTestMode() {
        isTestMode = true;
    }

    /**
     * Set through preloadAd and the setters. While a listener is null, its events are dropped.
     */
    private IGameworksADPreloadListener preloadListener;
    private IGameworksADShowListener showListener;
    private IGameworksADRewardListener rewardListener;


    @Override
    public void handleSplashAdMsg(SplashAdData msg) {
        // Called by the splash service when a splash-mode ad finishes. Either way the showing flag
        // for that slot is cleared. retCode 0 is reported to showListener as success, and 1 or 2
        // as failure. Any other code sends no callback.
        if(msg.retCode == 0){
            // Slot type 9001 is the one showInstAd passes, and 9000 the one showVideoAd passes.
            if(msg.splashSlotType == 9001){
                inInstAdShowing = false;
            }else
                if(msg.splashSlotType == 9000){
                    inVideoAdShowing = false;
            }
            if(showListener != null){
                showListener.onShowSuccess("ok");
            }
        }else
            if(msg.retCode == 2 || msg.retCode == 1){
            if(msg.splashSlotType == 9001){
                inInstAdShowing = false;
            }else
                if(msg.splashSlotType == 9000){
                    inVideoAdShowing = false;
            }
            if(showListener != null){
                showListener.onShowFailed("fail", "error");
            }
        }
    }

    // SplashAd
    boolean inInstAdShowing = false;
    boolean inVideoAdShowing = false;
    private SplashAdDataService mSplashAdDataService;
    private SplashAdServiceConnection mSplashAdServiceConnection;
    /**
     * Does nothing before init. It marks the slot as showing, gives the service the app id,
     * placement id and slot type, and starts SplashAdContentActivity from currentActivity. If the
     * service is not yet connected, the activity still starts without those values.
     */
    private void CallSplashAdActivity(String app_id, String placement_id, int slotType) {
        if(!isInitialized){
            return;
        }


        if(slotType == 9001){
            inInstAdShowing = true;
        }else
        if(slotType == 9000){
            inVideoAdShowing = true;
        }

        if(mSplashAdDataService != null){
            mSplashAdDataService.setSplashAdProperty(app_id, placement_id, slotType, -1);
        }

        Intent intent = new Intent(currentActivity, SplashAdContentActivity.class);
        currentActivity.startActivity(intent);
    }

    @Override
    public void preloadAd(Activity activity, IGameworksADPreloadListener pListener) {
        preloadListener = pListener;
        if (getPriority("inst") >= 1 || getPriority("video") >= 1 || getPriority("banner") >= 1){
            reloadAd(activity);
        }
    }

    @Override
    public void reloadAd(final Activity activity) {
        if(currentActivity == null){
            return ;
        }

        if(!isInitialized){
            return;
        }

        //banner
        if (getPriority("banner") > 1 && !TextUtils.isEmpty(getBannerSceneID(getPluginName()))) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    if(videohandler != null) {
                        videohandler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                reloadBannerAdContent_Internal(activity, false);
                            }

                        }, 500);
                    }
                }
            }).start();
        }

        //inst
        if (getPriority("inst") > 1 && !TextUtils.isEmpty(getInstSceneID(getPluginName()))) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    if(insthandler != null) {
                        insthandler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                reloadInstAd(activity);
                            }
                        }, 1500);
                    }
                }
            }).start();
        }

        //video
        if (getPriority("video") > 1 && !TextUtils.isEmpty(getVideoSceneID(getPluginName()))) {

            new Thread(new Runnable() {
                @Override
                public void run() {
                    if (videohandler != null) {
                        videohandler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                reloadVideoAd(activity);
                            }
                        }, 5000);
                    }
                }
            }).start();
        }

    }

    @Override
    public void showAd(Activity activity, String adType) {
        if(currentActivity == null){
            return ;
        }

        if(!isInitialized){
            return;
        }

        if (adType.equals("inst")) {
            showInstAd(activity);
        }
        else if (adType.equals("video")) {
            showVideoAd(activity);
        }
    }

    /**
     * Read when the banner container is built and in showBanner. setBannerLayoutGravity only ever
     * stores TOP or BOTTOM here.
     */
    private int view_gravity = Gravity.BOTTOM;

    private RelativeLayout mBannerView;
    private FrameLayout mBannerContainer;

    private boolean isBannerShowing = false;
    @Override
    public void setBannerLayoutGravity(int gravity){
        if(gravity == Gravity.TOP){
            view_gravity = Gravity.TOP;
        }else{
            view_gravity = Gravity.BOTTOM;
        }
    }

    @Override
    public void showBanner(Activity activity) {
        if(currentActivity == null){
            return ;
        }

        if(!isInitialized){
            return;
        }

        if(isBannerShowing) {
            return;
        }
        currentActivity.runOnUiThread(new Runnable() {
            public void run() {
                if (mBannerView != null && mBannerController != null) {
                    GLog.Log("GWADSDK_aligame::BannerView SetVisible");

                    if(view_gravity != -1){
                        mBannerView.setGravity(view_gravity);
                    }
                    
                    mBannerController.showAd();
                    mBannerView.setVisibility(View.VISIBLE);
                    mBannerView.bringToFront();
                }else {
                    GLog.Log("GWADSDK_aligame::BannerView Reload and show");
                    reloadBannerAdContent_Internal(activity, true);
                }
            }
        });
    }

    @Override
    public void hideBanner(Activity activity) {
        if(currentActivity == null){
            return ;
        }

        if(!isInitialized){
            return;
        }

        currentActivity.runOnUiThread(new Runnable() {
            public void run() {
                if (mBannerView != null && mBannerController != null) {
                    mBannerView.setVisibility(View.GONE);
                }
                isBannerShowing = false;
            }
        });
    }

    @Override
    public void reloadBanner(final Activity activity) {
        currentActivity.runOnUiThread(new Runnable() {
            public void run() {
                reloadBannerAdContent_Internal(activity, false);
            }
        });
        
    }

    @Override
    public void showInstAd(final Activity activity) {
        activity.runOnUiThread(new Runnable() {
            public void run() {
                if(isInstAdSplash()){
                    CallSplashAdActivity(getAppid(getPluginName()), getInstSceneID(getPluginName()), 9001);
                }else {
                    if (mInstController != null && isInstAdAvaliable()) {
                        inInstAdShowing = true;
                        mInstController.showAd();
                    }else if(showListener != null){
                        inInstAdShowing = false;
                        showListener.onShowFailed("fail", "aligame inst ad not ready");
                    }
                }
            }
        });
    }

    @Override
    public void showVideoAd(final Activity activity) {
        activity.runOnUiThread(new Runnable() {
            public void run() {
                if(isVideoAdSplash()){
                    CallSplashAdActivity(getAppid(getPluginName()), getVideoSceneID(getPluginName()), 9000);
                }else {
                    if (mVideoController != null && isVideoAdAvaliable()) {
                        inVideoAdShowing = true;
                        mVideoController.showAd();
                    } else if (showListener != null) {
                        inVideoAdShowing = false;
                        showListener.onShowFailed("fail", "aligame video ad not ready");
                    }
                }
            }
        });
    }

    private IGameworksADBannerListener bannerListener;

    @Override
    public void setBannerListener(IGameworksADBannerListener plistener) {
        bannerListener = plistener;
    }

    @Override
    public void setAdListener(IGameworksADShowListener plistener) {
        showListener = plistener;
    }

    @Override
    public void setAdRewardListener(IGameworksADRewardListener plistener) {
        rewardListener = plistener;
    }

    /**
     * Set only by the init success callback, and cleared by init failure and onActivityDestroy. It
     * gates reloadAd, showAd, the banner methods and CallSplashAdActivity.
     */
    private boolean isInitialized = false;

    @Override
    public void onActivityStart(Activity pActivity) {

    }

    @Override
    public void onActivityStop(Activity pActivity) {

    }

    @Override
    public void onActivityPause(Activity pActivity) {

    }

    @Override
    public void onActivityResume(Activity pActivity) {

    }

    @Override
    public void onActivityDestroy(Activity pActivity) {
        isInitialized = false;
        pActivity.runOnUiThread(new Runnable() {
            public void run()
            {
                //关闭Banner广告
                if(mBannerController != null){
                    mBannerController.closeAd();
                    mBannerController = null;
                }
                //销毁视频广告
                if(mVideoController != null){
                    mVideoController.destroyAd();
                }
                //销毁全屏广告
                if(mInstController != null) {
                    mInstController.cancelAd();
                }

                if (mSplashAdServiceConnection != null) {
                    currentActivity.unbindService(mSplashAdServiceConnection);
                }
            }
        });
    }

    /**
     * The binder is cast to SplashAdDataService.LocalBinder to reach the service object directly.
     * On disconnect the reference is set to null, so CallSplashAdActivity skips
     * setSplashAdProperty.
     */
    public class SplashAdServiceConnection implements ServiceConnection {

        @Override
        public void onServiceConnected(ComponentName componentName, IBinder service) {
            GLog.Log("GWADSDK_aligame::SplashAdServiceConnection->onServiceConnected");
            SplashAdDataService.LocalBinder localBinder = (SplashAdDataService.LocalBinder) service;
            mSplashAdDataService = localBinder.getService();
            mSplashAdDataService.bindMasterActivity(GWADSDK_aligame.this);
        }

        @Override
        public void onServiceDisconnected(ComponentName componentName) {
            mSplashAdDataService = null;
        }
    }
}
