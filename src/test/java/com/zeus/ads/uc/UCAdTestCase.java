/*
 * Base for the UC plugin tests. Before each test it starts GameActivity, takes the plugin the SDK
 * registered for SPLASH, and agrees the privacy policy through it. Helpers look up configured
 * position ids, attach fresh containers and click tagged views in the latest dialog.
 */
package com.zeus.ads.uc;

import android.app.Activity;
import android.app.Dialog;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.zeus.ads.Recorder;
import com.zeus.ads.ShadowNGASDK;
import com.zeus.ads.api.plugin.AdType;
import com.zeus.ads.api.plugin.IAdPluginAdapter;
import com.zeus.core.impl.ZeusSDK;
import com.zeus.core.impl.base.PrivatePolicyCallback;
import com.zeus.game.GameActivity;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/**
 * On the game activity, the UC plugin that the SDK registered, with the privacy policy agreed.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class UCAdTestCase {

    protected final Recorder recorder = new Recorder();
    protected Activity activity;
    protected IAdPluginAdapter plugin;

    @Before
    public void startGameWithAgreement() {
        // Both fields are static, so they are reset here to keep one test's values out of the
        // next.
        UCAd.sInit = false;
        ShadowNGASDK.initError = null;
        activity = Robolectric.buildActivity(GameActivity.class).setup().get();
        plugin = ZeusSDK.getInstance().getAdPlugin(AdType.SPLASH);
        ((PrivatePolicyCallback) plugin).onPrivacyPolicyAgree();
    }

    protected static String posId(String positionName) {
        // Position ids come from SDK config under zeus_ad_pos_ plus the name, such as
        // zeus_ad_pos_banner_ad.
        return ZeusSDK.getInstance().getConfig("zeus_ad_pos_" + positionName);
    }

    protected FrameLayout addContainer() {
        FrameLayout container = new FrameLayout(activity);
        ((ViewGroup) activity.findViewById(android.R.id.content)).addView(container);
        return container;
    }

    protected static void tapInDialog(String tag) {
        // Interstitial, full-screen and reward ads show in a dialog, so taps go to the newest
        // dialog.
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.getWindow().getDecorView().findViewWithTag(tag).performClick();
    }
}
