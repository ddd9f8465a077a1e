/*
 * Tests the UC ad plugin as a whole. It is registered for every ad type, it refuses empty ids, and
 * it creates only splash ads until the ad service is initialised. Tests that use ShadowNGASDK
 * choose how a load is answered. They check that a null controller counts as a failed load, that
 * an unanswered load fails after eight seconds, and that a failed init is reported when a splash
 * is shown. Each test starts with the privacy policy agreed by UCAdTestCase.
 */
package com.zeus.ads.uc;

import static com.zeus.ads.Recorder.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.widget.FrameLayout;

import com.zeus.ads.ShadowNGASDK;
import com.zeus.ads.api.entity.AdInitParams;
import com.zeus.ads.api.fullscreenvideo.IFullScreenVideoAd;
import com.zeus.ads.api.interstitial.IInterstitialAd;
import com.zeus.ads.api.nativead.INativeAd;
import com.zeus.ads.api.plugin.AdPlatform;
import com.zeus.ads.api.plugin.AdType;
import com.zeus.ads.api.plugin.OnAdLoadListener;
import com.zeus.ads.api.rewardvideo.IRewardVideoAd;
import com.zeus.ads.api.splash.ISplashAd;
import com.zeus.ads.api.splash.ISplashAdListener;
import com.zeus.core.impl.ZeusSDK;

import org.junit.Test;
import org.robolectric.annotation.Config;

import java.util.Arrays;

public class UCAdTest extends UCAdTestCase {

    @Test
    public void createsOnlySplashAdsUntilTheAdServiceIsInitialised() {
        // One plugin instance serves every AdType, so plugin is the same object the SDK returns
        // for banner, native and the rest.
        assertEquals(AdPlatform.UC_AD, plugin.getAdPlatform());
        for (AdType adType : AdType.values()) {
            assertSame(plugin, ZeusSDK.getInstance().getAdPlugin(adType));
        }
        FrameLayout container = addContainer();
        // With the init flag cleared, only createSplashAd still returns an ad; the other factories
        // return null.
        UCAd.sInit = false;
        assertNull(plugin.createBannerAd(activity, "pos", container));
        assertNull(plugin.createInterstitialAd(activity, "pos"));
        assertNull(plugin.createFullScreenVideoAd(activity, "pos"));
        assertNull(plugin.createRewardVideoAd(activity, "pos"));
        assertNull(plugin.createNativeAd(activity, "pos", 320, 240));
        assertNotNull(plugin.createSplashAd(activity, "pos", container, null, null));

        ((UCAd) plugin).onPrivacyPolicyAgree();
        // onPrivacyPolicyAgree sets the flag again, after which every factory returns an ad.
        assertNotNull(plugin.createBannerAd(activity, "pos", container));
        assertNotNull(plugin.createInterstitialAd(activity, "pos"));
        assertNotNull(plugin.createFullScreenVideoAd(activity, "pos"));
        assertNotNull(plugin.createRewardVideoAd(activity, "pos"));
        assertNotNull(plugin.createNativeAd(activity, "pos", 320, 240));
    }

    @Test
    public void emptyAppIdOrPositionIdIsRefused() {
        FrameLayout container = addContainer();
        // Factories refuse an empty position id for splash and banner, and a null one for
        // interstitial, by returning null.
        assertNull(plugin.createSplashAd(activity, "", container, null, null));
        assertNull(plugin.createBannerAd(activity, "", container));
        assertNull(plugin.createInterstitialAd(activity, null));

        UCAd.sInit = false;
        // A second instance whose init params carry an empty app id. Agreeing does not initialise
        // the ad service, so sInit stays false.
        UCAd noAppId = new UCAd();
        noAppId.init(activity, new AdInitParams(""));
        noAppId.onPrivacyPolicyAgree();
        assertFalse(UCAd.sInit);
        // A splash is still created, but showing it reports init params error through the listener
        // and nothing else.
        ISplashAd splash = noAppId.createSplashAd(activity, "pos", container, null, null);
        splash.setAdListener(recorder.listener(ISplashAdListener.class));
        splash.show("splash");
        assertEquals(Arrays.asList("onAdError:init params error"), recorder.events);
    }

    @Test
    @Config(shadows = ShadowNGASDK.class, instrumentedPackages = "cn.sirius.nga")
    public void nullControllerIsAFailedLoad() {
        // The answer runs inside loadAd, so each load gets onReadyAd with a null controller, and
        // idle(0) then runs whatever the ads post. Each type reports its own message, native in
        // terms of its ad list, and none becomes ready.
        ShadowNGASDK.answer = listener -> listener.onReadyAd(null);
        IInterstitialAd interstitial = plugin.createInterstitialAd(activity, "pos");
        interstitial.load(recorder.listener(OnAdLoadListener.class));
        IFullScreenVideoAd fullScreenVideo = plugin.createFullScreenVideoAd(activity, "pos");
        fullScreenVideo.load(recorder.listener(OnAdLoadListener.class));
        IRewardVideoAd rewardVideo = plugin.createRewardVideoAd(activity, "pos");
        rewardVideo.load(recorder.listener(OnAdLoadListener.class));
        INativeAd nativeAd = plugin.createNativeAd(activity, "pos", 320, 240);
        nativeAd.load(recorder.listener(OnAdLoadListener.class));
        idle(0);

        assertEquals(Arrays.asList("onAdError:uc interstitial ad return controller is null",
                "onAdError:uc fullscreen video ad return controller is null",
                "onAdError:uc reward video ad return controller is null",
                "onAdError:uc native ad list is null"), recorder.events);
        assertFalse(interstitial.isReady());
        assertFalse(fullScreenVideo.isReady());
        assertFalse(rewardVideo.isReady());
        assertFalse(nativeAd.isReady());
    }

    @Test
    @Config(shadows = ShadowNGASDK.class, instrumentedPackages = "cn.sirius.nga")
    public void unansweredLoadFailsAfterEightSeconds() {
        ShadowNGASDK.answer = listener -> { };
        // No answer is given, so each load waits. Nothing is reported before 7500 ms, and all four
        // loads time out by 8500 ms, in the order they were started.
        plugin.createInterstitialAd(activity, "pos").load(recorder.listener(OnAdLoadListener.class));
        plugin.createFullScreenVideoAd(activity, "pos").load(recorder.listener(OnAdLoadListener.class));
        plugin.createRewardVideoAd(activity, "pos").load(recorder.listener(OnAdLoadListener.class));
        plugin.createNativeAd(activity, "pos", 320, 240).load(recorder.listener(OnAdLoadListener.class));
        idle(7500);
        assertTrue(recorder.events.isEmpty());
        idle(1000);
        assertEquals(Arrays.asList("onAdError:uc interstitial ad load timeout",
                "onAdError:uc fullscreen video ad load timeout", "onAdError:uc reward video ad load timeout",
                "onAdError:uc native ad load timeout"), recorder.events);
    }

    @Test
    @Config(shadows = ShadowNGASDK.class, instrumentedPackages = "cn.sirius.nga")
    public void splashReportsAFailedInit() {
        // With the flag cleared, showing the splash tries init, which fails at once with
        // initError. The listener therefore gets only the init failure message, before show
        // returns.
        UCAd.sInit = false;
        ShadowNGASDK.initError = new IllegalStateException("no network");
        ISplashAd splash = plugin.createSplashAd(activity, "pos", addContainer(), null, null);
        splash.setAdListener(recorder.listener(ISplashAdListener.class));
        splash.show("splash");
        assertEquals(Arrays.asList("onAdError:uc ad sdk init fail"), recorder.events);
    }
}
