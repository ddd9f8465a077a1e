/*
 * Receives what ZeusSplashAd relays from the plugin's splash ad, with the platform and position id
 * wrapped together in one AdsInfo.
 */
package com.zeus.ads.api.splash;

import com.zeus.ads.api.entity.AdsInfo;

/**
 * The app's splash ad listener.
 */
public interface IZeusSplashAdListener {

    void onAdLoaded();

    void onAdError(int errorCode, String errorMessage);

    void onAdShow(AdsInfo adsInfo);

    void onAdClick(AdsInfo adsInfo);

    void onAdClose(AdsInfo adsInfo);
}
