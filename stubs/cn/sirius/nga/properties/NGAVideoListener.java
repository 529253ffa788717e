/*
 * Stand-in for the NGA ad SDK's video ad listener (an ad service, not in this repository).
 */
package cn.sirius.nga.properties;

public interface NGAVideoListener extends NGAdListener {
    void onCompletedAd();
}
