/*
 * Callbacks of a plugin's banner: the load result or an error code and message, then show, click
 * and close with platform and position id.
 */
package com.zeus.ads.api.banner;

import com.zeus.ads.api.plugin.AdPlatform;

public interface IBannerAdListener {

    void onAdLoaded();

    void onAdError(int code, String msg);

    void onAdShow(AdPlatform adPlatform, String adPosId);

    void onAdClick(AdPlatform adPlatform, String adPosId);

    void onAdClose(AdPlatform adPlatform, String adPosId);
}
