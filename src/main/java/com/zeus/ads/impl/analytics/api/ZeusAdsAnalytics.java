package com.zeus.ads.impl.analytics.api;

import com.zeus.ads.impl.analytics.api.entity.AdsEventInfo;
import com.zeus.log.api.LogUtils;

/**
 * Ad analytics: each event is recorded, with all its fields, in the log.
 */
public class ZeusAdsAnalytics {

    private static final String TAG = ZeusAdsAnalytics.class.getName();

    public static void adEvent(AdsEventInfo eventInfo) {
        LogUtils.i(TAG, "[ad event] " + eventInfo);
    }
}
