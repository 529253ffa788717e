/*
 * Public entry point of the SDK: init copies the config into the MonetizeManager singleton and
 * runs its initialize, and getRewardedVideoInstance hands out rewarded-video objects only after
 * that has succeeded. init is synchronized and returns early on repeat calls, so the first
 * successful config stays in effect.
 */
package com.evsanor.monetize;

import monetize.sdk.core.util.Logger;
import monetize.sdk.core.util.SdkUtils;

import android.app.Activity;
import android.content.Context;

/**
 * Description :
 * Monetize 主入口
 */

public class Monetize {

  public static final String TAG = "Monetize";

  /**
   * SDK初始化
   * 必须要先初始化才能使用之后的功能
   *
   * @param context app上下文
   * @param config  配置
   */
  public static synchronized void init(Context context, MonetizeConfig config) {
    // The flag is set only at the end of a successful initialize, so after an init that threw, a
    // later call runs again with its own config.
    if (MonetizeManager.INSTANCE.isInitialized()) {
      Logger.logTagged(TAG, "EvsaNor Monetize SDK has been initialized.");
      return;
    }

    SdkUtils.requireNonNull(context, "Context could not be null");
    SdkUtils.requireNonNull(config, "Config could not be null");

    // The singleton keeps the application context, not the context that was passed in.
    MonetizeManager.INSTANCE.setApplicationContext(context.getApplicationContext());
    MonetizeManager.INSTANCE.setAppId(config.getAppId());
    MonetizeManager.INSTANCE.setAppName(config.getAppName());
    MonetizeManager.INSTANCE.useTextureView(config.isUseTextureView());
    MonetizeManager.INSTANCE.debug(config.isDebug());

    // 执行初始化
    MonetizeManager.INSTANCE.initialize();
  }

  /**
   * 获取激励视频实例
   *
   * @param context Activity 上下文
   * @param slotId  广告位 ID
   * @return 返回激励视频实例
   */
  public static RewardedVideo getRewardedVideoInstance(Context context, int slotId) {
    // 如果 Monetize 还未初始化则抛出异常
    if (!MonetizeManager.INSTANCE.isInitialized()) {
      Logger.logTagged(TAG, "Monetize must be initialized first.");
      throw new IllegalStateException("Monetize must be initialized first.");
    }

    SdkUtils.requireNonNull(context, "Context could not be null");
    // Rewarded video requires an Activity; any other Context, such as the application context, is
    // rejected with IllegalStateException after the null check.
    if (!(context instanceof Activity)) {
      throw new IllegalStateException("Context must be an instance of activity.");
    }

    return MonetizeManager.INSTANCE.getRewardedVideoInstance(context, slotId);
  }
}
