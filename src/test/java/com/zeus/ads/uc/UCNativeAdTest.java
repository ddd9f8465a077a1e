/*
 * Tests the UC native ad. Show fills a layout in the container with a title, a description and
 * three images, and reveals the close button after a delay. Closing reloads the ad after a further
 * delay. A second test checks the order of refusals for show and load. Views are found by resource
 * name at run time, and images are awaited by polling.
 */
package com.zeus.ads.uc;

import static com.zeus.ads.Recorder.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.zeus.ads.api.nativead.INativeAd;
import com.zeus.ads.api.nativead.INativeAdListener;
import com.zeus.ads.api.plugin.OnAdLoadListener;

import org.junit.Test;

import java.util.Arrays;

public class UCNativeAdTest extends UCAdTestCase {

    private View view(View root, String name) {
        // Resolves the view id from its resource name in the app's package.
        return root.findViewById(activity.getResources().getIdentifier(name, "id", activity.getPackageName()));
    }

    /** Glide loads on its own threads and sets the image on the main thread. */
    private void assertImageLoaded(View adView, String name) throws InterruptedException {
        ImageView image = (ImageView) view(adView, name);
        // Polls up to 100 times, 50 ms apart, which is about five seconds, and idles the main
        // looper each time so the posted image set can run.
        for (int i = 0; i < 100 && image.getDrawable() == null; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertNotNull(name, image.getDrawable());
    }

    @Test
    public void showFillsLayoutThenCloseButtonAfterTwoSecondsAndReloadTwoSecondsAfterClose() throws InterruptedException {
        FrameLayout container = addContainer();
        INativeAd ad = plugin.createNativeAd(activity, posId("native_ad"), 320, 240);
        ad.setAdListener(recorder.listener(INativeAdListener.class));
        ad.load(recorder.listener(OnAdLoadListener.class));
        idle(0);
        assertTrue(ad.isReady());
        ad.show(activity, container, "pause");

        // The ad layout becomes the container's first child.
        View adView = container.getChildAt(0);
        assertEquals(View.VISIBLE, adView.getVisibility());
        assertFalse(((TextView) view(adView, "zeus_ads_uc_tv_native_ad_title")).getText().toString().isEmpty());
        assertFalse(((TextView) view(adView, "zeus_ads_uc_tv_native_ad_desc")).getText().toString().isEmpty());
        View close = view(adView, "zeus_ads_uc_iv_native_ad_close");
        idle(1500);
        // The close button is still hidden at 1500 ms and is shown by 2500 ms.
        assertEquals(View.GONE, close.getVisibility());
        idle(1000);
        assertEquals(View.VISIBLE, close.getVisibility());
        assertImageLoaded(adView, "zeus_ads_uc_iv_native_ad_img");
        assertImageLoaded(adView, "zeus_ads_uc_iv_native_ad_icon");
        assertImageLoaded(adView, "zeus_ads_uc_iv_native_ad_logo");

        adView.performClick();
        close.performClick();
        // Closing removes the layout, and the ad stops being ready; a reload makes it ready again
        // between 1500 and 2500 ms after close.
        assertEquals(0, container.getChildCount());
        assertFalse(ad.isReady());
        idle(1500);
        assertFalse(ad.isReady());
        idle(1000);
        assertTrue(ad.isReady());
        // Click and close each reach the listener once; the reload after close adds no event to
        // the recorder.
        assertEquals(Arrays.asList("onAdLoaded", "onAdShow", "onAdClick", "onAdClose"), recorder.events);
    }

    @Test
    public void showAndLoadRefusals() {
        INativeAd ad = plugin.createNativeAd(activity, posId("native_ad"), 320, 240);
        ad.setAdListener(recorder.listener(INativeAdListener.class));
        OnAdLoadListener listener = recorder.listener(OnAdLoadListener.class);
        // A show before any load, then a second load while the first is pending, are both refused.
        ad.show(activity, addContainer(), "pause");
        ad.load(listener);
        ad.load(listener);
        idle(0);
        // With a loaded ad, a null container is refused; the next show succeeds, and a load while
        // showing is refused.
        ad.show(activity, null, "pause");
        ad.show(activity, addContainer(), "pause");
        ad.load(listener);
        ad.destroy();
        // After destroy, load fails with the activity message.
        ad.load(listener);
        assertEquals(Arrays.asList("onAdError:uc native ad not ready", "onAdError:uc native ad is loading", "onAdLoaded",
                "onAdError:uc native ad container is null", "onAdShow", "onAdError:uc native ad is showing",
                "onAdError:activity is null"), recorder.events);
    }
}
