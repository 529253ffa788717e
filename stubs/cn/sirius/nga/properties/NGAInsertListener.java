/*
 * Stand-in for the NGA ad SDK's insert ad listener (an ad service, not in this repository).
 */
package cn.sirius.nga.properties;

public interface NGAInsertListener extends NGAdListener {
}
