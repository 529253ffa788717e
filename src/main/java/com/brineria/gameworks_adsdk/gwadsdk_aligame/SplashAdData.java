package com.brineria.gameworks_adsdk.gwadsdk_aligame;

/**
 * One splash-mode show: the ids to load, the slot type (9001 inst, 9000 video) and its result
 * (-1 not shown yet, 0 shown and closed, 1 failed).
 */
public class SplashAdData {
    public String appId;
    public String placementId;
    public int splashSlotType;
    public int retCode = -1;
}
