/*
 * Stand-in for the NGA ad SDK's controller of a loaded ad (an ad service, not in this repository).
 */
package cn.sirius.nga.properties;

public interface NGAdController {
    void showAd();
}
