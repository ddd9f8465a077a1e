/*
 * Events of a reward video: an error, show, video play start and finish, click, close, and whether
 * the reward was granted or not; every callback except onAdError carries the platform and position
 * id.
 */
package com.zeus.ads.api.rewardvideo;

import com.zeus.ads.api.plugin.AdPlatform;

public interface IRewardVideoAdListener {

    void onAdError(int code, String msg);

    void onAdShow(AdPlatform adPlatform, String adPosId);

    void onVideoPlayStart(AdPlatform adPlatform, String adPosId);

    void onVideoPlayFinish(AdPlatform adPlatform, String adPosId);

    void onAdClick(AdPlatform adPlatform, String adPosId);

    void onAdClose(AdPlatform adPlatform, String adPosId);

    void onAdReward(AdPlatform adPlatform, String adPosId);

    void onAdRewardFailed(AdPlatform adPlatform, String adPosId);
}
