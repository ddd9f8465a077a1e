/*
 * Shows an NGA SDK splash ad inside a container supplied by the caller. show() checks that the
 * activity and container are still present. If the shared UCAd.sInit flag says the SDK is
 * initialized, it loads the splash at once; otherwise it runs initUC, whose success callback sets
 * that flag and then calls show() again, and whose failure reaches the listener as an error. The
 * NGAWelcomeListener forwards show, click, close, error and ready events to the
 * ISplashAdListener and logs analytics tagged with the scene given to show(). destroy() empties
 * the container and drops the activity and listener.
 */
package com.zeus.ads.uc;

import android.app.Activity;
import android.text.TextUtils;
import android.view.ViewGroup;

import cn.sirius.nga.NGASDK;
import cn.sirius.nga.NGASDKFactory;
import cn.sirius.nga.properties.NGAWelcomeListener;
import cn.sirius.nga.properties.NGAWelcomeProperties;
import cn.sirius.nga.properties.NGAdController;
import cn.sirius.nga.shell.AdConfig;

import com.zeus.ads.api.plugin.AdPlatform;
import com.zeus.ads.api.plugin.AdType;
import com.zeus.ads.api.splash.ISplashAd;
import com.zeus.ads.api.splash.ISplashAdListener;
import com.zeus.ads.impl.analytics.api.ZeusAdsAnalytics;
import com.zeus.ads.impl.analytics.api.entity.AdsEventInfo;
import com.zeus.core.impl.ZeusSDK;
import com.zeus.log.api.LogUtils;

public class UCSplashAd implements ISplashAd {

    private static final String TAG = UCSplashAd.class.getName();

    private String mAppId;
    private String mPosId;
    /**
     * Held strongly, unlike the reward video adapter's weak reference; destroy() clears it, and
     * show() then reports the ad as destroyed.
     */
    private Activity mActivity;
    private String mScene;
    private ViewGroup mContainer;
    private ISplashAdListener mListener;

    public UCSplashAd(Activity activity, String appId, String posId, ViewGroup container) {
        mActivity = activity;
        mAppId = appId;
        mPosId = posId;
        mContainer = container;
    }

    /**
     * Reports "init params error" and returns when the app id is empty, the activity is null or
     * UCAd.sInit is already true; show() only calls it while the flag is false. The config turns
     * on debug mode in the test environment, along with notifications and personalized ads.
     */
    private void initUC(Activity activity) {
        if (TextUtils.isEmpty(mAppId) || UCAd.sInit || activity == null) {
            if (mListener != null) {
                mListener.onAdError(-1, "init params error");
            }
            LogUtils.e(TAG, "[uc ad sdk init failed] params error");
            return;
        }
        LogUtils.d(TAG, "[uc ad sdk init] appId=" + mAppId);
        AdConfig config = new AdConfig.Builder()
                .setAppId(mAppId)
                .setDebug(ZeusSDK.getInstance().isTestEnv())
                .showNotification(true)
                .supportPersonalizedAd(true)
                .build();
        NGASDKFactory.getNGASDK().init(activity, config, new NGASDK.InitCallback() {
            @Override
            public void success() {
                LogUtils.d(TAG, "[uc ad sdk init success] ");
                // Setting the static flag lets later splash instances skip initialization and load
                // directly. show() loads unless destroy() ran while init was pending.
                UCAd.sInit = true;
                show(mScene);
            }

            @Override
            public void fail(Throwable throwable) {
                LogUtils.e(TAG, "[uc ad sdk init fail] " + throwable.getMessage());
                UCAd.sInit = false;
                if (mListener != null) {
                    mListener.onAdError(-1, "uc ad sdk init fail");
                }
            }
        });
    }

    @Override
    public void setAdListener(ISplashAdListener listener) {
        mListener = listener;
    }

    /**
     * The scene is stored before the checks so every analytics event from this splash carries it.
     */
    @Override
    public void show(String scene) {
        mScene = scene;
        if (mActivity == null || mContainer == null) {
            if (mListener != null) {
                mListener.onAdError(-1, "uc splash ad is destroy.");
            }
            return;
        }
        if (UCAd.sInit) {
            showUCSplash();
            return;
        }
        initUC(mActivity);
    }

    /**
     * Reached from show() after the activity and container checks, also when the init success
     * callback calls show(); the SDK renders into mContainer and reports through
     * mNGAWelcomeListener.
     */
    public void showUCSplash() {
        NGAWelcomeProperties welcomeProperties = new NGAWelcomeProperties(mActivity, mAppId, mPosId, mContainer);
        welcomeProperties.setListener(mNGAWelcomeListener);
        NGASDKFactory.getNGASDK().loadAd(welcomeProperties);
    }

    /**
     * Removes the splash views before dropping the container; afterwards show() reports the
     * destroyed error and SDK callbacks are not forwarded, since mListener is null.
     */
    @Override
    public void destroy() {
        if (mContainer != null) {
            mContainer.removeAllViews();
            mContainer = null;
        }
        mActivity = null;
        mListener = null;
    }

    private NGAWelcomeListener mNGAWelcomeListener = new NGAWelcomeListener() {
        @Override
        public void onTimeTickAd(long time) {
            // Countdown ticks are only logged and are not passed to the listener.
            LogUtils.d(TAG, "[uc splash ad onTimeTickAd] " + time);
        }

        @Override
        public void onShowAd() {
            LogUtils.d(TAG, "[uc splash ad onShowAd] ");
            if (mListener != null) {
                mListener.onAdShow(AdPlatform.UC_AD, mPosId);
            }
            AdsEventInfo eventInfo = new AdsEventInfo();
            eventInfo.setEventName("show_ad");
            eventInfo.setScene(mScene);
            eventInfo.setAdType(AdType.SPLASH);
            eventInfo.setAdPlat(AdPlatform.UC_AD);
            eventInfo.setAdPosId(mPosId);
            ZeusAdsAnalytics.adEvent(eventInfo);
        }

        @Override
        public void onClickAd() {
            LogUtils.d(TAG, "[uc splash ad onClickAd] ");
            if (mListener != null) {
                mListener.onAdClick(AdPlatform.UC_AD, mPosId);
            }
            AdsEventInfo eventInfo = new AdsEventInfo();
            eventInfo.setEventName("click_ad");
            eventInfo.setScene(mScene);
            eventInfo.setAdType(AdType.SPLASH);
            eventInfo.setAdPlat(AdPlatform.UC_AD);
            eventInfo.setAdPosId(mPosId);
            ZeusAdsAnalytics.adEvent(eventInfo);
        }

        @Override
        public void onCloseAd() {
            // Close reaches the listener, but no analytics event is logged for it.
            LogUtils.d(TAG, "[uc splash ad onCloseAd] ");
            if (mListener != null) {
                mListener.onAdClose(AdPlatform.UC_AD, mPosId);
            }
        }

        @Override
        public void onErrorAd(int code, String msg) {
            LogUtils.e(TAG, "[uc splash ad onErrorAd] code=" + code + ", msg=" + msg);
            if (mListener != null) {
                mListener.onAdError(code, msg);
            }
            AdsEventInfo eventInfo = new AdsEventInfo();
            eventInfo.setEventName("sdk_request_ad_failed");
            eventInfo.setScene(mScene);
            eventInfo.setAdType(AdType.SPLASH);
            eventInfo.setAdPlat(AdPlatform.UC_AD);
            eventInfo.setAdPosId(mPosId);
            eventInfo.setMsg(msg);
            ZeusAdsAnalytics.adEvent(eventInfo);
        }

        @Override
        public void onRequestAd() {
            LogUtils.d(TAG, "[uc splash ad onRequestAd] ");
            AdsEventInfo eventInfo = new AdsEventInfo();
            eventInfo.setEventName("sdk_request_ad");
            eventInfo.setScene(mScene);
            eventInfo.setAdType(AdType.SPLASH);
            eventInfo.setAdPlat(AdPlatform.UC_AD);
            eventInfo.setAdPosId(mPosId);
            ZeusAdsAnalytics.adEvent(eventInfo);
        }

        // Unlike the reward video adapter, the controller is not kept; readiness only triggers
        // onAdLoaded and the success event.
        @Override
        public <T extends NGAdController> void onReadyAd(T controller) {
            LogUtils.d(TAG, "[uc splash ad onReadyAd] ");
            if (mListener != null) {
                mListener.onAdLoaded();
            }
            AdsEventInfo eventInfo = new AdsEventInfo();
            eventInfo.setEventName("sdk_request_ad_success");
            eventInfo.setScene(mScene);
            eventInfo.setAdType(AdType.SPLASH);
            eventInfo.setAdPlat(AdPlatform.UC_AD);
            eventInfo.setAdPosId(mPosId);
            ZeusAdsAnalytics.adEvent(eventInfo);
        }
    };
}
