/*
 * Stand-in for the ad service SDK (cn.sirius.nga), which can't be had here; it is not that SDK.
 */
package cn.sirius.nga.properties;

public interface NGAWelcomeListener extends NGAdListener {

    /**
     * The splash's countdown, once a second, with the time left in milliseconds.
     */
    void onTimeTickAd(long time);
}
