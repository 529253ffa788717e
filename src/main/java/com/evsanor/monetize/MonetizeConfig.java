/*
 * Holds Monetize's settings as an immutable object. The Builder collects values through chained
 * setters, and build copies them into final fields once, so later changes to the Builder do not
 * reach a config already built. Ids left unset stay null, and both flags default to false.
 */
package com.evsanor.monetize;

/**
 * Description :
 * Monetize 配置，由 Builder 创建，Monetize.init 读取
 */
public class MonetizeConfig {

  private final String mAppId;
  private final String mAppName;
  private final boolean mUseTextureView;
  private final boolean mDebug;

  private MonetizeConfig(Builder builder) {
    mAppId = builder.mAppId;
    mAppName = builder.mAppName;
    mUseTextureView = builder.mUseTextureView;
    mDebug = builder.mDebug;
  }

  public String getAppId() {
    return mAppId;
  }

  public String getAppName() {
    return mAppName;
  }

  public boolean isUseTextureView() {
    return mUseTextureView;
  }

  public boolean isDebug() {
    return mDebug;
  }

  public static class Builder {
    private String mAppId;
    private String mAppName;
    private boolean mUseTextureView = false;
    private boolean mDebug = false;

    public Builder appId(String appId) {
      mAppId = appId;
      return this;
    }

    public Builder appName(String appName) {
      mAppName = appName;
      return this;
    }

    public Builder useTextureView(boolean useTextureView) {
      mUseTextureView = useTextureView;
      return this;
    }

    public Builder debug(boolean debug) {
      mDebug = debug;
      return this;
    }

    /**
     * Each call makes a new config from the Builder's current values, so one Builder can build
     * several configs.
     */
    public MonetizeConfig build() {
      return new MonetizeConfig(this);
    }
  }
}
