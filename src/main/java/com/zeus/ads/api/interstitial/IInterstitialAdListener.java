/*
 * Events of an interstitial ad: an error code and message, or show, click and close, plus
 * onAdReward and onAdRewardFailed for the reward outcome, each of these carrying the platform and
 * position id.
 */
package com.zeus.ads.api.interstitial;

import com.zeus.ads.api.plugin.AdPlatform;

public interface IInterstitialAdListener {

    void onAdError(int code, String msg);

    void onAdShow(AdPlatform adPlatform, String adPosId);

    void onAdClick(AdPlatform adPlatform, String adPosId);

    void onAdClose(AdPlatform adPlatform, String adPosId);

    void onAdReward(AdPlatform adPlatform, String adPosId);

    void onAdRewardFailed(AdPlatform adPlatform, String adPosId);
}
