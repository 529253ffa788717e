/*
 * Stand-in for the NGA ad SDK's banner ad request (an ad service, not in this repository): the
 * banner shows in the given container.
 */
package cn.sirius.nga.properties;

import android.app.Activity;
import android.view.ViewGroup;

public class NGABannerProperties extends NGAdProperties {
    private final ViewGroup container;

    public NGABannerProperties(Activity activity, String appId, String posId, ViewGroup container) {
        super(activity, appId, posId);
        this.container = container;
    }

    public void setListener(NGABannerListener listener) {
        this.listener = listener;
    }

    @Override
    public NGAdController createController() {
        return new NGABannerController(activity, container, (NGABannerListener) listener);
    }
}
