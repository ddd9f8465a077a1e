/*
 * Adapts the NGA SDK's rewarded video to the IRewardVideoAd interface and keeps an ad preloaded.
 * load() requests an ad and arms an eight-second timeout on the main looper. The NGAVideoListener
 * callbacks then update the shared mLoading, mReady and mController state, notify the one-shot
 * load listener and the persistent ad listener, and report analytics events. show() plays the ad
 * only once a controller has arrived. The reward is settled on close: onCompletedAd sets
 * mOnReward, and onCloseAd reports reward or reward failure half a second later, then releases the
 * controller and starts the next load without a listener.
 */
package com.zeus.ads.uc;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import androidx.annotation.NonNull;

import cn.sirius.nga.NGASDKFactory;
import cn.sirius.nga.properties.NGAVideoController;
import cn.sirius.nga.properties.NGAVideoListener;
import cn.sirius.nga.properties.NGAVideoProperties;
import cn.sirius.nga.properties.NGAdController;

import com.zeus.ads.api.plugin.AdPlatform;
import com.zeus.ads.api.plugin.AdType;
import com.zeus.ads.api.plugin.OnAdLoadListener;
import com.zeus.ads.api.rewardvideo.IRewardVideoAd;
import com.zeus.ads.api.rewardvideo.IRewardVideoAdListener;
import com.zeus.ads.impl.analytics.api.ZeusAdsAnalytics;
import com.zeus.ads.impl.analytics.api.entity.AdsEventInfo;
import com.zeus.core.impl.ZeusSDK;
import com.zeus.core.impl.storage.ZeusStorageManager;
import com.zeus.core.impl.utils.ToastUtils;
import com.zeus.log.api.LogUtils;

import java.lang.ref.WeakReference;

public class UCRewardVideoAd implements IRewardVideoAd {

    private static final String TAG = UCRewardVideoAd.class.getName();

    private static final String REWARD_SCENE_PLAY_COMPLETE_TIPS = "观看完整视频获得奖励！";

    /**
     * What code for the delayed message posted by load() and removed by onReadyAd or onErrorAd.
     */
    private static final int LOADING_TIMEOUT = 1;
    /**
     * Bound to the main looper, so the timeout message is handled on the UI thread whichever
     * thread called load().
     */
    private Handler mHandler;

    /**
     * Held weakly so this ad does not keep the Activity alive; load() fails with "activity is
     * null" once it is collected or destroy() clears the reference.
     */
    private WeakReference<Activity> mReference;
    private String mAppId;
    private String mPosId;
    private IRewardVideoAdListener mListener;

    private NGAVideoController mController;
    private String mScene;
    /**
     * Set only by onReadyAd with a non-null controller and cleared on error and close; isReady()
     * also requires mController to be non-null.
     */
    private boolean mReady;
    /**
     * Blocks overlapping requests; it is cleared by onReadyAd, by onErrorAd or by the eight-second
     * timeout message, whichever comes first.
     */
    private boolean mLoading = false;
    /**
     * Reset by show() and set by onCompletedAd; read when the ad closes to choose between reward
     * and reward failure.
     */
    private boolean mOnReward;
    /**
     * One-shot: every callback that uses it sets it to null, so a caller of load() hears at most
     * one of onAdLoaded or onAdError per request.
     */
    private OnAdLoadListener mAdLoadListener;

    public UCRewardVideoAd(Activity activity, String appId, String posId) {
        mReference = new WeakReference<>(activity);
        mAppId = appId;
        mPosId = posId;
        mHandler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(@NonNull Message msg) {
                // loading timed out without a callback: allow a new load, fail the waiting caller
                if (msg.what == LOADING_TIMEOUT) {
                    mLoading = false;
                    if (mAdLoadListener != null) {
                        mAdLoadListener.onAdError(-1, "uc reward video ad load timeout");
                        mAdLoadListener = null;
                    }
                }
            }
        };
    }

    private NGAVideoListener mAdListener = new NGAVideoListener() {
        @Override
        public void onCompletedAd() {
            LogUtils.d(TAG, "[uc reward video ad onCompletedAd] ");
            if (mListener != null) {
                mListener.onVideoPlayFinish(AdPlatform.UC_AD, mPosId);
            }
            // Records that playback finished so the delayed close task grants the reward.
            mOnReward = true;
            AdsEventInfo eventInfo = new AdsEventInfo();
            eventInfo.setEventName("play_finish");
            eventInfo.setScene(mScene);
            eventInfo.setAdType(AdType.VIDEO);
            eventInfo.setAdPlat(AdPlatform.UC_AD);
            eventInfo.setAdPosId(mPosId);
            ZeusAdsAnalytics.adEvent(eventInfo);
        }

        @Override
        public void onShowAd() {
            LogUtils.d(TAG, "[uc reward video ad onShowAd] ");
            if (mListener != null) {
                mListener.onAdShow(AdPlatform.UC_AD, mPosId);
                mListener.onVideoPlayStart(AdPlatform.UC_AD, mPosId);
            }
            // The tip toast appears only when the stored "adguide" flag is true.
            if (ZeusStorageManager.getInstance().getBoolean("adguide")) {
                ToastUtils.showToast(REWARD_SCENE_PLAY_COMPLETE_TIPS);
            }
            AdsEventInfo eventInfo = new AdsEventInfo();
            eventInfo.setEventName("show_ad");
            eventInfo.setScene(mScene);
            eventInfo.setAdType(AdType.VIDEO);
            eventInfo.setAdPlat(AdPlatform.UC_AD);
            eventInfo.setAdPosId(mPosId);
            ZeusAdsAnalytics.adEvent(eventInfo);
        }

        @Override
        public void onClickAd() {
            LogUtils.d(TAG, "[uc reward video ad onClickAd] ");
            if (mListener != null) {
                mListener.onAdClick(AdPlatform.UC_AD, mPosId);
            }
            AdsEventInfo eventInfo = new AdsEventInfo();
            eventInfo.setEventName("click_ad");
            eventInfo.setScene(mScene);
            eventInfo.setAdType(AdType.VIDEO);
            eventInfo.setAdPlat(AdPlatform.UC_AD);
            eventInfo.setAdPosId(mPosId);
            ZeusAdsAnalytics.adEvent(eventInfo);
        }

        @Override
        public void onCloseAd() {
            LogUtils.d(TAG, "[uc reward video ad onCloseAd]");
            if (mListener != null) {
                mListener.onAdClose(AdPlatform.UC_AD, mPosId);
            }
            // Cleared before the reload so isReady() reports false while the next ad is fetched.
            mReady = false;
            // Runs 500 ms later on the main thread, after onAdClose; mOnReward is read when the
            // task runs and then reset, so a later close without completion is reported as a
            // reward failure.
            ZeusSDK.getInstance().runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    if (mOnReward) {
                        if (mListener != null) {
                            mListener.onAdReward(AdPlatform.UC_AD, mPosId);
                        }
                    } else {
                        if (mListener != null) {
                            mListener.onAdRewardFailed(AdPlatform.UC_AD, mPosId);
                        }
                    }
                    mOnReward = false;
                }
            }, 500);
            // The used controller is released before load(null), so isReady() is false and a fresh
            // request starts; its result reaches no load listener.
            destroyAd();
            load(null);
        }

        @Override
        public void onErrorAd(int code, String msg) {
            LogUtils.e(TAG, "[uc reward video ad onErrorAd] code=" + code + ",msg=" + msg);
            if (mHandler != null) {
                // Cancels the pending timeout so it cannot clear mLoading during a later load.
                mHandler.removeCallbacksAndMessages(null);
            }
            mLoading = false;
            mReady = false;
            if (mAdLoadListener != null) {
                mAdLoadListener.onAdError(code, msg);
                mAdLoadListener = null;
            }
            AdsEventInfo eventInfo = new AdsEventInfo();
            eventInfo.setEventName("sdk_request_ad_failed");
            eventInfo.setScene(mScene);
            eventInfo.setAdType(AdType.VIDEO);
            eventInfo.setAdPlat(AdPlatform.UC_AD);
            eventInfo.setAdPosId(mPosId);
            eventInfo.setMsg(msg);
            ZeusAdsAnalytics.adEvent(eventInfo);
        }

        @Override
        public void onRequestAd() {
            LogUtils.d(TAG, "[uc reward video ad onRequestAd] ");
            AdsEventInfo eventInfo = new AdsEventInfo();
            eventInfo.setEventName("sdk_request_ad");
            eventInfo.setScene(mScene);
            eventInfo.setAdType(AdType.VIDEO);
            eventInfo.setAdPlat(AdPlatform.UC_AD);
            eventInfo.setAdPosId(mPosId);
            ZeusAdsAnalytics.adEvent(eventInfo);
        }

        @Override
        public <T extends NGAdController> void onReadyAd(T controller) {
            LogUtils.d(TAG, "[uc reward video ad onReadyAd] ");
            mLoading = false;
            if (mHandler != null) {
                mHandler.removeCallbacksAndMessages(null);
            }
            // A null controller is treated as a failed load in the else branch, so mReady only
            // becomes true with a controller present.
            mController = (NGAVideoController) controller;
            if (mController != null) {
                if (mAdLoadListener != null) {
                    mAdLoadListener.onAdLoaded();
                    mAdLoadListener = null;
                }
                mReady = true;
                AdsEventInfo eventInfo = new AdsEventInfo();
                eventInfo.setEventName("sdk_request_ad_success");
                eventInfo.setScene(mScene);
                eventInfo.setAdType(AdType.VIDEO);
                eventInfo.setAdPlat(AdPlatform.UC_AD);
                eventInfo.setAdPosId(mPosId);
                ZeusAdsAnalytics.adEvent(eventInfo);
            } else {
                if (mAdLoadListener != null) {
                    mAdLoadListener.onAdError(-1, "uc reward video ad return controller is null");
                    mAdLoadListener = null;
                }
                mReady = false;
                AdsEventInfo eventInfo = new AdsEventInfo();
                eventInfo.setEventName("sdk_request_ad_failed");
                eventInfo.setScene(mScene);
                eventInfo.setAdType(AdType.VIDEO);
                eventInfo.setAdPlat(AdPlatform.UC_AD);
                eventInfo.setAdPosId(mPosId);
                eventInfo.setMsg("uc reward video ad return controller is null");
                ZeusAdsAnalytics.adEvent(eventInfo);
            }
        }
    };

    @Override
    public void setAdListener(IRewardVideoAdListener listener) {
        mListener = listener;
    }

    /**
     * Requires both the controller and mReady; after destroy() nulls the controller the ad reports
     * not ready even though mReady is left unchanged.
     */
    @Override
    public boolean isReady() {
        if (mController != null && mReady) {
            LogUtils.d(TAG, "[uc reward video ad isReady] true");
            return true;
        }
        return false;
    }

    /**
     * Returns early when the activity is gone, when a request is already in flight, or when an ad
     * is already ready; in the last case the caller gets onAdLoaded at once. Only a real request
     * stores the listener for the SDK callbacks.
     */
    @Override
    public void load(OnAdLoadListener listener) {
        if (mReference == null || mReference.get() == null) {
            if (listener != null) {
                listener.onAdError(-1, "activity is null");
            }
            return;
        }

        if (mLoading) {
            LogUtils.w(TAG, "[uc reward video ad is loading] " + mPosId);
            if (listener != null) {
                listener.onAdError(-1, "uc reward video ad is loading");
            }
            return;
        }
        if (isReady()) {
            if (listener != null) {
                listener.onAdLoaded();
            }
            return;
        }
        mAdLoadListener = listener;
        mLoading = true;
        if (mHandler != null) {
            // If neither onReadyAd nor onErrorAd arrives within 8000 ms, the handler clears
            // mLoading so a later load() can retry, and reports the timeout to the stored
            // listener.
            mHandler.sendEmptyMessageDelayed(LOADING_TIMEOUT, 8000L);
        }
        NGAVideoProperties videoProperties = new NGAVideoProperties(mReference.get(), mAppId, mPosId);
        videoProperties.setListener(mAdListener);
        NGASDKFactory.getNGASDK().loadAd(videoProperties);
    }

    /**
     * The scene is stored first so the show, click, finish and error events carry it; when no ad
     * is ready this reports onAdError to the ad listener and does not start a load.
     */
    @Override
    public void show(String scene) {
        mScene = scene;
        if (isReady()) {
            // Reset before each play so a completion from an earlier ad cannot carry over.
            mOnReward = false;
            LogUtils.d(TAG, "[to show uc reward video ad] ");
            if (mController != null) {
                mController.showAd();
            }
        } else {
            if (mListener != null) {
                mListener.onAdError(-1, "uc reward video ad is not ready,please load ad first!");
            }
        }
    }

    /**
     * The controller is released through destroyAd(); with the reference cleared, every later
     * load() fails with "activity is null".
     */
    @Override
    public void destroy() {
        destroyAd();
        mAdLoadListener = null;
        mListener = null;
        mReference = null;
    }

    /**
     * Does nothing when no controller is held; nulling the field also makes isReady() false.
     */
    private void destroyAd() {
        if (mController != null) {
            mController.destroyAd();
            mController = null;
        }
    }

}
