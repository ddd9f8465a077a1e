/*
 * A mutable event record that is filled through setters and read only through toString, which
 * ZeusAdsAnalytics writes to the log. Any field that is never set prints as null.
 */
package com.zeus.ads.impl.analytics.api.entity;

import com.zeus.ads.api.plugin.AdPlatform;
import com.zeus.ads.api.plugin.AdType;

/**
 * One ad event for the analytics log.
 */
public class AdsEventInfo {

    private String eventName;
    private String scene;
    private AdType adType;
    private AdPlatform adPlat;
    private String adPosId;
    private String msg;

    public void setEventName(String eventName) {
        this.eventName = eventName;
    }

    public void setScene(String scene) {
        this.scene = scene;
    }

    public void setAdType(AdType adType) {
        this.adType = adType;
    }

    public void setAdPlat(AdPlatform adPlat) {
        this.adPlat = adPlat;
    }

    public void setAdPosId(String adPosId) {
        this.adPosId = adPosId;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    @Override
    public String toString() {
        // Example: with only setEventName("show") and setAdType(AdType.BANNER) called, this gives
        // "AdsEventInfo{eventName=show, scene=null, adType=BANNER, adPlat=null, adPosId=null,
        // msg=null}".
        return "AdsEventInfo{eventName=" + eventName + ", scene=" + scene + ", adType=" + adType
                + ", adPlat=" + adPlat + ", adPosId=" + adPosId + ", msg=" + msg + "}";
    }
}
