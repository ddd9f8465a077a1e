/*
 * Tests launch the splash activity under Robolectric and follow it from the privacy-policy dialog,
 * through the splash ad, to the start of GameActivity. Helpers build a MAIN/LAUNCHER intent with
 * an extra, click a button of the latest alert dialog, find the ad view by its nga_ad tag and read
 * the next started activity. Time moves only through idle on the main looper's clock, so each
 * timing test checks just before and just after a boundary: for example, nothing at 4000 ms and
 * GameActivity by 5500 ms after agreeing. Tests marked with ShadowNGASDK choose how the ad request
 * is answered.
 */
package com.zeus.ads.splash;

import static com.zeus.ads.Recorder.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;

import com.zeus.ads.ShadowNGASDK;
import com.zeus.ads.uc.UCAd;
import com.zeus.core.impl.ActivityLifecycleManager;
import com.zeus.core.impl.ZeusSDK;
import com.zeus.core.impl.base.lifecycle.ActivityLifecycleAdapter;
import com.zeus.game.GameActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ZeusAdsSplashAdActivityTest {

    /**
     * UCAd.sInit is static, so it is cleared before each test; tests then check that only
     * agreeing, or an earlier agreement, sets it.
     */
    @Before
    public void newProcess() {
        UCAd.sInit = false;
    }

    private static ActivityController<ZeusAdsSplashAdActivity> launcher() {
        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_LAUNCHER);
        // This extra is checked to reach GameActivity unchanged, as level=1.
        intent.putExtra("magic_extra_data", "level=1");
        return Robolectric.buildActivity(ZeusAdsSplashAdActivity.class, intent);
    }

    private static void answerPrivacyPolicy(int button) {
        // The button's handler may post work to the main looper, so idle(0) runs that work before
        // the test looks at the result.
        ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick();
        idle(0);
    }

    private static View splashAdView(Activity activity) {
        // Null here means no splash ad view is attached to the window.
        return activity.getWindow().getDecorView().findViewWithTag("nga_ad");
    }

    private static Intent next(Activity activity) {
        return shadowOf(activity).getNextStartedActivity();
    }

    /**
     * Agreeing records the choice, initialises the ad service and attaches the splash view.
     * GameActivity starts between 4000 and 5500 ms later, carrying the launch extra, and the
     * splash finishes.
     */
    @Test
    public void agreeShowsSplashAdThenStartsGameWithExtra() {
        ZeusAdsSplashAdActivity activity = launcher().setup().get();
        answerPrivacyPolicy(AlertDialog.BUTTON_POSITIVE);

        assertTrue(ZeusSDK.getInstance().isAgreePrivacyPolicy());
        assertTrue(UCAd.sInit);
        assertNotNull(splashAdView(activity));
        idle(4000);
        assertNull(next(activity));
        idle(1500);
        Intent next = next(activity);
        assertEquals(GameActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("level=1", next.getStringExtra("magic_extra_data"));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void laterLaunchDoesNotAskAgainAndInitialisesOnCreation() {
        launcher().setup();
        answerPrivacyPolicy(AlertDialog.BUTTON_POSITIVE);
        // The dialog count after the first launch; the second launch must not add to it.
        int dialogs = ShadowDialog.getShownDialogs().size();
        // Cleared again so the assertion below proves that the second launch's own creation
        // initialises the ad service.
        UCAd.sInit = false;

        ZeusAdsSplashAdActivity activity = launcher().setup().get();
        idle(0);
        assertEquals(dialogs, ShadowDialog.getShownDialogs().size());
        assertTrue(UCAd.sInit);
        assertNotNull(splashAdView(activity));
    }

    @Test
    public void refuseStartsGameAtOnceWithoutAd() {
        ZeusAdsSplashAdActivity activity = launcher().setup().get();
        // Refusing starts GameActivity at once, leaves agreement false, and neither initialises
        // ads nor attaches an ad view.
        answerPrivacyPolicy(AlertDialog.BUTTON_NEGATIVE);

        assertEquals(GameActivity.class.getName(), next(activity).getComponent().getClassName());
        assertFalse(ZeusSDK.getInstance().isAgreePrivacyPolicy());
        assertFalse(UCAd.sInit);
        assertNull(splashAdView(activity));
    }

    @Test
    public void relaunchThatIsNotMainOrNotTaskRootFinishes() {
        final List<String> newIntents = new ArrayList<>();
        // Records the action of every intent forwarded to lifecycle listeners through onNewIntent.
        ActivityLifecycleManager.getInstance().addActivityLifecycleListener(new ActivityLifecycleAdapter() {
            @Override
            public void onNewIntent(Intent intent) {
                newIntents.add(intent.getAction());
            }
        });
        // A non-MAIN launch finishes during create, and its intent is forwarded to listeners as a
        // new intent.
        ZeusAdsSplashAdActivity view = Robolectric.buildActivity(ZeusAdsSplashAdActivity.class,
                new Intent(Intent.ACTION_VIEW)).create().get();
        assertTrue(view.isFinishing());
        assertEquals(Intent.ACTION_VIEW, newIntents.get(0));

        ActivityController<ZeusAdsSplashAdActivity> controller = launcher();
        // Set before create, where the task-root check runs. This launch finishes without
        // forwarding its intent (the list stays at one) and without showing the privacy dialog.
        shadowOf(controller.get()).setIsTaskRoot(false);
        assertTrue(controller.create().get().isFinishing());
        assertEquals(1, newIntents.size());
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    @Config(shadows = ShadowNGASDK.class, instrumentedPackages = "cn.sirius.nga")
    public void adErrorMovesOnWhileResumed() {
        // The error, code 5004, is given inside loadAd before it returns. The first launch gets it
        // while resumed after agreeing, and so starts GameActivity at once.
        ShadowNGASDK.answer = listener -> listener.onErrorAd(5004, "no ad");
        ZeusAdsSplashAdActivity first = launcher().setup().get();
        answerPrivacyPolicy(AlertDialog.BUTTON_POSITIVE);
        assertNotNull(next(first));

        // agreed before: the error comes while the splash is created, not resumed; the timeout moves on
        ZeusAdsSplashAdActivity second = launcher().setup().get();
        // Nothing at 7500 ms and a start by 8500 ms after creation: the eight-second load timeout.
        idle(7500);
        assertNull(next(second));
        idle(1000);
        assertNotNull(next(second));
    }

    @Test
    @Config(shadows = ShadowNGASDK.class, instrumentedPackages = "cn.sirius.nga")
    public void loadTimeoutMovesOnAfterEightSeconds() {
        // With no answer at all the request never returns, so only the timeout, between 7500 and
        // 8500 ms after agreeing, starts the game.
        ShadowNGASDK.answer = listener -> { };
        ZeusAdsSplashAdActivity activity = launcher().setup().get();
        answerPrivacyPolicy(AlertDialog.BUTTON_POSITIVE);
        idle(7500);
        assertNull(next(activity));
        idle(1000);
        assertNotNull(next(activity));
    }

    @Test
    public void adClosedWhilePausedMovesOnTenSecondsAfterShow() {
        ActivityController<ZeusAdsSplashAdActivity> controller = launcher().setup();
        answerPrivacyPolicy(AlertDialog.BUTTON_POSITIVE);
        // Paused right after the ad shows. The 5500 ms wait passes the 4000 to 5500 ms window in
        // which a resumed splash would have moved on.
        controller.pause();
        idle(5500);
        controller.resume();
        // After resuming, nothing has started at 9500 ms from the show, but the game starts by
        // 10500 ms, so a paused splash waits for the ten-second mark.
        idle(4000);
        assertNull(next(controller.get()));
        idle(1000);
        assertNotNull(next(controller.get()));
    }

    @Test
    public void backIsSwallowedUntilAdClicked() {
        ZeusAdsSplashAdActivity activity = launcher().setup().get();
        answerPrivacyPolicy(AlertDialog.BUTTON_POSITIVE);
        // Back is swallowed while the ad has not been clicked.
        pressBack(activity);
        assertFalse(activity.isFinishing());

        // After a click on the ad view, back finishes the splash.
        splashAdView(activity).performClick();
        pressBack(activity);
        assertTrue(activity.isFinishing());
    }

    private static void pressBack(Activity activity) {
        // Down and up are both dispatched, then idle(0) runs anything the key handling posted.
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        idle(0);
    }

    @Test
    public void resultsAndIntentsReachLifecycleListeners() {
        final List<String> calls = new ArrayList<>();
        // Records each forwarded callback as one string, in call order.
        ActivityLifecycleManager.getInstance().addActivityLifecycleListener(new ActivityLifecycleAdapter() {
            @Override
            public void onNewIntent(Intent intent) {
                calls.add("intent " + intent.getAction());
            }

            @Override
            public void onActivityResult(int requestCode, int resultCode, Intent data) {
                calls.add("result " + requestCode + " " + resultCode);
            }

            @Override
            public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
                calls.add("permissions " + requestCode + " " + permissions[0] + " " + grantResults[0]);
            }
        });
        ActivityController<ZeusAdsSplashAdActivity> controller = launcher().setup();
        // RESULT_OK is -1, which is why the expected string reads result 7 -1.
        controller.get().onActivityResult(7, Activity.RESULT_OK, null);
        controller.get().onRequestPermissionsResult(8, new String[]{"android.permission.CAMERA"}, new int[]{0});
        // newIntent on the controller goes through the activity's onNewIntent, so this call
        // arrives last in the list.
        controller.newIntent(new Intent("zeus.test.NEW_INTENT"));

        assertEquals("[result 7 -1, permissions 8 android.permission.CAMERA 0, intent zeus.test.NEW_INTENT]",
                calls.toString());
    }
}
