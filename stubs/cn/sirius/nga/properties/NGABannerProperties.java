/*
 * Stand-in for the ad service SDK (cn.sirius.nga), which can't be had here; it is not that SDK.
 */
package cn.sirius.nga.properties;

import android.app.Activity;
import android.view.ViewGroup;

public class NGABannerProperties extends NGAProperties {

    public NGABannerProperties(Activity activity, String appId, String posId, ViewGroup container) {
        super(activity, appId, posId, container);
    }

    @Override
    NGAdController createController() {
        return new NGABannerController(this);
    }
}
