/*
 * Wraps a plugin's splash ad for the app. The constructor only stores the activity, position name
 * and container; show does all the work of finding the plugin and id, creating the ad, attaching a
 * relay listener and showing it; destroy releases it. The app's listener is read at the moment
 * each event arrives, so setAdListener should come before show, because the errors from a missing
 * plugin or a failed creation are reported during show itself.
 */
package com.zeus.ads.api.splash;

import android.app.Activity;
import android.view.ViewGroup;

import com.zeus.ads.api.entity.AdsInfo;
import com.zeus.ads.api.plugin.AdPlatform;
import com.zeus.ads.api.plugin.AdType;
import com.zeus.ads.api.plugin.IAdPluginAdapter;
import com.zeus.core.impl.ZeusSDK;
import com.zeus.log.api.LogUtils;

/**
 * The app's splash ad. show() picks the registered plugin that supports splash ads, maps the
 * position name to the position id configured as "zeus_ad_pos_" + name, and shows the plugin's
 * splash ad in the container. No plugin, or no ad from it, is reported through onAdError.
 */
public class ZeusSplashAd {

    private static final String TAG = ZeusSplashAd.class.getName();

    private Activity mActivity;
    private String mPositionName;
    private ViewGroup mContainer;
    /**
     * May stay null; every relay checks it first, so events that arrive without a listener are
     * dropped.
     */
    private IZeusSplashAdListener mListener;
    /**
     * Null until show succeeds in creating the plugin's ad, and again after destroy.
     */
    private ISplashAd mSplashAd;

    public ZeusSplashAd(Activity activity, String positionName, ViewGroup container) {
        mActivity = activity;
        mPositionName = positionName;
        mContainer = container;
    }

    public void setAdListener(IZeusSplashAdListener listener) {
        mListener = listener;
    }

    public void show(String scene) {
        IAdPluginAdapter plugin = ZeusSDK.getInstance().getAdPlugin(AdType.SPLASH);
        if (plugin == null) {
            onAdError(-1, "no ad plugin supports splash ad");
            return;
        }
        // Example: position name "splash" reads the meta-data key "zeus_ad_pos_splash"; an absent
        // key gives a null posId, which is still handed to the plugin.
        String posId = ZeusSDK.getInstance().getConfig("zeus_ad_pos_" + mPositionName);
        LogUtils.d(TAG, "[show splash ad] platform=" + plugin.getAdPlatform() + ",posId=" + posId);
        // No title or description is passed for the splash ad.
        mSplashAd = plugin.createSplashAd(mActivity, posId, mContainer, null, null);
        if (mSplashAd == null) {
            onAdError(-1, "create splash ad failed, position=" + mPositionName);
            return;
        }
        // The relay is attached before the plugin's show is called, so events fired during show
        // already reach it; it reads mListener on each event, so clearing it in destroy stops the
        // relaying.
        mSplashAd.setAdListener(new ISplashAdListener() {
            @Override
            public void onAdLoaded() {
                if (mListener != null) {
                    mListener.onAdLoaded();
                }
            }

            @Override
            public void onAdError(int code, String msg) {
                // Qualified with ZeusSplashAd.this because the unqualified name would call this
                // same inner method and recurse.
                ZeusSplashAd.this.onAdError(code, msg);
            }

            @Override
            public void onAdShow(AdPlatform adPlatform, String adPosId) {
                if (mListener != null) {
                    // Each event gets a new AdsInfo built from the platform and position id that
                    // the plugin reported.
                    mListener.onAdShow(new AdsInfo(adPlatform, adPosId));
                }
            }

            @Override
            public void onAdClick(AdPlatform adPlatform, String adPosId) {
                if (mListener != null) {
                    mListener.onAdClick(new AdsInfo(adPlatform, adPosId));
                }
            }

            @Override
            public void onAdClose(AdPlatform adPlatform, String adPosId) {
                if (mListener != null) {
                    mListener.onAdClose(new AdsInfo(adPlatform, adPosId));
                }
            }
        });
        mSplashAd.show(scene);
    }

    /**
     * The single path for errors from both show and the plugin's ad, so all errors reach the app's
     * listener the same way.
     */
    private void onAdError(int code, String msg) {
        if (mListener != null) {
            mListener.onAdError(code, msg);
        }
    }

    /**
     * Destroys the plugin's ad first, then drops the activity, container and listener so this
     * object no longer holds them; a second call only clears fields that are already null.
     */
    public void destroy() {
        if (mSplashAd != null) {
            mSplashAd.destroy();
            mSplashAd = null;
        }
        mActivity = null;
        mContainer = null;
        mListener = null;
    }
}
