package com.zeus.ads.api.entity;

import com.zeus.ads.api.plugin.AdPlatform;

/**
 * The platform and position of an ad, handed to the app's ad listeners.
 */
public class AdsInfo {

    private AdPlatform adPlatform;
    private String adPosId;

    public AdsInfo(AdPlatform adPlatform, String adPosId) {
        this.adPlatform = adPlatform;
        this.adPosId = adPosId;
    }

    public AdPlatform getAdPlatform() {
        return adPlatform;
    }

    @Override
    public String toString() {
        return "AdsInfo{adPlatform=" + adPlatform + ", adPosId=" + adPosId + "}";
    }
}
