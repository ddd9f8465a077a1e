/*
 * Stand-in for the ad service SDK (cn.sirius.nga), which can't be had here; it is not that SDK.
 * It serves the members the UC ad plugin calls, with plain local ads and no network.
 */
package cn.sirius.nga;

public class NGASDKFactory {

    private static final NGASDK sNGASDK = new NGASDK();

    public static NGASDK getNGASDK() {
        return sNGASDK;
    }
}
