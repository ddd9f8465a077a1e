package com.zeus.ads.api.splash;

import com.zeus.ads.api.plugin.AdPlatform;

/**
 * What a plugin's splash ad reports; ZeusSplashAd hands it on to the app as IZeusSplashAdListener.
 */
public interface ISplashAdListener {

    void onAdLoaded();

    void onAdError(int code, String msg);

    void onAdShow(AdPlatform adPlatform, String adPosId);

    void onAdClick(AdPlatform adPlatform, String adPosId);

    void onAdClose(AdPlatform adPlatform, String adPosId);
}
