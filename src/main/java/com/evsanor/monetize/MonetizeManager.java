/*
 * Enum singleton holding the SDK's app id, app name, application context and the TextureView and
 * debug flags, filled by setters before initialize runs. initialize checks that PermissionActivity
 * is declared in the manifest, registers the two download services, sets the log level, starts the
 * core SDK and the event reporter, and only then sets the initialized flag. Rewarded videos are
 * built from the stored app id and TextureView flag.
 */
package com.evsanor.monetize;

import monetize.sdk.core.ad.RewardedVideoImpl;
import monetize.sdk.core.util.Logger;
import monetize.sdk.core.util.SdkUtils;
import monetize.sdk.core.util.event.EventReporter;

import android.annotation.SuppressLint;
import android.content.ComponentName;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;

import com.evsanor.monetize.common.apkdownload.internal.service.DownloadNotificationService;
import com.evsanor.monetize.common.apkdownload.internal.service.DownloadService;
import com.evsanor.monetize.common.permission.PermissionActivity;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Description :
 * Monetize 管理者，创建广告实例
 */
@SuppressLint("StaticFieldLeak")
public enum MonetizeManager {

  INSTANCE;

  /**
   * Static, so shared by the whole process; in this code it is set once initialize finishes
   * without throwing and is never cleared.
   */
  public static final AtomicBoolean mIsInitialized = new AtomicBoolean(false);
  // SDK 应用 ID
  public String mAppId;
  // SDK 应用名字
  public String mAppName;
  // 上下文
  public Context mApplicationContext;
  // 是否使用 TextureView
  public boolean mUseTextureView = false;
  // 是否使用 debug
  public boolean mIsDebug = false;

  /**
   * SDK 初始化
   */
  public synchronized void initialize() {
    //检测PermissionActivity
    String expectedStubActivityName = PermissionActivity.class.getName();

    ActivityInfo activityInfo = null;

    PackageManager pm = mApplicationContext.getPackageManager();
    if (pm != null) {
      ComponentName componentName =
          new ComponentName(mApplicationContext, expectedStubActivityName);
      try {
        // A NameNotFoundException leaves activityInfo null, which the check below turns into an
        // IllegalStateException.
        activityInfo = pm.getActivityInfo(componentName, PackageManager.GET_ACTIVITIES);
      } catch (PackageManager.NameNotFoundException e) {
        // Ignore
      }
    }

    if (activityInfo == null) {
      throw new IllegalStateException(expectedStubActivityName
          + " is not declared in the AndroidManifest.xml.");
    }

    // These steps run only after the manifest check passes, so a missing PermissionActivity stops
    // initialization before any service is registered.
    SdkUtils.registerService(mApplicationContext, DownloadNotificationService.class.getName());
    SdkUtils.registerService(mApplicationContext, DownloadService.class.getName());

    // 根据 debug 设置日志级别
    Logger.level = mIsDebug ? 3 : 1;
    // The logger level is already set when the core SDK and event reporter start: 3 with debug, 1
    // without.
    SdkUtils.initSdk(mApplicationContext);
    EventReporter.INSTANCE.init(mApplicationContext);

    // Set last: if any earlier step throws, the SDK stays uninitialized and Monetize.init may be
    // called again.
    mIsInitialized.set(true);
  }

  /**
   * 是否初始化
   */
  public synchronized boolean isInitialized() {
    // Synchronized like initialize on the same instance, so a caller reading the flag waits while
    // an initialization is running.
    return mIsInitialized.get();
  }

  /**
   * 设置应用上下文
   *
   * @param context 上下文
   */
  public void setApplicationContext(Context context) {
    this.mApplicationContext = context;
  }

  /**
   * 获取应用上下文
   */
  public Context getApplicationContext() {
    return mApplicationContext;
  }

  /**
   * 设置应用 ID
   *
   * @param appId 应用ID
   */
  public void setAppId(String appId) {
    this.mAppId = appId;
  }

  /**
   * 获取设置的应用ID
   *
   * @return 应用ID
   */
  public String getAppId() {
    return mAppId;
  }

  /**
   * 设置应用名字
   *
   * @param appName 应用名字
   */
  public void setAppName(String appName) {
    this.mAppName = appName;
  }

  /**
   * 获取应用名字
   *
   * @return 返回应用名字
   */
  public String getAppName() {
    return mAppName;
  }

  /**
   * 是否使用 TextureView
   *
   * @param useTextureView boolean 是否使用
   */
  public void useTextureView(boolean useTextureView) {
    this.mUseTextureView = useTextureView;
  }

  /**
   * 是否使用 TextureView
   *
   * @return boolean 是否使用
   */
  public boolean isUseTextureView() {
    return mUseTextureView;
  }

  public void debug(boolean isDebug) {
    this.mIsDebug = isDebug;
  }

  public boolean isDebug() {
    return mIsDebug;
  }

  /**
   * 获取激励视频实例
   *
   * @param slotId 广告位 ID
   * @return 返回激励视频实例
   */
  public RewardedVideo getRewardedVideoInstance(Context activity, int slotId) {
    // Builds a new RewardedVideoImpl on each call, reading the app id and TextureView flag as they
    // are at that moment; nothing is cached.
    return new RewardedVideoImpl(activity, mAppId, slotId, mUseTextureView);
  }
}
