/*
 * Tests the UC interstitial: the timing of reward and reward-failed after close, the guide toast
 * controlled by the stored adguide flag, and the refusals of show and load. loadedAd creates the
 * ad, sets the recorder as listener and loads it, with idle(0) running the posted answer.
 */
package com.zeus.ads.uc;

import static com.zeus.ads.Recorder.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.zeus.ads.api.interstitial.IInterstitialAd;
import com.zeus.ads.api.interstitial.IInterstitialAdListener;
import com.zeus.ads.api.plugin.OnAdLoadListener;
import com.zeus.core.impl.storage.ZeusStorageManager;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

public class UCInterstitialAdTest extends UCAdTestCase {

    private IInterstitialAd loadedAd() {
        IInterstitialAd ad = plugin.createInterstitialAd(activity, posId("interstitial_ad"));
        ad.setAdListener(recorder.listener(IInterstitialAdListener.class));
        ad.load(recorder.listener(OnAdLoadListener.class));
        idle(0);
        return ad;
    }

    @Test
    public void clickBeforeCloseGivesRewardHalfASecondAfterCloseAndPreloads() {
        IInterstitialAd ad = loadedAd();
        assertTrue(ad.isReady());
        // Shown as reward type (true). A click before close earns the reward, which arrives after
        // 300 ms but by 700 ms after close.
        ad.show("shop", true);
        tapInDialog("nga_ad");
        tapInDialog("nga_close");
        idle(300);
        assertEquals(Arrays.asList("onAdLoaded", "onAdShow", "onAdClick", "onAdClose"), recorder.events);
        idle(400);
        assertEquals("onAdReward", recorder.events.get(4));
        // Ready again with no load call, so closing preloads the next ad.
        assertTrue(ad.isReady());
    }

    @Test
    public void rewardTypeWithoutClickFailsAndGuideToastFollowsStoredFlag() {
        // With adguide stored as true, a reward-type show raises the guide toast.
        ZeusStorageManager.getInstance().putBoolean("adguide", true);
        IInterstitialAd ad = loadedAd();
        ad.show("shop", true);
        assertEquals("点击广告才能获得奖励！", ShadowToast.getTextOfLatestToast());
        tapInDialog("nga_close");
        idle(600);
        // Closed without a click, so the reward fails instead, by 600 ms after close.
        assertEquals(Arrays.asList("onAdLoaded", "onAdShow", "onAdClose", "onAdRewardFailed"), recorder.events);

        ShadowToast.reset();
        ad.show("shop", false);
        tapInDialog("nga_ad");
        tapInDialog("nga_close");
        idle(600);
        assertNull(ShadowToast.getLatestToast());
        assertEquals(Arrays.asList("onAdShow", "onAdClick", "onAdClose"), recorder.events.subList(4, 7));
        // This show is not reward type, so there is no toast and no reward event; only show, click
        // and close are added.
        assertEquals(7, recorder.events.size());

        ZeusStorageManager.getInstance().putBoolean("adguide", false);
        // With adguide false, the reward-type show raises no toast.
        ad.show("shop", true);
        assertNull(ShadowToast.getLatestToast());
    }

    @Test
    public void loadAndShowRefusals() {
        IInterstitialAd ad = plugin.createInterstitialAd(activity, posId("interstitial_ad"));
        ad.setAdListener(recorder.listener(IInterstitialAdListener.class));
        OnAdLoadListener listener = recorder.listener(OnAdLoadListener.class);
        ad.show("shop", false);
        ad.load(listener);
        ad.load(listener);
        idle(0);
        // A load on a loaded ad reports onAdLoaded again, before any idle.
        ad.load(listener);
        ad.show("shop", false);
        // A load while the ad is showing is refused.
        ad.load(listener);
        assertEquals(Arrays.asList("onAdError:interstitial ad is not ready,please load ad first!",
                "onAdError:uc interstitial ad is loading", "onAdLoaded", "onAdLoaded", "onAdShow",
                "onAdError:uc interstitial ad is showing"), recorder.events);
    }
}
