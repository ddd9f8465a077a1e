/*
 * Stand-in for the ad service SDK (cn.sirius.nga), which can't be had here; it is not that SDK.
 */
package cn.sirius.nga.properties;

import java.util.Map;

public interface NGANativeListener extends NGAdListener {

    /**
     * A native ad's state changed; this stand-in has none to report.
     */
    void onAdStatusChanged(NGANativeAdData data, int status, Map<String, String> extra);
}
