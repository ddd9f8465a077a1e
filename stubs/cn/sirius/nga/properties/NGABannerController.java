/*
 * Stand-in for the ad service SDK (cn.sirius.nga), which can't be had here; it is not that SDK.
 * showAd puts the banner into the request's container; its close control reports onCloseAd.
 */
package cn.sirius.nga.properties;

import android.view.View;

public class NGABannerController extends NGAdController {

    private View mAdView;

    NGABannerController(NGAProperties properties) {
        super(properties);
    }

    public void showAd() {
        mAdView = createAdView("横幅广告", "关闭", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getListener().onCloseAd();
            }
        });
        mProperties.mContainer.addView(mAdView);
        getListener().onShowAd();
    }

    public void closeAd() {
        removeFromParent(mAdView);
        mAdView = null;
    }
}
