/*
 * Stand-in for the ad service SDK (cn.sirius.nga), which can't be had here; it is not that SDK.
 * The request map holds "appId", "posId" and "key_ad_count", the number of ads wanted.
 */
package cn.sirius.nga.properties;

import android.app.Activity;

import java.util.Map;

public class NGANativeProperties extends NGAProperties {

    final int mAdCount;

    public NGANativeProperties(Activity activity, Map<String, Object> params) {
        super(activity, (String) params.get("appId"), (String) params.get("posId"), null);
        Object count = params.get("key_ad_count");
        mAdCount = count instanceof Integer ? (Integer) count : 1;
    }

    @Override
    NGAdController createController() {
        return new NGANativeController(this);
    }
}
