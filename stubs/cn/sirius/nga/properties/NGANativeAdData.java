/*
 * Stand-in for the ad service SDK (cn.sirius.nga), which can't be had here; it is not that SDK.
 * One native ad: its texts and image addresses. exposure reports onShowAd and onClick onClickAd,
 * while the ad is held by its controller.
 */
package cn.sirius.nga.properties;

import android.view.View;

import java.util.List;

public class NGANativeAdData {

    private final NGANativeController mController;
    private final String mTitle;
    private final String mDesc;
    private final List<String> mImgList;
    private final String mIconUrl;
    private final String mAdLogo;

    NGANativeAdData(NGANativeController controller, String title, String desc, List<String> imgList,
                    String iconUrl, String adLogo) {
        mController = controller;
        mTitle = title;
        mDesc = desc;
        mImgList = imgList;
        mIconUrl = iconUrl;
        mAdLogo = adLogo;
    }

    public String getTitle() {
        return mTitle;
    }

    public String getDesc() {
        return mDesc;
    }

    public List<String> getImgList() {
        return mImgList;
    }

    public String getIconUrl() {
        return mIconUrl;
    }

    public String getAdLogo() {
        return mAdLogo;
    }

    public void exposure(View view) {
        if (mController.getAdList().contains(this)) {
            mController.getListener().onShowAd();
        }
    }

    public void onClick(View view) {
        if (mController.getAdList().contains(this)) {
            mController.getListener().onClickAd();
        }
    }
}
