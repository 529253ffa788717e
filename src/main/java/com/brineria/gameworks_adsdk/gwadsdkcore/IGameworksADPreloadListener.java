package com.brineria.gameworks_adsdk.gwadsdkcore;

/**
 * Handed in by the game with preloadAd: hears which ads have loaded.
 */
public interface IGameworksADPreloadListener {
    void onPreloadSuccess(String msg);

    void onPreloadFailed(String source, String msg);

    void onVideoADLoaded(String msg);

    void onInstADLoaded(String msg);
}
