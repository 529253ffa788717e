/*
 * Stand-in for what the NGA ad SDK's ad properties share (an ad service, not in this repository):
 * the activity, the position id and the listener of one load; no app id is checked here.
 */
package cn.sirius.nga.properties;

import android.app.Activity;

public abstract class NGAdProperties {
    final Activity activity;
    private final String posId;
    NGAdListener listener;

    NGAdProperties(Activity activity, String appId, String posId) {
        this.activity = activity;
        this.posId = posId;
    }

    public String getPosId() {
        return posId;
    }

    public NGAdListener getListener() {
        return listener;
    }

    /**
     * The controller of a ready ad of this type.
     */
    public abstract NGAdController createController();
}
