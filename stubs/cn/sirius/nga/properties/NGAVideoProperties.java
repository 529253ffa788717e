/*
 * Stand-in for the NGA ad SDK's video ad request (an ad service, not in this repository).
 */
package cn.sirius.nga.properties;

import android.app.Activity;

public class NGAVideoProperties extends NGAdProperties {
    public NGAVideoProperties(Activity activity, String appId, String posId) {
        super(activity, appId, posId);
    }

    public void setListener(NGAVideoListener listener) {
        this.listener = listener;
    }

    @Override
    public NGAdController createController() {
        return new NGAVideoController((NGAVideoListener) listener);
    }
}
