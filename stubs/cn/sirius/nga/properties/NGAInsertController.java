/*
 * Stand-in for the NGA ad SDK's inst (insert) ad controller (an ad service, not in this
 * repository): a show is seen and closed at once.
 */
package cn.sirius.nga.properties;

public class NGAInsertController implements NGAdController {
    private NGAInsertListener listener;

    NGAInsertController(NGAInsertListener listener) {
        this.listener = listener;
    }

    @Override
    public void showAd() {
        if (listener != null) {
            listener.onShowAd();
            listener.onCloseAd();
        }
    }

    /**
     * Releases the ad: later shows do nothing.
     */
    public void cancelAd() {
        listener = null;
    }
}
