package com.zeus.ads.api.plugin;

import android.app.Activity;
import android.content.Context;
import android.view.ViewGroup;

import com.zeus.ads.api.banner.IBannerAd;
import com.zeus.ads.api.entity.AdInitParams;
import com.zeus.ads.api.fullscreenvideo.IFullScreenVideoAd;
import com.zeus.ads.api.interstitial.IInterstitialAd;
import com.zeus.ads.api.nativead.INativeAd;
import com.zeus.ads.api.rewardvideo.IRewardVideoAd;
import com.zeus.ads.api.splash.ISplashAd;

/**
 * An ad plugin: the SDK creates it from the app's config, calls init with the configured app id
 * and picks it for an ad type by isSupport. A create method returns null when it can't make the ad.
 */
public abstract class IAdPluginAdapter {

    public abstract AdPlatform getAdPlatform();

    public abstract boolean isSupport(AdType adType);

    public abstract void init(Context context, AdInitParams adInitParams);

    public abstract void destroy();

    public abstract ISplashAd createSplashAd(Activity activity, String adPosId, ViewGroup adContainer, String title, String desc);

    public abstract IBannerAd createBannerAd(Activity activity, String adPosId, ViewGroup adContainer);

    public abstract IInterstitialAd createInterstitialAd(Activity activity, String adPosId);

    public abstract IFullScreenVideoAd createFullScreenVideoAd(Activity activity, String adPosId);

    public abstract IRewardVideoAd createRewardVideoAd(Activity activity, String adPosId);

    public abstract INativeAd createNativeAd(Activity activity, String adPosId, int width, int height);
}
