package com.brineria.gameworks_adsdk.gwadsdk_aligame;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;

/**
 * Carries a splash-mode show between GWADSDK_aligame and SplashAdContentActivity: the adapter sets
 * the ad's properties, the activity reads them and hands back its result, which goes to the
 * adapter's callback. Both bind it in this process.
 */
public class SplashAdDataService extends Service {

    public interface SplashAdCallback {
        void handleSplashAdMsg(SplashAdData msg);
    }

    public class LocalBinder extends Binder {
        public SplashAdDataService getService() {
            return SplashAdDataService.this;
        }
    }

    private final IBinder mBinder = new LocalBinder();
    private final SplashAdData mSplashAdData = new SplashAdData();
    private SplashAdCallback mCallback;

    @Override
    public IBinder onBind(Intent intent) {
        return mBinder;
    }

    public void bindMasterActivity(SplashAdCallback callback) {
        mCallback = callback;
    }

    public void setSplashAdProperty(String appId, String placementId, int slotType, int retCode) {
        mSplashAdData.appId = appId;
        mSplashAdData.placementId = placementId;
        mSplashAdData.splashSlotType = slotType;
        mSplashAdData.retCode = retCode;
    }

    public SplashAdData getSplashAdData() {
        return mSplashAdData;
    }

    /**
     * The activity's result: 0 shown and closed, 1 failed. The bound callback hears it.
     */
    public void sendSplashAdResult(int retCode) {
        mSplashAdData.retCode = retCode;
        if (mCallback != null) {
            mCallback.handleSplashAdMsg(mSplashAdData);
        }
    }
}
