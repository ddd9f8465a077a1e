/*
 * Wraps one NGA banner load for a single position. show builds banner properties around the
 * container and starts a load; the listener reports each SDK stage to the caller's
 * IBannerAdListener and to ZeusAdsAnalytics. onReadyAd stores the controller and displays the
 * banner at once. hide clears the container, closes the controller and reports close only if the
 * banner was shown. destroy also detaches the container from the window manager and drops every
 * reference, after which show reports an error.
 */
package com.zeus.ads.uc;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import cn.sirius.nga.NGASDK;
import cn.sirius.nga.NGASDKFactory;
import cn.sirius.nga.properties.NGABannerController;
import cn.sirius.nga.properties.NGABannerListener;
import cn.sirius.nga.properties.NGABannerProperties;
import cn.sirius.nga.properties.NGAdController;

import com.zeus.ads.api.banner.IBannerAd;
import com.zeus.ads.api.banner.IBannerAdListener;
import com.zeus.ads.api.plugin.AdPlatform;
import com.zeus.ads.api.plugin.AdType;
import com.zeus.ads.impl.analytics.api.ZeusAdsAnalytics;
import com.zeus.ads.impl.analytics.api.entity.AdsEventInfo;
import com.zeus.log.api.LogUtils;

public class UCBannerAd implements IBannerAd {

    private static final String TAG = UCBannerAd.class.getName();

    private Activity mActivity;

    private ViewGroup mContainer;

    private String mAppId;

    private String mPosId;

    private String mScene;

    private IBannerAdListener mListener;

    /**
     * Set by onShowAd and cleared in hide, so onAdClose is reported once per shown banner and
     * never for one that only loaded.
     */
    private boolean mShowing;

    /**
     * Each SDK stage both notifies the caller, when a listener is set, and logs an analytics event
     * tagged with scene, banner type, platform and position id.
     */
    private NGABannerListener mAdListener = new NGABannerListener() {
        @Override
        public void onShowAd() {
            LogUtils.d(TAG, "[uc banner ad] onShowAd");
            if (mListener != null) {
                mListener.onAdShow(AdPlatform.UC_AD, mPosId);
            }
            mShowing = true;

            AdsEventInfo adsEventInfo = new AdsEventInfo();
            adsEventInfo.setEventName("show_ad");
            adsEventInfo.setScene(mScene);
            adsEventInfo.setAdType(AdType.BANNER);
            adsEventInfo.setAdPlat(AdPlatform.UC_AD);
            adsEventInfo.setAdPosId(mPosId);
            ZeusAdsAnalytics.adEvent(adsEventInfo);
        }

        @Override
        public void onClickAd() {
            LogUtils.d(TAG, "[uc banner ad] onClickAd");
            if (mListener != null) {
                mListener.onAdClick(AdPlatform.UC_AD, mPosId);
            }

            AdsEventInfo adsEventInfo = new AdsEventInfo();
            adsEventInfo.setEventName("click_ad");
            adsEventInfo.setScene(mScene);
            adsEventInfo.setAdType(AdType.BANNER);
            adsEventInfo.setAdPlat(AdPlatform.UC_AD);
            adsEventInfo.setAdPosId(mPosId);
            ZeusAdsAnalytics.adEvent(adsEventInfo);
        }

        // An SDK-side close goes through hide, which clears the container and emits onAdClose only
        // if onShowAd came first.
        @Override
        public void onCloseAd() {
            LogUtils.d(TAG, "[uc banner ad] onCloseAd");
            hide();
        }

        // Failure is passed to the caller with the SDK's code and message, and the message is also
        // attached to the analytics event.
        @Override
        public void onErrorAd(int errorCode, String errorMsg) {
            LogUtils.e(TAG, "[uc banner ad onErrorAd] code=" + errorCode + ", msg=" + errorMsg);
            if (mListener != null) {
                mListener.onAdError(errorCode, errorMsg);
            }

            AdsEventInfo adsEventInfo = new AdsEventInfo();
            adsEventInfo.setEventName("sdk_request_ad_failed");
            adsEventInfo.setScene(mScene);
            adsEventInfo.setAdType(AdType.BANNER);
            adsEventInfo.setAdPlat(AdPlatform.UC_AD);
            adsEventInfo.setAdPosId(mPosId);
            adsEventInfo.setMsg(errorMsg);
            ZeusAdsAnalytics.adEvent(adsEventInfo);
        }

        @Override
        public void onRequestAd() {
            LogUtils.d(TAG, "[uc banner ad onRequestAd] ");

            AdsEventInfo adsEventInfo = new AdsEventInfo();
            adsEventInfo.setEventName("sdk_request_ad");
            adsEventInfo.setScene(mScene);
            adsEventInfo.setAdType(AdType.BANNER);
            adsEventInfo.setAdPlat(AdPlatform.UC_AD);
            adsEventInfo.setAdPosId(mPosId);
            ZeusAdsAnalytics.adEvent(adsEventInfo);
        }

        // The controller must be stored before showAd, which does nothing while mController is
        // null; success is reported and logged before the banner is displayed.
        @Override
        public <T extends NGAdController> void onReadyAd(T controller) {
            LogUtils.d(TAG, "[uc banner ad onReadyAd] ");
            mController = (NGABannerController) controller;
            if (mListener != null) {
                mListener.onAdLoaded();
            }

            AdsEventInfo adsEventInfo = new AdsEventInfo();
            adsEventInfo.setEventName("sdk_request_ad_success");
            adsEventInfo.setScene(mScene);
            adsEventInfo.setAdType(AdType.BANNER);
            adsEventInfo.setAdPlat(AdPlatform.UC_AD);
            adsEventInfo.setAdPosId(mPosId);
            ZeusAdsAnalytics.adEvent(adsEventInfo);

            showAd();
        }
    };

    /**
     * Set in onReadyAd and nulled by hide and destroy; it is the only handle used to show or close
     * the loaded banner.
     */
    private NGABannerController mController;

    public UCBannerAd(Activity activity, String appId, String posId, ViewGroup viewGroup) {
        mActivity = activity;
        mContainer = viewGroup;
        mAppId = appId;
        mPosId = posId;
    }

    @Override
    public void setAdListener(IBannerAdListener adListener) {
        mListener = adListener;
    }

    @Override
    public void show(String scene) {
        // The scene stored here tags every later analytics event from this banner.
        mScene = scene;
        if (mActivity != null) {
            NGABannerProperties properties = new NGABannerProperties(mActivity, mAppId, mPosId, mContainer);
            properties.setListener(mAdListener);
            NGASDK ngasdk = NGASDKFactory.getNGASDK();
            // If the SDK factory returns null, nothing loads and no callback fires.
            if (ngasdk != null) {
                LogUtils.d(TAG, "[uc ad current banner id] " + mPosId);
                ngasdk.loadAd(properties);
            }
        } else {
            if (mListener != null) {
                mListener.onAdError(-1, "uc banner ad is destroy.");
            }
        }

    }

    /**
     * Makes the container visible again, since hide leaves it GONE.
     */
    private void showAd() {
        if (mController != null) {
            mController.showAd();
            if (mContainer != null) {
                mContainer.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * A second call finds no controller and mShowing false, so it only clears the container again
     * and reports nothing.
     */
    @Override
    public void hide() {
        if (mContainer != null) {
            mContainer.removeAllViews();
            mContainer.setVisibility(View.GONE);
        }
        if (mController != null) {
            mController.closeAd();
            mController = null;
        }
        if (mShowing) {
            mShowing = false;
            if (mListener != null) {
                mListener.onAdClose(AdPlatform.UC_AD, mPosId);
            }
        }
    }

    @Override
    public void destroy() {
        // Calls hide first, so a shown banner still reports close before the listener is dropped.
        hide();
        if (null != mContainer && null != mActivity) {
            WindowManager windowManager = (WindowManager) mActivity.getSystemService(Context.WINDOW_SERVICE);
            if (null != windowManager) {
                try {
                    // The container is removed from the window manager only when it has a parent;
                    // any exception from removeView is caught and printed.
                    if (null != mContainer.getParent()) {
                        windowManager.removeView(mContainer);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        // With these cleared, later show calls take the error path and SDK callbacks no longer
        // reach the caller.
        mContainer = null;
        mActivity = null;
        mController = null;
        mListener = null;
    }
}
