/*
 * Tests the UC full-screen video ad through load, show, click and close. It also checks the
 * refusals while loading or showing, and the reload the ad starts after close.
 */
package com.zeus.ads.uc;

import static com.zeus.ads.Recorder.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.zeus.ads.api.fullscreenvideo.IFullScreenVideoAd;
import com.zeus.ads.api.fullscreenvideo.IFullScreenVideoAdListener;
import com.zeus.ads.api.plugin.OnAdLoadListener;

import org.junit.Test;

import java.util.Arrays;

public class UCFullScreenVideoAdTest extends UCAdTestCase {

    @Test
    public void loadShowClickCloseThenPreloads() {
        IFullScreenVideoAd ad = plugin.createFullScreenVideoAd(activity, posId("fullscreen_video_ad"));
        ad.setAdListener(recorder.listener(IFullScreenVideoAdListener.class));
        OnAdLoadListener listener = recorder.listener(OnAdLoadListener.class);
        // Show before any load reports the not-ready error, whose text names the interstitial ad.
        // A second load while the first is pending reports loading.
        ad.show("home");
        ad.load(listener);
        ad.load(listener);
        idle(0);
        assertTrue(ad.isReady());
        ad.show("home");
        // A load while the ad is showing is refused with the showing error.
        ad.load(listener);
        tapInDialog("nga_ad");
        tapInDialog("nga_close");
        idle(0);
        assertEquals(Arrays.asList("onAdError:interstitial ad is not ready,please load ad first!",
                "onAdError:uc fullscreen video ad is loading", "onAdLoaded", "onAdShow",
                "onAdError:uc fullscreen video ad is showing", "onAdClick", "onAdClose"), recorder.events);
        // The ad is ready again after close with no load call, so closing starts a new load.
        assertTrue(ad.isReady());

        ad.show("home");
        tapInDialog("nga_close");
        idle(0);
        // Events 7 and 8 are the second show and its close.
        assertEquals(Arrays.asList("onAdShow", "onAdClose"), recorder.events.subList(7, 9));
    }
}
