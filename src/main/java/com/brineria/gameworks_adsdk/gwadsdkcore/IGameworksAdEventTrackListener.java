package com.brineria.gameworks_adsdk.gwadsdkcore;

/**
 * Handed in by the game for ad event tracking; no adapter here reports such events yet.
 */
public interface IGameworksAdEventTrackListener {
}
