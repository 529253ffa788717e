package com.brineria.gameworks_adsdk.gwadsdkcore;

/**
 * Handed in by the game: hears whether a shown ad earned its reward.
 */
public interface IGameworksADRewardListener {
    void onADRewardSuccess(String msg);

    void onADRewardFailed(String source, String msg);
}
