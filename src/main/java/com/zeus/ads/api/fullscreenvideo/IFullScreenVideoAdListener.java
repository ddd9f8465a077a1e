/*
 * Events of a full-screen video once shown: an error code and message, or show, click and close,
 * each with the platform and position id.
 */
package com.zeus.ads.api.fullscreenvideo;

import com.zeus.ads.api.plugin.AdPlatform;

public interface IFullScreenVideoAdListener {

    void onAdError(int code, String msg);

    void onAdShow(AdPlatform adPlatform, String adPosId);

    void onAdClick(AdPlatform adPlatform, String adPosId);

    void onAdClose(AdPlatform adPlatform, String adPosId);
}
