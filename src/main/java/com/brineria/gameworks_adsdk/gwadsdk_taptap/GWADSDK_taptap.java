/*
 * Adapts a rewarded-video ad library to the plugin template, serving both the interstitial
 * ("inst") and rewarded ("video") slots with RewardedVideo objects, while every banner method does
 * nothing. initComponents must run first: it stores the activity and sets the initialized flag
 * that the readiness and show checks require. preloadAd then builds each ad and its listener from
 * the plugin's appid, scene ids and priorities. Those listeners forward load and close results to
 * the preload, show and reward listeners set by the caller, and schedule reloadAd after each close
 * or error. reloadAd waits five seconds and reloads any ad that is not loaded.
 */
package com.brineria.gameworks_adsdk.gwadsdk_taptap;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.brineria.gameworks_adsdk.gwadsdkcore.BaseGameworksAdTemplate;
import com.brineria.gameworks_adsdk.gwadsdkcore.IGameworksADBannerListener;
import com.brineria.gameworks_adsdk.gwadsdkcore.IGameworksADPreloadListener;
import com.brineria.gameworks_adsdk.gwadsdkcore.IGameworksADRewardListener;
import com.brineria.gameworks_adsdk.gwadsdkcore.IGameworksADShowListener;
import com.brineria.gameworks_adsdk.gwadsdkcore.IGameworksADTemplate;
import com.brineria.gameworks_adsdk.gwadsdkcore.IGameworksAdEventTrackListener;
import com.brineria.gameworks_adsdk.utils.GLog;
import com.evsanor.monetize.Monetize;
import com.evsanor.monetize.MonetizeConfig;
import com.evsanor.monetize.RewardedVideo;

public class GWADSDK_taptap extends BaseGameworksAdTemplate implements IGameworksADTemplate
{
    public static final String ADSRV_MARK = "taptap";
    public static final String ADSRV_VERSION = "0.0.4";
	
	/**
	 * Set only by initComponents; preloadAd and the listeners use it to create and reload ads, so
	 * it is null until initComponents has run.
	 */
	Activity 			   currentActivity=null;
	/**
	 * Read only inside initComponents, so enableTestMode has effect only when called before it.
	 */
	private boolean        isDebugMode = false;
	/**
	 * True only after init ran with a non-empty appid other than "0"; the readiness and show
	 * methods all require it.
	 */
	private boolean		   isComponentsInitialized = false;

	private RewardedVideo rewardedVideo;
	/**
	 * The interstitial slot is also a RewardedVideo, created from the inst scene id.
	 */
	private RewardedVideo instAdVideo;
	
	private IGameworksADShowListener showListener;
	private IGameworksADPreloadListener preloadListener;
	private IGameworksADRewardListener rewardListener;
	/**
	 * Shared by both ad listeners: each error spends one retry and each successful load resets it
	 * to 5.
	 */
	private int retryCount = 5;

	@Override
	public synchronized void initComponents(Activity activity) {
		currentActivity = activity;
		//初始化 SDK
		String tAppID = getAppid(getPluginName());

		GLog.Log(String.format("GWADSDK_taptap::initComponents: Init taptap using appid:%s",tAppID));

		// With an empty appid or "0", the library is not initialized, both availability checks
		// return false, and show calls report failure.
		if(!TextUtils.isEmpty(tAppID) && !TextUtils.equals(tAppID,"0")){
			MonetizeConfig config = new MonetizeConfig.Builder()
					.appId(tAppID)
					.appName(getAppName(activity))
					.useTextureView(false)
					.debug(isDebugMode)
					.build();
			Monetize.init(currentActivity.getApplicationContext(), config);
			isComponentsInitialized = true;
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
		return isInstAdReady(); 
	}

	@Override
	public boolean isVideoAdAvaliable() {
		return isVideoReady(); 
	}

	@Override
	public boolean isBannerAdAvaliable() {
		return false; 
	}
	
	//////////////////////////////////////////////////////////////////////////
	private static  synchronized String getAppName(Context context){
        String tAppName = "AppName";
        try {
            PackageManager pm = context.getPackageManager();
            PackageInfo packageInfo = pm.getPackageInfo(context.getPackageName(), 0);
            int labelRes = packageInfo.applicationInfo.labelRes;
            tAppName = context.getResources().getString(labelRes);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return tAppName;
    }
	
	@Override
	public int getPriority(String adtype) {
		// Any other adtype returns 0; 10, 10 and 0 are the defaults passed to the base-class
		// priority lookups.
		int nRet = 0 ;
		
		if(adtype.equals("inst")){
			nRet = this.getInstAdPriority(getPluginName(),10);
		}else if(adtype.equals("video")){
			nRet = this.getVideoAdPriority(getPluginName(),10);
		}else if(adtype.equals("banner")){
			nRet = this.getBannerAdPriority(getPluginName(),0);
		}
		
		return nRet;
	}

	@Override
	public void enableTestMode() {
		isDebugMode = true;
	}

	/**
	 * Returns 0 for null or non-numeric text, which preloadAd treats as no scene configured.
	 */
	private static int IntParse(String t){
		int nRet = 0;
		try{nRet = Integer.parseInt(t);}catch (Exception e){}

		return nRet;
	}

	@Override
	public void preloadAd(Activity activity, IGameworksADPreloadListener pListener) {
		preloadListener = pListener;

		String tAppID = getAppid(getPluginName());
		
		// The preload listener is already stored, but no ad object is created when the appid is
		// empty or the string "null".
		if(TextUtils.isEmpty(tAppID) || TextUtils.equals(tAppID,"null")){
			GLog.LogWarning("GWADSDK_taptap::preloadAd: appid is null.Exit");
			return;
		}

		// A priority above 1 enables an ad type; a priority of 0 or 1 skips it.
		if( getPriority("inst")>1
				|| getPriority("video")>1){

			int tInstId = IntParse(getInstSceneID(getPluginName()));
			int tRewardId = IntParse(getVideoSceneID(getPluginName()));

			// Needs both an enabled priority and a positive scene id; a scene id such as "abc"
			// parses to 0 and the slot stays null.
			if(getPriority("inst")>1 && tInstId>0) {
				instAdVideo = Monetize.getRewardedVideoInstance(currentActivity,tInstId);
				instAdVideo.setRewardedVideoListener(new RewardedVideo.RewardedVideoListener() {
					@Override
					public void onRewardedVideoLoaded() {
						GLog.LogWarning("GWADSDK_taptap::缓存成功,有可播放的广告");
						// An interstitial load is reported to the preload listener as a video load
						// as well as an inst load.
						if(preloadListener!=null){
							preloadListener.onPreloadSuccess(ADSRV_MARK);
							preloadListener.onVideoADLoaded(ADSRV_MARK);
							preloadListener.onInstADLoaded(ADSRV_MARK);
						}
						retryCount = 5;
					}

					@Override
					public void onRewardedVideoPlayed() {

					}

					@Override
					public void onRewardedVideoClosed(boolean isRewarded) {
						// A close without the reward flag counts as a show failure; interstitial
						// closes never call the reward listener.
						if(isRewarded){
							if(showListener!=null){
								showListener.onShowSuccess(ADSRV_MARK);
							}

							if(showListener!=null){
								showListener.onADClose(ADSRV_MARK);
							}
						}else{
							if(showListener!=null){
								showListener.onShowFailed(ADSRV_MARK,"广告没播放完毕就退出，回调失败！");
							}
						}
						// Queues a reload after every close so the next show has an ad ready.
						reloadAd(currentActivity);
					}

					@Override
					public void onRewardedVideoError(int code, String message) {
						GLog.LogError(String.format("GWADSDK_taptap onRewardedVideoError 0x%x, %s",code,getErrorMessage(code)));
						// Starting at 5, five errors in a row bring the count to 0; after that,
						// further errors only log until a load resets it.
						if(retryCount>0){
							retryCount--;
							reloadAd(currentActivity);
						}
					}
				});
				instAdVideo.load();
			}

			if(getPriority("video")>1 && tRewardId>0) {
				rewardedVideo = Monetize.getRewardedVideoInstance(currentActivity, tRewardId);
				rewardedVideo.setRewardedVideoListener(new RewardedVideo.RewardedVideoListener() {
					@Override
					public void onRewardedVideoLoaded() {
						GLog.LogWarning("GWADSDK_taptap::缓存成功,有可播放的广告");
						if(preloadListener!=null){
							preloadListener.onPreloadSuccess(ADSRV_MARK);
							preloadListener.onVideoADLoaded(ADSRV_MARK);
						}
						retryCount = 5;
					}

					@Override
					public void onRewardedVideoPlayed() {

					}

					@Override
					public void onRewardedVideoClosed(boolean isRewarded) {
						if(isRewarded){
							if(showListener!=null){
								showListener.onShowSuccess(ADSRV_MARK);
							}

							if(showListener!=null){
								showListener.onADClose(ADSRV_MARK);
							}

							// The reward listener fires after the show listener's success and
							// close callbacks.
							if(rewardListener!=null){
								rewardListener.onADRewardSuccess(ADSRV_MARK);
							}
						}else{
							if(showListener!=null){
								showListener.onShowFailed(ADSRV_MARK,"广告没播放完毕就退出，回调失败！");
							}

							if(rewardListener!=null){
								rewardListener.onADRewardFailed("fail","reward not complete");
							}
						}
						reloadAd(currentActivity);
					}

					@Override
					public void onRewardedVideoError(int code, String message) {
						GLog.LogError(String.format("GWADSDK_taptap onRewardedVideoError 0x%x, %s",code,getErrorMessage(code)));
						if(retryCount>0){
							retryCount--;
							reloadAd(currentActivity);
						}
					}
				});
				rewardedVideo.load();
			}
		}
	}

	/**
	 * Prefixes the code and appends a description for the five listed codes; any other code gets
	 * only the prefix.
	 */
	private static String getErrorMessage(int status) {
		StringBuilder sb = new StringBuilder();
		sb.append("TAPDB广告返回了一个错误，错误代码 " + status);
		switch (status) {
			case 17:
				sb.append("无效广告");
				break;
			case 32:
				sb.append("仍在加载中");
				break;
			case 33:
				sb.append("尚未加载广告");
				break;
			case 35:
				sb.append("内部错误");
				break;
			case 48:
				sb.append("缺少权限");
				break;
			default:
				break;
		}
		return sb.toString();
	}

	/////////////////////////////////////////////////////////////////////////////////
	private boolean isInstAdReady(){
		if(isComponentsInitialized && instAdVideo!=null){
			return instAdVideo.isLoaded();
		}
		return false;
	}
	
	private boolean isVideoReady(){
		if(isComponentsInitialized && rewardedVideo!=null){
			return rewardedVideo.isLoaded();
		}
		return false;
	}


	@Override
	public void reloadAd(final Activity activity) {
		// Waits 5000 ms, then re-reads the appid and scene ids. Only instances created by
		// preloadAd are touched, and an ad that is already loaded is left alone.
		RunDelayAction(5000, new Runnable() {
			@Override
			public void run() {
				String tAppID = getAppid(getPluginName());

				if(!(TextUtils.isEmpty(tAppID) || TextUtils.equals(tAppID,"null"))){
					String tRewardId = getVideoSceneID(getPluginName());

					if(rewardedVideo!=null
							&& !TextUtils.isEmpty(tRewardId)
							&& !TextUtils.equals(tRewardId,"null")
							&& !TextUtils.equals(tRewardId,"0")){
						if(!rewardedVideo.isLoaded()){
							rewardedVideo.load();
						}
					}

					String tInstAdId = getInstSceneID(getPluginName());
					if(instAdVideo!=null
							&& !TextUtils.isEmpty(tInstAdId)
							&& !TextUtils.equals(tInstAdId,"null")
							&& !TextUtils.equals(tInstAdId,"0")){
						if(!instAdVideo.isLoaded()){
							instAdVideo.load();
						}
					}
				}
			}
		});
	}

	@Override
	public void showAd(Activity activity, String adType) {
		 // Any other adType is ignored without a listener callback.
		 if(adType.equals("inst")){
			showInstAd(activity);
		}else if(adType.equals("video")){
			showVideoAd(activity);
		}
	}

	@Override
	public void setBannerLayoutGravity(int gravity) {

	}

	@Override
	public void showBanner(Activity activity) {

	}

	@Override
	public void hideBanner(Activity activity) {

	}

	@Override
	public void reloadBanner(Activity activity) {

	}

	@Override
	public void showInstAd(Activity activity) {
		if(isComponentsInitialized && instAdVideo!=null){
			// isLoaded is checked again on the UI thread right before show, and a miss is reported
			// through onShowFailed.
			activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if(instAdVideo.isLoaded()){
					instAdVideo.show();
				}else{
					if(showListener!=null){
						showListener.onShowFailed(ADSRV_MARK,"inst video not loaded.");
					}
				}
			  }
			});
		}else{
			// Reached when initComponents did not initialize the library or preloadAd never
			// created the interstitial.
			if(showListener!=null){
				showListener.onShowFailed("fail","inst video not ready");
			}
		}
	}

	@Override
	public void showVideoAd(Activity activity) {
		if(isComponentsInitialized && rewardedVideo!=null){
			activity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					if(rewardedVideo.isLoaded()){
						rewardedVideo.show();
					}else{
						if(showListener!=null){
							showListener.onShowFailed(ADSRV_MARK,"rewardad not loaded.");
						}
					}
				}
			});
		}else{
			if(showListener!=null){
				showListener.onShowFailed("fail","rewardad not ready");
			}
		}
	}

	@Override
	public void setBannerListener(IGameworksADBannerListener plistener) {

	}

	@Override
	public void setAdListener(IGameworksADShowListener plistener) {
		// Listeners are read when each callback fires, so replacing one redirects later events.
		showListener = plistener;
	}

	@Override
	public void setAdRewardListener(IGameworksADRewardListener plistener) {
		rewardListener = plistener;
	}


	@Override
	public void setAdEventTrackListener(IGameworksAdEventTrackListener pListener) {

	}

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
		// After this, readiness is false and the show methods report failure until preloadAd runs
		// again, and a pending reloadAd skips both slots.
		instAdVideo = null;
		rewardedVideo = null;
	}
}
