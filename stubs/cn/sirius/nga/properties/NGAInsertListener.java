/*
 * Stand-in for the ad service SDK (cn.sirius.nga), which can't be had here; it is not that SDK.
 */
package cn.sirius.nga.properties;

public interface NGAInsertListener extends NGAdListener {
}
