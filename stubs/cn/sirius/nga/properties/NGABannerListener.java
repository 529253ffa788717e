/*
 * Stand-in for the NGA ad SDK's banner ad listener (an ad service, not in this repository).
 */
package cn.sirius.nga.properties;

public interface NGABannerListener extends NGAdListener {
}
