/*
 * Stand-in for the NGA ad SDK's video ad controller (an ad service, not in this repository): a
 * show plays to its end and closes at once.
 */
package cn.sirius.nga.properties;

public class NGAVideoController implements NGAdController {
    private NGAVideoListener listener;

    NGAVideoController(NGAVideoListener listener) {
        this.listener = listener;
    }

    @Override
    public void showAd() {
        if (listener != null) {
            listener.onShowAd();
            listener.onCompletedAd();
            listener.onCloseAd();
        }
    }

    /**
     * Releases the ad: later shows do nothing.
     */
    public void destroyAd() {
        listener = null;
    }
}
