package com.brineria.gameworks_adsdk.gwadsdkcore;

/**
 * Handed in by the game: hears how an inst or video show went.
 */
public interface IGameworksADShowListener {
    void onShowSuccess(String msg);

    void onShowFailed(String source, String msg);

    void onADClose(String msg);

    void onADClick(String msg);
}
