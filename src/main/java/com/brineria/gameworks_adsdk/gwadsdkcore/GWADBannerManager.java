package com.brineria.gameworks_adsdk.gwadsdkcore;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

/**
 * Puts the adapters' banner containers on screen, over the game's own views.
 */
public class GWADBannerManager {
    private static final GWADBannerManager sInstance = new GWADBannerManager();

    public static GWADBannerManager GetInstance() {
        return sInstance;
    }

    /**
     * Adds the view to the activity's content root, after (so above) what is there.
     */
    public void addViewToRoot(Activity activity, View view, ViewGroup.LayoutParams params) {
        activity.addContentView(view, params);
    }
}
