/*
 * Wraps one UC native ad slot from the NGA SDK behind INativeAd. It requests a single ad, renders
 * it into a host container and reports lifecycle events to listeners and analytics. load() sends
 * the request with mAdListener as the callback. onReadyAd keeps the controller and parks the first
 * ad in mNativeAdDataTemp, which makes isReady() true. show() promotes that pending ad to
 * mNativeAdData, fills the inflated views and reports exposure, and hide() tears it down and
 * schedules a fresh load. mLoading and mShowing gate load(), and a main-looper timeout message
 * releases a request that gets no answer within 8 seconds.
 */
package com.zeus.ads.uc;

import android.app.Activity;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import cn.sirius.nga.NGASDKFactory;
import cn.sirius.nga.properties.NGANativeAdData;
import cn.sirius.nga.properties.NGANativeController;
import cn.sirius.nga.properties.NGANativeListener;
import cn.sirius.nga.properties.NGANativeProperties;
import cn.sirius.nga.properties.NGAdController;

import com.bumptech.glide.Glide;
import com.zeus.ads.api.nativead.INativeAd;
import com.zeus.ads.api.nativead.INativeAdListener;
import com.zeus.ads.api.plugin.AdPlatform;
import com.zeus.ads.api.plugin.AdType;
import com.zeus.ads.api.plugin.OnAdLoadListener;
import com.zeus.ads.impl.analytics.api.ZeusAdsAnalytics;
import com.zeus.ads.impl.analytics.api.entity.AdsEventInfo;
import com.zeus.core.impl.ZeusSDK;
import com.zeus.log.api.LogUtils;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class UCNativeAd implements INativeAd {

    private static final String TAG = UCNativeAd.class.getName();

    /**
     * The only message code the timeout handler reacts to. load() posts it, and both SDK result
     * callbacks clear it.
     */
    private static final int LOADING_TIMEOUT = 1;

    private String mAppId;
    private String mPosId;

    /**
     * Root of the inflated ad layout. show() adds it to the host container, and every load()
     * replaces it with a fresh inflation.
     */
    private View mNativeAdContainer;

    private ImageView mNativeAdImg;
    private ImageView mNativeAdIcon;
    private ImageView mNativeAdLogo;
    private ImageView mNativeAdClose;

    private TextView mNativeAdTitle;
    private TextView mNativeAdDesc;

    private NGANativeController mController;
    /**
     * The ad on screen. show() sets it and hide() and destroy() clear it, so a tap after hiding
     * reaches no ad data.
     */
    private NGANativeAdData mNativeAdData;
    /**
     * An ad that is loaded but not yet shown. isReady() depends on it, and show() sets it back to
     * null once the views are added.
     */
    private NGANativeAdData mNativeAdDataTemp;

    /**
     * Listener of the pending load. Every path that answers it (ready, error, timeout) sets it to
     * null right after, so a given listener is answered at most once.
     */
    private OnAdLoadListener mAdLoadListener;
    private INativeAdListener mListener;

    /**
     * Both come from the last show(activity, container, scene) call. mScene tags every analytics
     * event and is null until the first show.
     */
    private ViewGroup mContainer;
    private String mScene;

    /**
     * load() reports "activity is null" once destroy() has cleared this.
     */
    private WeakReference<Activity> mReference;

    private Handler mHandler;

    /**
     * Stays true from the request until onReadyAd, onErrorAd or the timeout. While it is true,
     * load() rejects further calls.
     */
    private boolean mLoading = false;
    /**
     * Set when the ad is rendered or when the SDK reports it shown. hide() fires onAdClose and the
     * delayed reload only when it is true.
     */
    private boolean mShowing;

    /**
     * The views are inflated at once, so the view fields are non-null before any load. The handler
     * uses the main looper whatever thread constructs the object.
     */
    public UCNativeAd(final Activity activity, String appId, String posId) {
        mAppId = appId;
        mPosId = posId;
        initView(activity);
        mReference = new WeakReference<>(activity);
        // Runs on the main looper. On timeout it clears mLoading and fails the waiting load
        // listener. This lets a load whose SDK callback never arrives be retried.
        mHandler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(@NonNull Message msg) {
                if (msg.what == LOADING_TIMEOUT) {
                    mLoading = false;
                    if (mAdLoadListener != null) {
                        mAdLoadListener.onAdError(-1, "uc native ad load timeout");
                        mAdLoadListener = null;
                    }
                }
            }
        };
    }

    /**
     * Layout and view ids are looked up by name at runtime with getIdentifier, so the host app's
     * resources must contain these names. The inflated view has no parent until show() adds it.
     */
    private void initView(Activity activity) {
        mNativeAdContainer = LayoutInflater.from(activity).inflate(activity.getResources().
                getIdentifier("zeus_ads_uc_native_ad_layout", "layout", activity.getPackageName()), null, false);
        mNativeAdImg = mNativeAdContainer.findViewById(activity.getResources().
                getIdentifier("zeus_ads_uc_iv_native_ad_img", "id", activity.getPackageName()));
        mNativeAdIcon = mNativeAdContainer.findViewById(activity.getResources().
                getIdentifier("zeus_ads_uc_iv_native_ad_icon", "id", activity.getPackageName()));
        mNativeAdLogo = mNativeAdContainer.findViewById(activity.getResources().
                getIdentifier("zeus_ads_uc_iv_native_ad_logo", "id", activity.getPackageName()));
        mNativeAdClose = mNativeAdContainer.findViewById(activity.getResources().
                getIdentifier("zeus_ads_uc_iv_native_ad_close", "id", activity.getPackageName()));

        mNativeAdTitle = mNativeAdContainer.findViewById(activity.getResources().
                getIdentifier("zeus_ads_uc_tv_native_ad_title", "id", activity.getPackageName()));
        mNativeAdDesc = mNativeAdContainer.findViewById(activity.getResources().
                getIdentifier("zeus_ads_uc_tv_native_ad_desc", "id", activity.getPackageName()));

        mNativeAdClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hide();
            }
        });

        // A tap anywhere on the ad layout is forwarded to the SDK through the ad data being shown.
        mNativeAdContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onNativeAdClick(v);
            }
        });

        // Both start hidden. show() makes the layout visible at once and reveals the close button
        // after a delay.
        mNativeAdClose.setVisibility(View.GONE);
        mNativeAdContainer.setVisibility(View.GONE);
    }

    @Override
    public void setAdListener(INativeAdListener listener) {
        mListener = listener;
    }

    @Override
    public boolean isReady() {
        // A controller alone is not enough. onReadyAd keeps one even for an empty list, and in
        // that case mNativeAdDataTemp stays null and this returns false.
        boolean ready = mController != null && mNativeAdDataTemp != null;
        LogUtils.d(TAG, "[uc native ad isReady] " + ready);
        return ready;
    }

    @Override
    public void load(OnAdLoadListener listener) {
        // The checks run in a fixed order, and each one answers the listener and returns: no
        // activity, an ad on screen, a request in flight, then an ad already waiting, which is
        // reported as loaded without a new request.
        if (mReference == null || mReference.get() == null) {
            //activity is null
            if (listener != null) {
                listener.onAdError(-1, "activity is null");
            }
            return;
        }

        if (mShowing) {
            //uc native ad is showing
            if (listener != null) {
                listener.onAdError(-1, "uc native ad is showing");
            }
            return;
        }

        if (mLoading) {
            //uc native ad is loading
            if (listener != null) {
                listener.onAdError(-1, "uc native ad is loading");
            }
            return;
        }

        if (isReady()) {
            //uc native ad is ready
            if (listener != null) {
                listener.onAdLoaded();
            }
            return;
        }

        // Stored before the request so the SDK callbacks or the timeout can answer it. A null
        // listener, as in the reload from hide(), means nobody is told.
        mAdLoadListener = listener;

        // isReady() returned false, so a controller still held here has no usable ad. It is closed
        // before the next onReadyAd replaces it.
        if (mController != null) {
            mController.closeAd();
            mController = null;
        }

        mLoading = true;

        if (mHandler != null) {
            // Arms the 8000 ms timeout. Example: with no SDK callback after 8 s, the handler
            // clears mLoading and fails the listener. If onReadyAd then arrives, it stores the ad
            // with no listener left to tell, and the next load() reports onAdLoaded at once.
            mHandler.sendEmptyMessageDelayed(LOADING_TIMEOUT, 8000);
        }

        // Inflates a fresh layout so views filled for the previous ad are not reused. The view
        // fields now point at the new views.
        initView(mReference.get());

        Map<String, Object> map = new HashMap<>();
        // Asks for a single ad. onReadyAd reads only the first entry of the list anyway.
        map.put("key_ad_count", 1);
        map.put("appId", mAppId);
        map.put("posId", mPosId);
        // The same activity and mAdListener serve every request, so callbacks from any request
        // update the shared fields above.
        final NGANativeProperties properties = new NGANativeProperties(mReference.get(), map);
        properties.setListener(mAdListener);
        NGASDKFactory.getNGASDK().loadAd(properties);
    }

    @Override
    public void show(Activity activity, ViewGroup container, String scene) {
        mContainer = container;
        mScene = scene;

        show();
    }

    /**
     * Failures here go to mListener as onAdError. Load failures go to the load listener instead.
     */
    private void show() {
        if (mController == null || mNativeAdDataTemp == null) {
            //uc native ad not ready
            LogUtils.e(TAG, "uc native ad not ready");
            if (mListener != null) {
                mListener.onAdError(-1, "uc native ad not ready");
            }
        } else {
            // The pending ad is copied before the container check and is not cleared on that path.
            // A later show() with a container can still render it.
            mNativeAdData = mNativeAdDataTemp;
            if (mContainer == null) {
                //uc native ad container is null
                LogUtils.e(TAG, "uc native ad container is null");
                if (mListener != null) {
                    mListener.onAdError(-1, "uc native ad container is null");
                }
            } else {
                mContainer.removeAllViews();

                final List<String> imgList = mNativeAdData.getImgList();
                // Only the first image is used. An ad with no image URL skips all the rendering
                // below and keeps mNativeAdDataTemp, so isReady() stays true.
                final String imgUrl = imgList != null && !imgList.isEmpty() ? imgList.get(0) : null;
                if (!TextUtils.isEmpty(imgUrl)) {
                    // If the activity is gone, this returns without a callback after the container
                    // has already been cleared.
                    if (mReference == null || mReference.get() == null) {
                        return;
                    }

                    try {
                        // Activity.isDestroyed exists only from API 17, so older devices skip the
                        // check. On a destroyed activity the images are not loaded, but the text
                        // and layout are still set.
                        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1 || !mReference.get().isDestroyed()) {
                            Glide.with(mReference.get()).load(imgUrl).into(mNativeAdImg);

                            Glide.with(mReference.get()).load(mNativeAdData.getIconUrl()).into(mNativeAdIcon);

                            Glide.with(mReference.get()).load(mNativeAdData.getAdLogo()).into(mNativeAdLogo);
                        }
                    } catch (Exception e) {
                        // Image-loading exceptions are only printed, so the ad is still attached
                        // and reported as shown without its pictures.
                        e.printStackTrace();
                    }

                    mNativeAdTitle.setText(mNativeAdData.getTitle() != null ? mNativeAdData.getTitle() : "");
                    mNativeAdDesc.setText(mNativeAdData.getDesc() != null ? mNativeAdData.getDesc() : "");

                    mNativeAdContainer.setVisibility(View.VISIBLE);

                    FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                            ViewGroup.LayoutParams.MATCH_PARENT, Gravity.CENTER);
                    mContainer.addView(mNativeAdContainer, params);

                    mContainer.setVisibility(View.VISIBLE);

                    // The close button appears only after the 2000 ms delay passed to post, so it
                    // cannot be used to dismiss the ad in its first two seconds.
                    ZeusSDK.getInstance().post(new Runnable() {
                        @Override
                        public void run() {
                            if (mNativeAdClose != null) {
                                mNativeAdClose.setVisibility(View.VISIBLE);
                            }
                        }
                    }, 2000);

                    // Marks the ad as showing and reports the impression to the SDK with the
                    // attached layout.
                    onNativeAdShow(mNativeAdContainer);

                    // Clearing the pending ad makes isReady() false, so the same ad cannot be
                    // shown twice. A new one needs a load after hide().
                    mNativeAdDataTemp = null;
                }
            }
        }
    }

    /**
     * mShowing is set here as well as in onShowAd, so hide() takes effect even if the SDK never
     * reports the show.
     */
    private void onNativeAdShow(View container) {
        mShowing = true;

        if (mNativeAdData != null) {
            mNativeAdData.exposure(container);
        }
    }

    private void onNativeAdClick(View view) {
        if (mNativeAdData != null) {
            mNativeAdData.onClick(view);
        }
    }

    /**
     * Can be called when nothing is shown. The teardown steps then only clear state, and the close
     * callback and the reload run only if mShowing was true.
     */
    @Override
    public void hide() {
        if (mController != null) {
            mController.closeAd();
            mController = null;
        }

        // Only the shown ad is dropped here. The controller is now null, so isReady() returns
        // false until a new load completes.
        mNativeAdData = null;

        if (mContainer != null) {
            mContainer.removeAllViews();
            mContainer.setVisibility(View.GONE);
        }

        if (mNativeAdClose != null) {
            mNativeAdClose.setVisibility(View.GONE);
        }

        // Example: a tap on close calls hide(), which sees mShowing true, sends onAdClose and
        // requests the next ad with load(null) after 2000 ms. A second hide() finds mShowing false
        // and goes no further.
        if (mShowing) {
            mShowing = false;

            if (mListener != null) {
                mListener.onAdClose(AdPlatform.UC_AD, mPosId);
            }

            //关闭后延迟2s重新加载
            ZeusSDK.getInstance().post(new Runnable() {
                @Override
                public void run() {
                    load(null);
                }
            }, 2000);
        }
    }

    /**
     * Unlike hide(), this sends no close callback and schedules no reload. Because mReference ends
     * up null, every later load() fails with "activity is null".
     */
    @Override
    public void destroy() {
        if (mController != null) {
            mController.closeAd();
            mController = null;
        }
        mNativeAdData = null;
        mNativeAdDataTemp = null;
        if (mContainer != null) {
            mContainer.removeAllViews();
            mContainer.setVisibility(View.GONE);
        }
        if (mNativeAdContainer != null) {
            mNativeAdContainer.setVisibility(View.GONE);
            mNativeAdContainer = null;
        }
        mReference = null;
    }

    private NGANativeListener mAdListener = new NGANativeListener() {
        @Override
        public void onAdStatusChanged(NGANativeAdData ngaNativeAdData, int i, Map<String, String> map) {
            LogUtils.d(TAG, "[uc native ad onAdStatusChanged] ");
        }

        @Override
        public void onShowAd() {
            LogUtils.d(TAG, "[uc native ad onShowAd] ");

            if (mListener != null) {
                mListener.onAdShow(AdPlatform.UC_AD, mPosId);
            }

            // Also set here, so a show reported by the SDK makes the next hide() fire onAdClose
            // and the reload.
            mShowing = true;

            AdsEventInfo adsEventInfo = new AdsEventInfo();
            adsEventInfo.setEventName("show_ad");
            adsEventInfo.setScene(mScene);
            adsEventInfo.setAdType(AdType.NATIVE);
            adsEventInfo.setAdPlat(AdPlatform.UC_AD);
            adsEventInfo.setAdPosId(mPosId);
            ZeusAdsAnalytics.adEvent(adsEventInfo);
        }

        @Override
        public void onClickAd() {
            LogUtils.d(TAG, "[uc native ad onClickAd] ");

            if (mListener != null) {
                mListener.onAdClick(AdPlatform.UC_AD, mPosId);
            }

            AdsEventInfo adsEventInfo = new AdsEventInfo();
            adsEventInfo.setEventName("click_ad");
            adsEventInfo.setScene(mScene);
            adsEventInfo.setAdType(AdType.NATIVE);
            adsEventInfo.setAdPlat(AdPlatform.UC_AD);
            adsEventInfo.setAdPosId(mPosId);
            ZeusAdsAnalytics.adEvent(adsEventInfo);
        }

        @Override
        public void onCloseAd() {
            LogUtils.d(TAG, "[uc native ad onCloseAd] ");
            // A close from the SDK goes through hide(), so the host gets onAdClose and the delayed
            // reload just as with the close button.
            hide();
        }

        @Override
        public void onErrorAd(int errorCode, String errorMsg) {
            LogUtils.e(TAG, "[uc native ad onErrorAd] code=" + errorCode + ", msg=" + errorMsg);

            // Ends the request. The loading flag is cleared and the timeout removed, so a stale
            // timeout cannot fail a later request's listener.
            mLoading = false;

            if (mHandler != null) {
                mHandler.removeCallbacksAndMessages(null);
            }

            if (mAdLoadListener != null) {
                mAdLoadListener.onAdError(errorCode, errorMsg);
                mAdLoadListener = null;
            }

            AdsEventInfo adsEventInfo = new AdsEventInfo();
            adsEventInfo.setEventName("sdk_request_ad_failed");
            adsEventInfo.setScene(mScene);
            adsEventInfo.setAdType(AdType.NATIVE);
            adsEventInfo.setAdPlat(AdPlatform.UC_AD);
            adsEventInfo.setAdPosId(mPosId);
            adsEventInfo.setMsg("code=" + errorCode + ", msg=" + errorMsg);
            ZeusAdsAnalytics.adEvent(adsEventInfo);
        }

        @Override
        public void onRequestAd() {
            LogUtils.d(TAG, "[uc native ad onRequestAd] ");

            AdsEventInfo adsEventInfo = new AdsEventInfo();
            adsEventInfo.setEventName("sdk_request_ad");
            adsEventInfo.setScene(mScene);
            adsEventInfo.setAdType(AdType.NATIVE);
            adsEventInfo.setAdPlat(AdPlatform.UC_AD);
            adsEventInfo.setAdPosId(mPosId);
            ZeusAdsAnalytics.adEvent(adsEventInfo);
        }

        @Override
        public <T extends NGAdController> void onReadyAd(T controller) {
            LogUtils.d(TAG, "[uc native ad onReadyAd] ");

            // Same ending as onErrorAd: the loading flag is cleared and the timeout cancelled
            // before the result is judged.
            mLoading = false;

            if (mHandler != null) {
                mHandler.removeCallbacksAndMessages(null);
            }

            // The controller is kept even when the list turns out empty. Data left pending from
            // an earlier controller is dropped.
            mController = (NGANativeController) controller;
            mNativeAdDataTemp = null;
            if (mController != null && mController.getAdList() != null && mController.getAdList().size() > 0) {
                mNativeAdDataTemp = (NGANativeAdData) mController.getAdList().get(0);
            }

            // A null or empty list counts as a failed load for the listener and for analytics,
            // though the controller stays stored.
            if (mNativeAdDataTemp == null) {
                if (mAdLoadListener != null) {
                    mAdLoadListener.onAdError(-1, "uc native ad list is null");
                    mAdLoadListener = null;
                }

                AdsEventInfo adsEventInfo = new AdsEventInfo();
                adsEventInfo.setEventName("sdk_request_ad_failed");
                adsEventInfo.setScene(mScene);
                adsEventInfo.setAdType(AdType.NATIVE);
                adsEventInfo.setAdPlat(AdPlatform.UC_AD);
                adsEventInfo.setAdPosId(mPosId);
                adsEventInfo.setMsg("uc native ad list is null");
                ZeusAdsAnalytics.adEvent(adsEventInfo);
            } else {
                // Success only notifies the listener and analytics. Rendering waits for show().
                if (mAdLoadListener != null) {
                    mAdLoadListener.onAdLoaded();
                    mAdLoadListener = null;
                }

                AdsEventInfo adsEventInfo = new AdsEventInfo();
                adsEventInfo.setEventName("sdk_request_ad_success");
                adsEventInfo.setScene(mScene);
                adsEventInfo.setAdType(AdType.NATIVE);
                adsEventInfo.setAdPlat(AdPlatform.UC_AD);
                adsEventInfo.setAdPosId(mPosId);
                ZeusAdsAnalytics.adEvent(adsEventInfo);
            }
        }
    };
}
