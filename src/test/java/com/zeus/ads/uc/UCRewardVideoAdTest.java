/*
 * Tests the UC reward video. A video played to the end earns the reward after close, one closed
 * early fails it after a guide toast, and load is refused while loading and after destroy.
 */
package com.zeus.ads.uc;

import static com.zeus.ads.Recorder.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.zeus.ads.api.plugin.OnAdLoadListener;
import com.zeus.ads.api.rewardvideo.IRewardVideoAd;
import com.zeus.ads.api.rewardvideo.IRewardVideoAdListener;
import com.zeus.core.impl.storage.ZeusStorageManager;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

public class UCRewardVideoAdTest extends UCAdTestCase {

    private IRewardVideoAd loadedAd() {
        IRewardVideoAd ad = plugin.createRewardVideoAd(activity, posId("reward_video_ad"));
        ad.setAdListener(recorder.listener(IRewardVideoAdListener.class));
        ad.load(recorder.listener(OnAdLoadListener.class));
        idle(0);
        return ad;
    }

    @Test
    public void playedToTheEndGivesRewardHalfASecondAfterCloseAndPreloads() {
        IRewardVideoAd ad = loadedAd();
        assertTrue(ad.isReady());
        ad.show("revive");
        // Waiting 5500 ms lets the video start and finish before close is tapped.
        idle(5500);
        tapInDialog("nga_close");
        idle(300);
        assertEquals(Arrays.asList("onAdLoaded", "onAdShow", "onVideoPlayStart", "onVideoPlayFinish", "onAdClose"),
                recorder.events);
        // The reward comes after 300 ms but by 700 ms after close, and the ad is ready again with
        // no load call.
        idle(400);
        assertEquals("onAdReward", recorder.events.get(5));
        assertTrue(ad.isReady());
        // adguide is not stored in this test, and no guide toast appears.
        assertNull(ShadowToast.getLatestToast());
    }

    @Test
    public void closedBeforeTheEndFailsRewardAfterGuideToast() {
        ZeusStorageManager.getInstance().putBoolean("adguide", true);
        IRewardVideoAd ad = loadedAd();
        ad.show("revive");
        assertEquals("观看完整视频获得奖励！", ShadowToast.getTextOfLatestToast());
        // Closed 1000 ms into the video, before it finishes; 6000 ms later there is still no
        // finish event, and the reward fails.
        idle(1000);
        tapInDialog("nga_close");
        idle(6000);
        assertEquals(Arrays.asList("onAdLoaded", "onAdShow", "onVideoPlayStart", "onAdClose", "onAdRewardFailed"),
                recorder.events);
    }

    @Test
    public void loadRefusedWhileLoadingAndAfterDestroy() {
        IRewardVideoAd ad = plugin.createRewardVideoAd(activity, posId("reward_video_ad"));
        ad.setAdListener(recorder.listener(IRewardVideoAdListener.class));
        OnAdLoadListener listener = recorder.listener(OnAdLoadListener.class);
        // Show before any load is refused as not ready, and a second load while the first is
        // pending reports loading.
        ad.show("revive");
        ad.load(listener);
        ad.load(listener);
        idle(0);
        // Loading a loaded ad reports onAdLoaded again; after destroy, load fails with the
        // activity message.
        ad.load(listener);
        ad.destroy();
        ad.load(listener);
        assertEquals(Arrays.asList("onAdError:uc reward video ad is not ready,please load ad first!",
                "onAdError:uc reward video ad is loading", "onAdLoaded", "onAdLoaded",
                "onAdError:activity is null"), recorder.events);
    }
}
