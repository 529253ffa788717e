/*
 * The activity binds to SplashAdDataService in onCreate and does nothing else until the binder
 * arrives; only then does it read the shared SplashAdData and start the load. One SplashAdListener
 * serves both slot types. When the SDK reports the ad ready, the listener shows it at once. A
 * close or an error goes back through the service's sendSplashAdResult, and then the activity
 * finishes. The result reaches the adapter's callback only while the service is still bound, and
 * onDestroy releases that binding.
 */
package com.brineria.gameworks_adsdk.gwadsdk_aligame;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;

import cn.sirius.nga.NGASDK;
import cn.sirius.nga.NGASDKFactory;
import cn.sirius.nga.properties.NGAInsertListener;
import cn.sirius.nga.properties.NGAInsertProperties;
import cn.sirius.nga.properties.NGAVideoListener;
import cn.sirius.nga.properties.NGAVideoProperties;
import cn.sirius.nga.properties.NGAdController;

import com.brineria.gameworks_adsdk.utils.GLog;

/**
 * Shows one splash-mode ad: takes its properties from the bound SplashAdDataService, loads that
 * slot (9001 inst, 9000 video), shows it when ready, hands back retCode 0 on close or 1 on an
 * error, then finishes.
 */
public class SplashAdContentActivity extends Activity {

    /**
     * Null before onServiceConnected and again after onServiceDisconnected; finishWith checks it,
     * so a result that arrives without a binding is skipped instead of throwing.
     */
    private SplashAdDataService mSplashAdDataService;

    private final ServiceConnection mConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName componentName, IBinder service) {
            mSplashAdDataService = ((SplashAdDataService.LocalBinder) service).getService();
            // The load starts here rather than in onCreate because the ad's ids can only be read
            // once the binder has arrived.
            loadSplashAd(mSplashAdDataService.getSplashAdData());
        }

        @Override
        public void onServiceDisconnected(ComponentName componentName) {
            mSplashAdDataService = null;
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // BIND_AUTO_CREATE creates the service if it is not running; the connection answers later,
        // so onCreate starts nothing itself.
        bindService(new Intent(this, SplashAdDataService.class), mConnection, Context.BIND_AUTO_CREATE);
    }

    @Override
    protected void onDestroy() {
        // Undoes the bindService from onCreate; without it the connection would stay registered
        // after the activity is gone.
        unbindService(mConnection);
        super.onDestroy();
    }

    private void loadSplashAd(SplashAdData data) {
        GLog.Log("SplashAdContentActivity::loadSplashAd slot " + data.splashSlotType);
        SplashAdListener listener = new SplashAdListener();
        NGASDK ngasdk = NGASDKFactory.getNGASDK();
        // Only 9001 and 9000 start a load; any other slot type loads nothing, so no listener
        // callback follows.
        if (data.splashSlotType == 9001) {
            NGAInsertProperties properties = new NGAInsertProperties(this, data.appId, data.placementId);
            properties.setListener(listener);
            ngasdk.loadAd(properties);
        } else if (data.splashSlotType == 9000) {
            NGAVideoProperties properties = new NGAVideoProperties(this, data.appId, data.placementId);
            properties.setListener(listener);
            ngasdk.loadAd(properties);
        }
    }

    /**
     * Sends the result before finish() so the adapter hears it while this activity still exists;
     * with no bound service, only finish runs.
     */
    private void finishWith(int retCode) {
        if (mSplashAdDataService != null) {
            mSplashAdDataService.sendSplashAdResult(retCode);
        }
        finish();
    }

    /**
     * A single listener implements both SDK listener interfaces, so the same callbacks report back
     * whichever slot was loaded; request, show, click and completion are left unreported.
     */
    private class SplashAdListener implements NGAInsertListener, NGAVideoListener {
        @Override
        public void onRequestAd() {
        }

        @Override
        public <T extends NGAdController> void onReadyAd(T controller) {
            controller.showAd();
        }

        @Override
        public void onShowAd() {
        }

        @Override
        public void onClickAd() {
        }

        @Override
        public void onCompletedAd() {
        }

        @Override
        public void onCloseAd() {
            finishWith(0);
        }

        @Override
        public void onErrorAd(int errorCode, String message) {
            GLog.LogError("SplashAdContentActivity::onErrorAd " + errorCode + ", " + message);
            finishWith(1);
        }
    }
}
