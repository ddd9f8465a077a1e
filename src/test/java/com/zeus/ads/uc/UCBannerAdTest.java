/*
 * Tests the UC banner. Show alone loads the banner into the given container, clicks and closes
 * reach the listener once each, and the show is logged by analytics.
 */
package com.zeus.ads.uc;

import static com.zeus.ads.Recorder.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.FrameLayout;

import com.zeus.ads.api.banner.IBannerAd;
import com.zeus.ads.api.banner.IBannerAdListener;
import com.zeus.ads.impl.analytics.api.ZeusAdsAnalytics;

import org.junit.Test;
import org.robolectric.shadows.ShadowLog;

import java.util.Arrays;

public class UCBannerAdTest extends UCAdTestCase {

    @Test
    public void showLoadsAndShowsInContainerAndClickAndCloseReachListenerOnce() {
        FrameLayout container = addContainer();
        IBannerAd banner = plugin.createBannerAd(activity, posId("banner_ad"), container);
        banner.setAdListener(recorder.listener(IBannerAdListener.class));
        // No load call comes first: show loads the banner, and after idle(0) the ad view is the
        // container's one child.
        banner.show("level_end");
        idle(0);
        assertEquals(1, container.getChildCount());

        container.findViewWithTag("nga_ad").performClick();
        // Closing removes the ad view and hides the container; hide and destroy afterwards add no
        // events.
        container.findViewWithTag("nga_close").performClick();
        assertEquals(0, container.getChildCount());
        assertEquals(View.GONE, container.getVisibility());
        banner.hide();
        banner.destroy();
        assertEquals(Arrays.asList("onAdLoaded", "onAdShow", "onAdClick", "onAdClose"), recorder.events);
    }

    @Test
    public void showIsRecordedInAnalyticsWithAllFields() {
        IBannerAd banner = plugin.createBannerAd(activity, posId("banner_ad"), addContainer());
        banner.show("level_end");
        idle(0);
        // Analytics logs under its class name as tag. adPosId is the value configured for
        // banner_ad, and a show carries no message.
        assertTrue(ShadowLog.getLogsForTag(ZeusAdsAnalytics.class.getName()).stream().anyMatch(log -> log.msg.equals(
                "[ad event] AdsEventInfo{eventName=show_ad, scene=level_end, adType=BANNER, adPlat=UC_AD, "
                        + "adPosId=zeus_uc_banner_pos_id, msg=null}")));
    }
}
