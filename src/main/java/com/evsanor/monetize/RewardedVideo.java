/*
 * Describes a rewarded video slot that is used as load and then show; results come back through
 * the listener set beforehand, and isLoaded lets a caller check readiness before show.
 */
package com.evsanor.monetize;

/**
 * Description :
 * 激励视频广告位，由 Monetize.getRewardedVideoInstance 创建
 */
public interface RewardedVideo {

  void setRewardedVideoListener(RewardedVideoListener listener);

  /**
   * 加载广告，结果回调 onRewardedVideoLoaded 或 onRewardedVideoError
   */
  void load();

  boolean isLoaded();

  /**
   * 播放已加载的广告；未加载时回调 onRewardedVideoError
   */
  void show();

  interface RewardedVideoListener {
    void onRewardedVideoLoaded();

    void onRewardedVideoPlayed();

    void onRewardedVideoClosed(boolean isRewarded);

    void onRewardedVideoError(int code, String message);
  }
}
