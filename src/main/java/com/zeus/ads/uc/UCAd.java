/*
 * Adapts the NGA ad SDK to the plugin interface: it reports its platform and supported ad types,
 * runs SDK initialisation only once the privacy policy is agreed, and creates ad objects per type.
 * init only stores the app id and registers a lifecycle listener. The SDK itself is started either
 * from an activity's onCreate, when the policy is already agreed, or from onPrivacyPolicyAgree
 * using the current activity. The static sInit flag, set by the SDK's success callback, gates
 * every factory except the splash one.
 */
package com.zeus.ads.uc;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.ViewGroup;

import cn.sirius.nga.NGASDK;
import cn.sirius.nga.NGASDKFactory;
import cn.sirius.nga.shell.AdConfig;

import com.zeus.ads.api.banner.IBannerAd;
import com.zeus.ads.api.entity.AdInitParams;
import com.zeus.ads.api.fullscreenvideo.IFullScreenVideoAd;
import com.zeus.ads.api.interstitial.IInterstitialAd;
import com.zeus.ads.api.nativead.INativeAd;
import com.zeus.ads.api.plugin.AdPlatform;
import com.zeus.ads.api.plugin.AdType;
import com.zeus.ads.api.plugin.IAdPluginAdapter;
import com.zeus.ads.api.rewardvideo.IRewardVideoAd;
import com.zeus.ads.api.splash.ISplashAd;
import com.zeus.core.api.ZeusPlatform;
import com.zeus.core.impl.ActivityLifecycleManager;
import com.zeus.core.impl.ZeusSDK;
import com.zeus.core.impl.base.PrivatePolicyCallback;
import com.zeus.core.impl.base.lifecycle.ActivityLifecycleAdapter;
import com.zeus.log.api.LogUtils;

public class UCAd extends IAdPluginAdapter implements PrivatePolicyCallback {

    private static final String TAG = UCAd.class.getName();

    /**
     * Static and public, so shared across adapter instances; true only after the SDK's success
     * callback, and set back to false on failure so a later call can retry.
     */
    public static boolean sInit = false;

    private String mAppId;

    @Override
    public AdPlatform getAdPlatform() {
        return AdPlatform.UC_AD;
    }

    @Override
    public boolean isSupport(AdType adType) {
        return adType == AdType.SPLASH || adType == AdType.BANNER || adType == AdType.INTERSTITIAL ||
                adType == AdType.FULLSCREEN_VIDEO || adType == AdType.NATIVE || adType == AdType.VIDEO;
    }

    @Override
    public void init(Context context, AdInitParams adInitParams) {
        LogUtils.i(TAG, "[uc ad plugin init] version=v5.0.0");
        mAppId = adInitParams.getAppId();
        // Every created activity retries initialisation while the policy is agreed; initUC returns
        // early once sInit is set.
        ActivityLifecycleManager.getInstance().addActivityLifecycleListener(new ActivityLifecycleAdapter() {
            @Override
            public void onCreate(Activity activity) {
                if (ZeusSDK.getInstance().isAgreePrivacyPolicy()) {
                    initUC(activity);
                }
            }
        });
    }

    @Override
    public void onPrivacyPolicyAgree() {
        // Uses whichever activity the platform reports as current; if it is null, initUC does
        // nothing and the lifecycle listener covers later activities.
        Activity activity = ZeusPlatform.getInstance().getActivity();
        initUC(activity);
    }

    @Override
    public void destroy() {

    }

    /**
     * Returns early when there is no app id, when init has already succeeded, or when there is no
     * activity. sInit changes only in the asynchronous callback, so two calls made before it fires
     * both reach the SDK init.
     */
    private void initUC(Activity activity) {
        if (TextUtils.isEmpty(mAppId)) {
            return;
        }
        if (sInit) {
            return;
        }
        if (activity == null) {
            return;
        }

        LogUtils.d(TAG, "[uc ad sdk init] appId=" + mAppId);
        // Debug mode follows the SDK test-environment flag; notifications and personalised ads are
        // turned on.
        NGASDKFactory.getNGASDK().init(activity, new AdConfig.Builder().setAppId(mAppId)
                .setDebug(ZeusSDK.getInstance().isTestEnv())
                .showNotification(true)
                .supportPersonalizedAd(true)
                .build(), new NGASDK.InitCallback() {
            @Override
            public void success() {
                LogUtils.d(TAG, "[uc ad sdk init success] ");
                sInit = true;
            }

            @Override
            public void fail(Throwable e) {
                LogUtils.e(TAG, "[uc ad sdk init fail] " + e.getMessage());
                sInit = false;
            }
        });
    }

    @Override
    public ISplashAd createSplashAd(Activity activity, String adPosId, ViewGroup adContainer, String title, String desc) {
        LogUtils.d(TAG, "[createSplashAd] activity=" + activity + ",posId=" + adPosId + ",title=" + title
        + ",desc=" + desc);
        // Unlike the other factories, splash creation does not check sInit; it returns null when
        // activity, container or position id is missing.
        if (activity == null || adContainer == null || TextUtils.isEmpty(adPosId)) {
            return null;
        }
        return new UCSplashAd(activity, mAppId, adPosId, adContainer);
    }

    @Override
    public IBannerAd createBannerAd(Activity activity, String adPosId, ViewGroup adContainer) {
        // Returns null before init has succeeded or when activity or position id is missing; a
        // null container is passed on unchanged.
        if (!sInit) {
            LogUtils.e(TAG, "[uc ad no init] ");
            return null;
        }
        LogUtils.d(TAG, "[createBannerAd] activity=" + activity + ",posId=" + adPosId);
        if (activity == null || TextUtils.isEmpty(adPosId)) {
            return null;
        }
        return new UCBannerAd(activity, mAppId, adPosId, adContainer);
    }

    @Override
    public IInterstitialAd createInterstitialAd(Activity activity, String adPosId) {
        // Same guards as the banner factory: no init, activity or position id means null.
        if (!sInit) {
            LogUtils.e(TAG, "[uc ad no init] ");
            return null;
        }
        LogUtils.d(TAG, "[createInterstitialAd] activity = " + activity + ",posId = " + adPosId);
        if (activity == null || TextUtils.isEmpty(adPosId)) {
            return null;
        }
        return new UCInterstitialAd(activity, mAppId, adPosId);
    }

    @Override
    public IFullScreenVideoAd createFullScreenVideoAd(Activity activity, String adPosId) {
        // Same null-returning guards as the other factories.
        if (!sInit) {
            LogUtils.e(TAG, "[uc ad no init] ");
            return null;
        }
        LogUtils.d(TAG, "[createFullScreenVideoAd] activity = " + activity + ",posId = " + adPosId);
        if (activity == null || TextUtils.isEmpty(adPosId)) {
            return null;
        }
        return new UCFullScreenVideoAd(activity, mAppId, adPosId);
    }

    @Override
    public IRewardVideoAd createRewardVideoAd(Activity activity, String adPosId) {
        // Same null-returning guards as the other factories.
        if (!sInit) {
            LogUtils.e(TAG, "[uc ad no init] ");
            return null;
        }
        LogUtils.d(TAG, "[createRewardVideoAd] activity = " + activity + ",posId = " + adPosId);
        if (activity == null || TextUtils.isEmpty(adPosId)) {
            return null;
        }
        return new UCRewardVideoAd(activity, mAppId, adPosId);
    }

    @Override
    public INativeAd createNativeAd(Activity activity, String adPosId, int width, int height) {
        // width and height are not passed to UCNativeAd; only activity, app id and position id
        // are.
        if (!sInit) {
            LogUtils.e(TAG, "[uc ad no init] ");
            return null;
        }
        LogUtils.d(TAG, "[createNativeAd] activity = " + activity + ",posId = " + adPosId);
        if (activity == null || TextUtils.isEmpty(adPosId)) {
            return null;
        }
        return new UCNativeAd(activity, mAppId, adPosId);
    }
}
