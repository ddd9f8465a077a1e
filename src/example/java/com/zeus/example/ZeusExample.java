/*
 * A single JUnit run under Robolectric that drives the SDK end to end and prints what happens
 * instead of asserting anything. The splash activity, the activity it starts and every ad come
 * from the ZeusSDK singleton that the Application set up, and the one plugin fetched after the
 * splash is reused for all five ad types. Simulated main-looper time is advanced through idle, so
 * each step that waits on posted or delayed work is followed by an idle call. Views are reached by
 * their tags, and every listener is a proxy that only prints.
 */
package com.zeus.example;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.zeus.ads.api.banner.IBannerAd;
import com.zeus.ads.api.banner.IBannerAdListener;
import com.zeus.ads.api.fullscreenvideo.IFullScreenVideoAd;
import com.zeus.ads.api.fullscreenvideo.IFullScreenVideoAdListener;
import com.zeus.ads.api.interstitial.IInterstitialAd;
import com.zeus.ads.api.interstitial.IInterstitialAdListener;
import com.zeus.ads.api.nativead.INativeAd;
import com.zeus.ads.api.nativead.INativeAdListener;
import com.zeus.ads.api.plugin.AdType;
import com.zeus.ads.api.plugin.IAdPluginAdapter;
import com.zeus.ads.api.plugin.OnAdLoadListener;
import com.zeus.ads.api.rewardvideo.IRewardVideoAd;
import com.zeus.ads.api.rewardvideo.IRewardVideoAdListener;
import com.zeus.ads.splash.ZeusAdsSplashAdActivity;
import com.zeus.core.impl.ZeusSDK;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.lang.reflect.Proxy;
import java.time.Duration;
import java.util.Arrays;

/**
 * The start: does the host's part under Robolectric. It launches the splash as Android's launcher
 * would, taps Agree, runs the main looper until the splash ad has closed and the game activity
 * started, then, on that activity, creates, loads, shows, clicks and closes each ad type through the
 * UC plugin that the SDK registered, printing every listener callback.
 */
@RunWith(RobolectricTestRunner.class)
public class ZeusExample {

    @Test
    public void run() throws Exception {
        // Sends android.util.Log output, which is where LogUtils writes the SDK's log, to standard
        // output so it appears next to the printed callbacks.
        ShadowLog.stream = System.out;

        // The MAIN action with the LAUNCHER category makes the intent look like a home-screen
        // launch; the extra is read back later from the started activity's intent to show whether
        // it was passed along.
        Intent launch = new Intent(Intent.ACTION_MAIN);
        launch.addCategory(Intent.CATEGORY_LAUNCHER);
        launch.putExtra("magic_extra_data", "level=1");
        // setup() takes the activity through create, start and resume, so whatever the splash
        // shows on start is already up afterwards.
        Activity splash = Robolectric.buildActivity(ZeusAdsSplashAdActivity.class, launch).setup().get();
        // Takes the newest AlertDialog, which the splash must have shown during setup or this
        // throws NullPointerException; in ZeusSDK.showPrivacyPolicy the positive button is Agree.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Intent next = null;
        // Polls at most 20 times with one simulated second each, so the splash gets up to 20
        // seconds of looper time; the loop stops as soon as an activity has been started, and if
        // none is, next stays null and the print below throws.
        for (int i = 0; i < 20 && next == null; i++) {
            idle(1000);
            next = shadowOf(splash).getNextStartedActivity();
        }
        System.out.println("== next activity: " + next.getComponent().getClassName()
                + ", magic_extra_data=" + next.getStringExtra("magic_extra_data"));

        // The class comes from the started intent, and passing that same intent gives the new
        // activity its extras; asSubclass throws ClassCastException if the class is not an
        // Activity.
        Activity game = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName())
                .asSubclass(Activity.class), next).setup().get();
        // getAdPlugin returns the first registered plugin that supports banners, or null; this one
        // object creates every ad type below.
        IAdPluginAdapter plugin = ZeusSDK.getInstance().getAdPlugin(AdType.BANNER);
        System.out.println("== plugin: " + plugin.getAdPlatform());

        System.out.println("== banner");
        FrameLayout bannerContainer = addContainer(game);
        IBannerAd banner = plugin.createBannerAd(game, posId("banner_ad"), bannerContainer);
        banner.setAdListener(printing(IBannerAdListener.class, "banner"));
        banner.show("example");
        // A zero-length idle runs only the tasks already due, without moving the clock.
        idle(0);
        // findViewWithTag returns null when no view carries the tag, so each tap needs the ad to
        // have put its tagged view into the container by now.
        tap(bannerContainer, "nga_ad");
        tap(bannerContainer, "nga_close");
        banner.destroy();

        System.out.println("== interstitial (reward type)");
        IInterstitialAd interstitial = plugin.createInterstitialAd(game, posId("interstitial_ad"));
        interstitial.setAdListener(printing(IInterstitialAdListener.class, "interstitial"));
        interstitial.load(printing(OnAdLoadListener.class, "interstitial load"));
        idle(0);
        // The second argument asks for the reward-type showing of the interstitial.
        interstitial.show("example", true);
        // The interstitial is looked for in the newest Dialog, so it has to be showing as a Dialog
        // by the time show returns.
        tapInDialog("nga_ad");
        tapInDialog("nga_close");
        idle(500);

        System.out.println("== full-screen video");
        IFullScreenVideoAd fullScreenVideo = plugin.createFullScreenVideoAd(game, posId("fullscreen_video_ad"));
        fullScreenVideo.setAdListener(printing(IFullScreenVideoAdListener.class, "full-screen video"));
        fullScreenVideo.load(printing(OnAdLoadListener.class, "full-screen video load"));
        idle(0);
        fullScreenVideo.show("example");
        tapInDialog("nga_ad");
        tapInDialog("nga_close");
        idle(0);

        System.out.println("== reward video");
        IRewardVideoAd rewardVideo = plugin.createRewardVideoAd(game, posId("reward_video_ad"));
        rewardVideo.setAdListener(printing(IRewardVideoAdListener.class, "reward video"));
        rewardVideo.load(printing(OnAdLoadListener.class, "reward video load"));
        idle(0);
        rewardVideo.show("example");
        tapInDialog("nga_ad");
        // Lets five seconds of looper time pass between the click and the close, so anything the
        // ad schedules within that span runs first.
        idle(5000);
        tapInDialog("nga_close");
        idle(500);

        System.out.println("== native");
        FrameLayout nativeContainer = addContainer(game);
        // The native ad is asked for at 320 by 240.
        INativeAd nativeAd = plugin.createNativeAd(game, posId("native_ad"), 320, 240);
        nativeAd.setAdListener(printing(INativeAdListener.class, "native"));
        nativeAd.load(printing(OnAdLoadListener.class, "native load"));
        idle(0);
        nativeAd.show(game, nativeContainer, "example");
        // Clicks the container's first child, so show must have added at least one view, else
        // getChildAt(0) is null.
        nativeContainer.getChildAt(0).performClick();
        idle(2000);
        // getIdentifier returns 0 for an unknown name, and findViewById then finds nothing, so the
        // next line would throw.
        View close = nativeContainer.findViewById(game.getResources().getIdentifier("zeus_ads_uc_iv_native_ad_close", "id",
                game.getPackageName()));
        System.out.println("== native close button visible: " + (close.getVisibility() == View.VISIBLE));
        close.performClick();
        idle(2000);
        // Shows whether, after its close, the native ad reports itself ready to show again.
        System.out.println("== native ready again: " + nativeAd.isReady());
    }

    /**
     * Example: "banner_ad" becomes the meta-data key "zeus_ad_pos_banner_ad"; an absent key yields
     * null, which is passed to the plugin unchanged.
     */
    private static String posId(String positionName) {
        return ZeusSDK.getInstance().getConfig("zeus_ad_pos_" + positionName);
    }

    private static FrameLayout addContainer(Activity activity) {
        // Added to the android.R.id.content frame, so it sits in the activity's own content area.
        FrameLayout container = new FrameLayout(activity);
        ((ViewGroup) activity.findViewById(android.R.id.content)).addView(container);
        return container;
    }

    private static void tap(View root, String tag) {
        root.findViewWithTag(tag).performClick();
    }

    /**
     * The decor view holds the dialog's whole view tree, so a tag anywhere in the dialog is found.
     */
    private static void tapInDialog(String tag) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        tap(dialog.getWindow().getDecorView(), tag);
    }

    private static void idle(long millis) {
        // idleFor advances the simulated clock by the given time and runs every task that falls
        // due within it.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** A listener that prints each callback with its arguments. */
    private static <T> T printing(Class<T> type, String name) {
        // Each call on the proxy prints the method name and arguments and returns null; that fits
        // here because every listener method shown returns void, while a method with a primitive
        // return would throw on unboxing.
        return type.cast(Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[]{type}, (proxy, method, args) -> {
            System.out.println("== " + name + " listener: " + method.getName() + (args != null ? Arrays.toString(args) : "[]"));
            return null;
        }));
    }
}
