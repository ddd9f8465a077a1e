/*
 * Wraps one insert-ad slot of the NGA SDK as an interstitial ad behind IInterstitialAd, with the
 * same load, timeout, show and close-then-preload flow as the full-screen video wrapper. load()
 * arms an 8000 ms timeout on a main-looper Handler and hands an NGAInsertProperties request to the
 * SDK. mAdListener's onReadyAd or onErrorAd then cancels the timeout and answers the waiting
 * OnAdLoadListener. show() can also mark a showing as rewarded: a click during it sets mOnReward,
 * and after close a delayed main-thread task reports onAdReward or onAdRewardFailed. Request,
 * success, failure, show and click events go to ZeusAdsAnalytics.
 */
package com.zeus.ads.uc;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import androidx.annotation.NonNull;

import cn.sirius.nga.NGASDKFactory;
import cn.sirius.nga.properties.NGAInsertController;
import cn.sirius.nga.properties.NGAInsertListener;
import cn.sirius.nga.properties.NGAInsertProperties;
import cn.sirius.nga.properties.NGAdController;

import com.zeus.ads.api.interstitial.IInterstitialAd;
import com.zeus.ads.api.interstitial.IInterstitialAdListener;
import com.zeus.ads.api.plugin.AdPlatform;
import com.zeus.ads.api.plugin.AdType;
import com.zeus.ads.api.plugin.OnAdLoadListener;
import com.zeus.ads.impl.analytics.api.ZeusAdsAnalytics;
import com.zeus.ads.impl.analytics.api.entity.AdsEventInfo;
import com.zeus.core.impl.ZeusSDK;
import com.zeus.core.impl.storage.ZeusStorageManager;
import com.zeus.core.impl.utils.ToastUtils;
import com.zeus.log.api.LogUtils;

import java.lang.ref.WeakReference;

/**
 * 插屏广告
 */
public class UCInterstitialAd implements IInterstitialAd {

    private static final String TAG = UCInterstitialAd.class.getName();

    /**
     * Toast text telling the user that clicking the ad is what earns the reward. It is shown on
     * rewarded showings only when the stored "adguide" flag is on.
     */
    private static final String INTERSTITIAL_GUIDE_HINT = "点击广告才能获得奖励！";
    /**
     * 加载超时
     */
    private static final int LOADING_TIMEOUT = 1;

    /**
     * Only carries LOADING_TIMEOUT; onReadyAd and onErrorAd clear all its messages to cancel it.
     */
    private Handler mHandler;
    /**
     * Set when onReadyAd gets a controller. Readiness also needs mController, so releasing the
     * controller on close makes the ad not ready even though this flag stays set.
     */
    private boolean mReady = false;
    /**
     * Blocks overlapping load() calls until the SDK answers or the timeout fires.
     */
    private boolean mLoading = false;
    /**
     * Reset to false by show() when an ad is really shown, set by onClickAd, and read and reset by
     * the delayed close task. It alone decides between reward and reward-failed.
     */
    private boolean mOnReward = false;
    /**
     * True between onShowAd and onCloseAd, so no preload can swap the controller that is on
     * screen.
     */
    private boolean mShowing = false;
    /**
     * Copied from show(); when it is false, the close task sends neither reward callback and the
     * guide toast is skipped.
     */
    private boolean mIsReward;
    private IInterstitialAdListener mListener;
    private NGAInsertController mController;
    private OnAdLoadListener mAdLoadListener;
    /**
     * Weak so the activity can be collected; load() then fails with "activity is null".
     */
    private WeakReference<Activity> mReference;
    private String mAppId;
    private String mPosId;
    private String mScene;

    public UCInterstitialAd(Activity activity, String appId, String posId) {
        this.mAppId = appId;
        this.mPosId = posId;
        this.mReference = new WeakReference<>(activity);
        this.mHandler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(@NonNull Message msg) {
                // The timeout clears mLoading so that a later load() is accepted again, and fails
                // the waiting load listener.
                if (msg.what == LOADING_TIMEOUT) {
                    mLoading = false;
                    if (mAdLoadListener != null) {
                        mAdLoadListener.onAdError(-1, "uc interstitial ad load timeout");
                        mAdLoadListener = null;
                    }
                }
            }
        };
    }

    /**
     * 设置广告监听器
     *
     * @param listener 广告监听器
     */
    @Override
    public void setAdListener(IInterstitialAdListener listener) {
        mListener = listener;
    }

    /**
     * 广告是否准备好
     *
     * @return true=广告已准备好，false=广告未准备好
     */
    @Override
    public boolean isReady() {
        // Requires both a controller and the ready flag; after a close the controller is null, so
        // this returns false until a new load succeeds.
        if (mController != null && mReady) {
            LogUtils.d(TAG, "[uc interstitial ad isReady] true");
            return true;
        }
        return false;
    }

    /**
     * 加载广告
     *
     * @param listener 广告加载监听器
     */
    @Override
    public void load(OnAdLoadListener listener) {
        // Guards run in order: missing activity, then showing, then loading, then already ready.
        // Each early exit answers synchronously and sends no SDK request.
        if (mReference == null || mReference.get() == null) {
            if (listener != null) {
                listener.onAdError(-1, "activity is null");
            }
            return;
        }
        if (mShowing) {
            LogUtils.w(TAG, "[uc interstitial ad is showing] ");
            if (listener != null) {
                listener.onAdError(-1, "uc interstitial ad is showing");
            }
            return;
        }
        if (mLoading) {
            LogUtils.w(TAG, "[uc interstitial ad is loading] ");
            if (listener != null) {
                listener.onAdError(-1, "uc interstitial ad is loading");
            }
            return;
        }
        if (isReady()) {
            if (listener != null) {
                listener.onAdLoaded();
            }
            return;
        }
        // Only the latest caller is kept. It is answered once by onReadyAd, onErrorAd or the
        // timeout and then cleared. A null listener (the preload after close) gets no answer.
        mAdLoadListener = listener;

        LogUtils.d(TAG, "[load uc ad interstitial] " + mPosId);
        mLoading = true;
        if (mHandler != null) {
            // Example: load at 0 ms with no SDK answer by 8000 ms. The timeout clears mLoading,
            // the caller gets "uc interstitial ad load timeout", and the next load() is accepted.
            mHandler.sendEmptyMessageDelayed(LOADING_TIMEOUT, 8000);
        }
        // A fresh request bound to the current activity each time, with all SDK callbacks routed
        // to mAdListener.
        NGAInsertProperties properties = new NGAInsertProperties(mReference.get(), mAppId, mPosId, null);
        properties.setListener(mAdListener);
        NGASDKFactory.getNGASDK().loadAd(properties);
    }

    /**
     * 展示插屏广告
     *
     * @param scene    广告场景
     * @param isReward 是否是奖励类型广告
     */
    @Override
    public void show(String scene, boolean isReward) {
        // Scene and reward mode are stored even when the ad is not ready. mOnReward is cleared
        // only when the ad will really be shown, so a click from an earlier showing cannot count.
        mScene = scene;
        mIsReward = isReward;
        if (isReady()) {
            mOnReward = false;
            LogUtils.d(TAG, "[to show uc interstitial ad] ");
            if (mController != null) {
                mController.showAd();
            }
            return;
        }
        // When not ready, only an error is sent; the caller must load first.
        if (mListener != null) {
            mListener.onAdError(-1, "interstitial ad is not ready,please load ad first!");
        }
    }

    @Override
    public void destroy() {
        // Releases the controller, then clears readiness and the show listener so later SDK
        // callbacks stop reaching the caller.
        destroyAd();
        mReady = false;
        mListener = null;
    }

    /**
     * Releases the controller only. mListener stays for the next showing after a close; destroy()
     * drops it.
     */
    private void destroyAd() {
        if (mController != null) {
            mController.cancelAd();
            mController.closeAd();
            mController = null;
        }
    }

    /**
     * One listener shared by every request; it updates the shared flags and forwards to mListener
     * and mAdLoadListener.
     */
    private NGAInsertListener mAdListener = new NGAInsertListener() {

        @Override
        public void onShowAd() {
            LogUtils.d(TAG, "[uc interstitial ad onShowAd] ");
            mShowing = true;
            if (mListener != null) {
                mListener.onAdShow(AdPlatform.UC_AD, mPosId);
            }
            // The guide toast needs both a rewarded showing and the stored "adguide" flag.
            if (mIsReward && ZeusStorageManager.getInstance().getBoolean("adguide")) {
                ToastUtils.showToast(INTERSTITIAL_GUIDE_HINT);
            }
            AdsEventInfo info = new AdsEventInfo();
            info.setEventName("show_ad");
            info.setScene(mScene);
            info.setAdType(AdType.INTERSTITIAL);
            info.setAdPlat(AdPlatform.UC_AD);
            info.setAdPosId(mPosId);
            ZeusAdsAnalytics.adEvent(info);
        }

        @Override
        public void onClickAd() {
            LogUtils.d(TAG, "[uc interstitial ad onClickAd] ");
            if (mListener != null) {
                mListener.onAdClick(AdPlatform.UC_AD, mPosId);
            }
            // Any click during the showing is recorded, but it only matters when the showing was
            // started with isReward true.
            mOnReward = true;
            AdsEventInfo info = new AdsEventInfo();
            info.setEventName("click_ad");
            info.setScene(mScene);
            info.setAdType(AdType.INTERSTITIAL);
            info.setAdPlat(AdPlatform.UC_AD);
            info.setAdPosId(mPosId);
            ZeusAdsAnalytics.adEvent(info);
        }

        @Override
        public void onCloseAd() {
            LogUtils.d(TAG, "[uc interstitial ad onCloseAd] ");
            if (mListener != null) {
                mListener.onAdClose(AdPlatform.UC_AD, mPosId);
            }
            // mShowing must be cleared and the controller released before load(null); otherwise
            // that preload would be rejected as showing or answered as already ready.
            mShowing = false;
            // keep the listener for the delayed reward callback, destroy() may clear the field
            final IInterstitialAdListener listener = mListener;
            destroyAd();
            // The reward decision runs later on the main thread and reads mIsReward and mOnReward
            // at that moment. A rewarded showing with a click gives onAdReward, one without a
            // click gives onAdRewardFailed, and mOnReward is then cleared.
            ZeusSDK.getInstance().runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    if (mIsReward) {
                        if (mOnReward) {
                            if (listener != null) {
                                listener.onAdReward(AdPlatform.UC_AD, mPosId);
                            }
                        } else {
                            if (listener != null) {
                                listener.onAdRewardFailed(AdPlatform.UC_AD, mPosId);
                            }
                        }
                        mOnReward = false;
                    }
                }
            }, 500);
            // The preload starts right away, before the delayed reward task runs; it has no
            // listener, so its result is only visible through isReady().
            load(null);
        }

        @Override
        public void onErrorAd(int code, String msg) {
            LogUtils.e(TAG, "[uc interstitial ad onErrorAd] code=" + code + ", msg=" + msg);
            // Clearing mLoading reopens load(), and wiping the handler cancels the timeout so the
            // caller gets exactly one error.
            mLoading = false;
            if (mHandler != null) {
                mHandler.removeCallbacksAndMessages(null);
            }
            if (mAdLoadListener != null) {
                mAdLoadListener.onAdError(code, msg);
                mAdLoadListener = null;
            }
            AdsEventInfo info = new AdsEventInfo();
            info.setEventName("sdk_request_ad_failed");
            info.setScene(mScene);
            info.setAdType(AdType.INTERSTITIAL);
            info.setAdPlat(AdPlatform.UC_AD);
            info.setAdPosId(mPosId);
            info.setMsg("code=" + code + ", msg=" + msg);
            ZeusAdsAnalytics.adEvent(info);
        }

        @Override
        public void onRequestAd() {
            LogUtils.d(TAG, "[uc interstitial ad onRequestAd] ");
            AdsEventInfo info = new AdsEventInfo();
            info.setEventName("sdk_request_ad");
            info.setScene(mScene);
            info.setAdType(AdType.INTERSTITIAL);
            info.setAdPlat(AdPlatform.UC_AD);
            info.setAdPosId(mPosId);
            ZeusAdsAnalytics.adEvent(info);
        }

        @Override
        public <T extends NGAdController> void onReadyAd(T controller) {
            LogUtils.d(TAG, "[uc interstitial ad onReadyAd] ");
            mLoading = false;
            if (mHandler != null) {
                mHandler.removeCallbacksAndMessages(null);
            }
            // The request used insert properties, so the generic controller is cast to the insert
            // controller.
            mController = (NGAInsertController) controller;
            if (mController != null) {
                if (mAdLoadListener != null) {
                    mAdLoadListener.onAdLoaded();
                    mAdLoadListener = null;
                }
                mReady = true;
                AdsEventInfo info = new AdsEventInfo();
                info.setEventName("sdk_request_ad_success");
                info.setScene(mScene);
                info.setAdType(AdType.INTERSTITIAL);
                info.setAdPlat(AdPlatform.UC_AD);
                info.setAdPosId(mPosId);
                ZeusAdsAnalytics.adEvent(info);
            } else {
                // A null controller is treated as a failed load: the caller gets an error and
                // readiness is cleared.
                if (mAdLoadListener != null) {
                    mAdLoadListener.onAdError(-1, "uc interstitial ad return controller is null");
                    mAdLoadListener = null;
                }
                mReady = false;
                AdsEventInfo info = new AdsEventInfo();
                info.setEventName("sdk_request_ad_failed");
                info.setScene(mScene);
                info.setAdType(AdType.INTERSTITIAL);
                info.setAdPlat(AdPlatform.UC_AD);
                info.setAdPosId(mPosId);
                info.setMsg("uc interstitial ad return controller is null");
                ZeusAdsAnalytics.adEvent(info);
            }
        }

    };

}
