package com.brineria.gameworks_adsdk.gwadsdkcore;

/**
 * Handed in by the game: hears the banner's load, show, close and errors.
 */
public interface IGameworksADBannerListener {
    void onBannerLoaded(String msg);

    void onBannerShow(String msg);

    void onBannerClose(String msg);

    void onBannerError(String msg);
}
