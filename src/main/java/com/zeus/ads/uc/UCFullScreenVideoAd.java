/*
 * Wraps one insert-ad slot of the NGA SDK as a full-screen video ad behind IFullScreenVideoAd.
 * load() checks the shared state, arms an 8000 ms timeout on a main-looper Handler and asks the
 * SDK for an ad. The SDK answers through mAdListener, whose onReadyAd or onErrorAd clears the
 * loading flag, cancels the timeout and answers the waiting OnAdLoadListener. show() plays the
 * stored controller only when isReady() holds, and onCloseAd releases that controller and starts a
 * fresh preload with load(null). Request, success, failure, show and click events are reported to
 * ZeusAdsAnalytics.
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

import com.zeus.ads.api.fullscreenvideo.IFullScreenVideoAd;
import com.zeus.ads.api.fullscreenvideo.IFullScreenVideoAdListener;
import com.zeus.ads.api.plugin.AdPlatform;
import com.zeus.ads.api.plugin.AdType;
import com.zeus.ads.api.plugin.OnAdLoadListener;
import com.zeus.ads.impl.analytics.api.ZeusAdsAnalytics;
import com.zeus.ads.impl.analytics.api.entity.AdsEventInfo;
import com.zeus.log.api.LogUtils;

import java.lang.ref.WeakReference;

public class UCFullScreenVideoAd implements IFullScreenVideoAd {

    private static final String TAG = UCFullScreenVideoAd.class.getName();

    /**
     * 加载超时
     */
    private static final int LOADING_TIMEOUT = 1;

    /**
     * Main-looper handler that only carries the LOADING_TIMEOUT message; onReadyAd and onErrorAd
     * wipe all its pending messages to cancel the timeout.
     */
    private Handler mHandler;
    /**
     * Set by onReadyAd when it gets a non-null controller. isReady() also needs mController, so
     * nulling the controller in destroyAd is enough to make the ad count as not ready.
     */
    private boolean mReady = false;
    /**
     * True from the SDK request until onReadyAd, onErrorAd or the timeout. While it is true,
     * load() refuses new callers with an error instead of stacking requests.
     */
    private boolean mLoading = false;
    /**
     * True between onShowAd and onCloseAd; load() is rejected in that window so a preload cannot
     * replace the controller that is on screen.
     */
    private boolean mShowing = false;
    private IFullScreenVideoAdListener mListener;
    private NGAInsertController mController;
    /**
     * Weak so this ad object does not keep the activity alive; once the activity has been
     * collected, load() fails with "activity is null".
     */
    private WeakReference<Activity> mReference;
    private OnAdLoadListener mAdLoadListener;
    private String mAppId;
    private String mPosId;
    /**
     * Last scene passed to show(); every analytics event copies it, so request events fired before
     * any show() carry null.
     */
    private String mScene;

    public UCFullScreenVideoAd(Activity activity, String appId, String posId) {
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
                        mAdLoadListener.onAdError(-1, "uc fullscreen video ad load timeout");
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
    public void setAdListener(IFullScreenVideoAdListener listener) {
        mListener = listener;
    }

    /**
     * 广告是否准备好
     *
     * @return true=广告已准备好，false=广告未准备好
     */
    @Override
    public boolean isReady() {
        // Both conditions are needed. mReady stays set when destroyAd releases the controller
        // after a close, so the controller check is what turns a closed ad back to not ready.
        if (mController != null && mReady) {
            LogUtils.d(TAG, "[uc fullscreen video ad isReady] true");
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
        // Checks run in a fixed order: missing activity, then showing, then loading, then already
        // ready. Each early exit answers the listener synchronously and starts no SDK request.
        if (mReference == null || mReference.get() == null) {
            if (listener != null) {
                listener.onAdError(-1, "activity is null");
            }
            return;
        }
        if (mShowing) {
            LogUtils.w(TAG, "[uc fullscreen video ad is showing] ");
            if (listener != null) {
                listener.onAdError(-1, "uc fullscreen video ad is showing");
            }
            return;
        }
        if (mLoading) {
            LogUtils.w(TAG, "[uc fullscreen video ad is loading] ");
            if (listener != null) {
                listener.onAdError(-1, "uc fullscreen video ad is loading");
            }
            return;
        }
        // A cached ad satisfies the caller at once: a second load() after a successful one gets
        // onAdLoaded without a new request.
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
            // If neither SDK callback arrives within 8000 ms, handleMessage fails the caller. A
            // later onReadyAd still stores the controller, but the listener has already been
            // cleared, so nobody is told.
            mHandler.sendEmptyMessageDelayed(LOADING_TIMEOUT, 8000);
        }
        // Each request builds fresh properties bound to the current activity and routes every SDK
        // callback to mAdListener.
        NGAInsertProperties properties = new NGAInsertProperties(mReference.get(), mAppId, mPosId, null);
        properties.setListener(mAdListener);
        NGASDKFactory.getNGASDK().loadAd(properties);
    }

    /**
     * 展示全屏视频广告
     *
     * @param scene 广告展示场景
     */
    @Override
    public void show(String scene) {
        // Scene is stored before the readiness check so the show and click events of this showing
        // are tagged with it.
        mScene = scene;
        if (isReady()) {
            LogUtils.d(TAG, "[to show uc fullscreen video ad] ");
            if (mController != null) {
                mController.showAd();
            }
            return;
        }
        // When not ready, the show listener gets an error and no load is started.
        if (mListener != null) {
            mListener.onAdError(-1, "interstitial ad is not ready,please load ad first!");
        }
    }

    /**
     * 销毁广告
     */
    @Override
    public void destroy() {
        destroyAd();
        // Unlike destroyAd, this also clears mReady and the show listener, so no further ad
        // callbacks reach the caller.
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
     * Single SDK listener shared by every load; its callbacks update the shared flags and forward
     * to mListener or mAdLoadListener.
     */
    private NGAInsertListener mAdListener = new NGAInsertListener() {

        @Override
        public void onShowAd() {
            LogUtils.d(TAG, "[uc fullscreen video ad onShowAd] ");
            mShowing = true;
            if (mListener != null) {
                mListener.onAdShow(AdPlatform.UC_AD, mPosId);
            }
            AdsEventInfo info = new AdsEventInfo();
            info.setEventName("show_ad");
            info.setScene(mScene);
            info.setAdType(AdType.FULLSCREEN_VIDEO);
            info.setAdPlat(AdPlatform.UC_AD);
            info.setAdPosId(mPosId);
            ZeusAdsAnalytics.adEvent(info);
        }

        @Override
        public void onClickAd() {
            LogUtils.d(TAG, "[uc fullscreen video ad onClickAd] ");
            if (mListener != null) {
                mListener.onAdClick(AdPlatform.UC_AD, mPosId);
            }
            AdsEventInfo info = new AdsEventInfo();
            info.setEventName("click_ad");
            info.setScene(mScene);
            info.setAdType(AdType.FULLSCREEN_VIDEO);
            info.setAdPlat(AdPlatform.UC_AD);
            info.setAdPosId(mPosId);
            ZeusAdsAnalytics.adEvent(info);
        }

        @Override
        public void onCloseAd() {
            LogUtils.d(TAG, "[uc fullscreen video ad onCloseAd] ");
            if (mListener != null) {
                mListener.onAdClose(AdPlatform.UC_AD, mPosId);
            }
            // mShowing must be false and the controller released before load(null). Otherwise
            // load() would reject the call as showing or return early as ready, and no new ad
            // would be fetched.
            mShowing = false;
            destroyAd();
            load(null);
        }

        @Override
        public void onErrorAd(int code, String msg) {
            LogUtils.e(TAG, "[uc fullscreen video ad onErrorAd] code=" + code + ", msg=" + msg);
            // Clearing mLoading lets the next load() through. Removing the handler messages
            // cancels the pending timeout so the caller is not failed twice.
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
            info.setAdType(AdType.FULLSCREEN_VIDEO);
            info.setAdPlat(AdPlatform.UC_AD);
            info.setAdPosId(mPosId);
            info.setMsg("code=" + code + ", msg=" + msg);
            ZeusAdsAnalytics.adEvent(info);
        }

        @Override
        public void onRequestAd() {
            LogUtils.d(TAG, "[uc fullscreen video ad onRequestAd] ");
            AdsEventInfo info = new AdsEventInfo();
            info.setEventName("sdk_request_ad");
            info.setScene(mScene);
            info.setAdType(AdType.FULLSCREEN_VIDEO);
            info.setAdPlat(AdPlatform.UC_AD);
            info.setAdPosId(mPosId);
            ZeusAdsAnalytics.adEvent(info);
        }

        @Override
        public <T extends NGAdController> void onReadyAd(T controller) {
            LogUtils.d(TAG, "[uc fullscreen video ad onReadyAd] " + controller);
            mLoading = false;
            if (mHandler != null) {
                mHandler.removeCallbacksAndMessages(null);
            }
            // The request was made with insert properties, so the generic controller is cast to
            // the insert controller.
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
                info.setAdType(AdType.FULLSCREEN_VIDEO);
                info.setAdPlat(AdPlatform.UC_AD);
                info.setAdPosId(mPosId);
                ZeusAdsAnalytics.adEvent(info);
            } else {
                // A null controller counts as a failed load: the caller gets an error and the ad
                // stays not ready.
                if (mAdLoadListener != null) {
                    mAdLoadListener.onAdError(-1, "uc fullscreen video ad return controller is null");
                    mAdLoadListener = null;
                }
                mReady = false;
                AdsEventInfo info = new AdsEventInfo();
                info.setEventName("sdk_request_ad_failed");
                info.setScene(mScene);
                info.setAdType(AdType.FULLSCREEN_VIDEO);
                info.setAdPlat(AdPlatform.UC_AD);
                info.setAdPosId(mPosId);
                info.setMsg("uc fullscreen video ad return controller is null");
                ZeusAdsAnalytics.adEvent(info);
            }
        }

    };

}
