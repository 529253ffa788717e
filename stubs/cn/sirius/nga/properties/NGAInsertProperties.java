/*
 * Stand-in for the NGA ad SDK's inst (insert) ad request (an ad service, not in this repository).
 */
package cn.sirius.nga.properties;

import android.app.Activity;

public class NGAInsertProperties extends NGAdProperties {
    public NGAInsertProperties(Activity activity, String appId, String posId) {
        super(activity, appId, posId);
    }

    public void setListener(NGAInsertListener listener) {
        this.listener = listener;
    }

    @Override
    public NGAdController createController() {
        return new NGAInsertController((NGAInsertListener) listener);
    }
}
