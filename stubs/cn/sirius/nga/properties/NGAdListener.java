/*
 * Stand-in for the NGA ad SDK's listener callbacks (an ad service, not in this repository).
 */
package cn.sirius.nga.properties;

public interface NGAdListener {
    void onRequestAd();

    <T extends NGAdController> void onReadyAd(T controller);

    void onShowAd();

    void onClickAd();

    void onCloseAd();

    void onErrorAd(int errorCode, String message);
}
