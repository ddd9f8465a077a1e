/*
 * Shows a full-screen splash ad at app launch after the privacy-policy prompt, then hands off to
 * the next activity. onCreate rejects launches that are not MAIN or not the task root, builds a
 * FrameLayout container with an optional background image, and asks the SDK to show the policy.
 * onAccept then loads the ad into the container, and onRefuse skips straight on. The ad listener,
 * the TimeoutHandler and onResume all funnel into proceedToNext, a two-call gate whose flag
 * onPause resets. The static adLoaded flag is shared between listener and handler, so the 8-second
 * timeout reports an error only when nothing has loaded or shown.
 */
package com.zeus.ads.splash;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.zeus.ads.api.activity.ZeusFullScreenActivity;
import com.zeus.ads.api.entity.AdsInfo;
import com.zeus.ads.api.plugin.AdPlatform;
import com.zeus.ads.api.splash.IZeusSplashAdListener;
import com.zeus.ads.api.splash.ZeusSplashAd;
import com.zeus.core.api.ZeusPlatform;
import com.zeus.core.impl.ZeusSDK;
import com.zeus.log.api.LogUtils;
import com.zeus.policy.api.OnPrivacyPolicyListener;

import java.lang.ref.WeakReference;

public class ZeusAdsSplashAdActivity extends ZeusFullScreenActivity implements OnPrivacyPolicyListener {

    private static final String TAG = ZeusAdsSplashAdActivity.class.getName();

    private ZeusSplashAd splashAd;
    private FrameLayout container;
    private String nextExtraData;
    /**
     * Gate read by proceedToNext: while false, the next call only arms it; while true, the next
     * call starts the next activity.
     */
    private boolean pendingNext = false;
    /**
     * Set by onAdClick; until then dispatchKeyEvent swallows back and home key events.
     */
    private boolean adClicked = false;
    /**
     * True between onResume and onPause; listener close and error callbacks only advance while it
     * is set, otherwise the following onResume does.
     */
    private boolean resumed;

    /**
     * Static, so shared by every instance: written in onAdShow and read in onPause to decide
     * whether coming back to this screen should go straight on.
     */
    private static AdPlatform currentAdPlatform;
    private static AdsInfo currentAdsInfo;
    /**
     * Volatile static flag set by load, show or the timeout itself; it lets the timeout message
     * report an error at most once per load, and only if neither load nor show came first.
     */
    private static volatile boolean adLoaded = false;

    private TimeoutHandler timeoutHandler;

    /**
     * Static nested class, so it keeps no implicit reference to the activity; the listener is held
     * weakly, and a queued message does nothing once the listener has been collected.
     */
    public static class TimeoutHandler extends Handler {

        private WeakReference<ZeusSplashAdListener> mReference;

        TimeoutHandler(ZeusSplashAdListener listener) {
            this.mReference = new WeakReference<>(listener);
        }

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // Load timeout, posted 8 s after loadSplashAd: fires onAdError only if no load or
                // show was seen, then marks loaded so it cannot fire twice.
                case 1:
                    if (!adLoaded) {
                        if (mReference != null && mReference.get() != null) {
                            mReference.get().onAdError(-1, "load splash ad timeout");
                        }
                        adLoaded = true;
                    }
                    break;
                // Posted 10 s after onAdShow: closes through the listener with the last shown
                // AdsInfo, as though the ad had closed itself.
                case 2:
                    if (mReference != null && mReference.get() != null) {
                        mReference.get().onAdClose(currentAdsInfo);
                    }
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Resets adLoaded and arms the timeout before showing, so an ad that never calls back still
     * ends in onAdError; the ad uses the "splash_ad" slot in the given container, shown for scene
     * "splash".
     */
    private void loadSplashAd(ViewGroup adContainer) {
        ZeusSplashAdListener listener = new ZeusSplashAdListener();
        adLoaded = false;
        timeoutHandler = new TimeoutHandler(listener);
        timeoutHandler.sendEmptyMessageDelayed(1, 8 * 1000);
        splashAd = new ZeusSplashAd(this, "splash_ad", adContainer);
        splashAd.setAdListener(listener);
        splashAd.show("splash");
    }

    /**
     * Two calls are needed to leave: e.g. onResume arms pendingNext, then onAdClose while resumed
     * finds it true and starts the next activity. An onPause in between resets the flag, so the
     * next onResume only re-arms it.
     */
    private void proceedToNext() {
        LogUtils.d(TAG, "[next] ");
        if (pendingNext) {
            startNextActivity();
        }
        pendingNext = true;
    }

    private void startNextActivity() {
        LogUtils.d(TAG, "[startNextActivity] ");
        // Clears pending timeout and forced-close messages so neither reaches the listener after
        // leaving.
        if (timeoutHandler != null) {
            timeoutHandler.removeCallbacksAndMessages(null);
            timeoutHandler = null;
        }
        try {
            // Resolves the target class by name at run time and forwards the extra data received
            // at launch; finish drops the splash from the back stack. If lookup or start throws,
            // the exception is printed and the splash stays open.
            Class clazz = Class.forName("{Next_Activity}");
            Intent intent = new Intent(this, clazz);
            intent.putExtra("magic_extra_data", nextExtraData);
            startActivity(intent);
            finish();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Inner, non-static class so callbacks can read resumed and call proceedToNext on this
     * activity.
     */
    public class ZeusSplashAdListener implements IZeusSplashAdListener {

        @Override
        public void onAdLoaded() {
            LogUtils.d(TAG, "[onAdLoaded] ");
            adLoaded = true;
        }

        @Override
        public void onAdError(int errorCode, String errorMessage) {
            LogUtils.e(TAG, "[onAdFailed] code=" + errorCode + ",msg=" + errorMessage);
            // Errors that arrive while paused are not acted on here; onResume calls proceedToNext
            // instead.
            if (resumed) {
                proceedToNext();
            }
        }

        @Override
        public void onAdShow(AdsInfo adsInfo) {
            LogUtils.d(TAG, "[onAdShow] " + adsInfo);
            adLoaded = true;
            currentAdPlatform = adsInfo.getAdPlatform();
            currentAdsInfo = adsInfo;
            // timeoutHandler is null once startNextActivity or onDestroy has run, so no forced
            // close is scheduled then.
            if (timeoutHandler != null) {
                timeoutHandler.sendEmptyMessageDelayed(2, 10 * 1000);
            }
        }

        @Override
        public void onAdClick(AdsInfo adsInfo) {
            LogUtils.d(TAG, "[onAdClick] " + adsInfo);
            adClicked = true;
        }

        @Override
        public void onAdClose(AdsInfo adsInfo) {
            LogUtils.d(TAG, "[onAdClose] " + adsInfo);
            if (resumed) {
                proceedToNext();
            }
        }
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Back and home key events are consumed until the ad has been clicked; after a click they
        // pass through normally.
        if ((event.getKeyCode() == KeyEvent.KEYCODE_BACK || event.getKeyCode() == KeyEvent.KEYCODE_HOME) && !adClicked) {
            return true;
        }
        return super.dispatchKeyEvent(event);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        String action = getIntent().getAction();
        LogUtils.w(TAG, "[action] " + action);
        // A non-MAIN intent is forwarded to the platform lifecycle and this instance finishes, so
        // the splash only runs on a launcher start.
        if (!Intent.ACTION_MAIN.equals(action)) {
            LogUtils.w(TAG, "Warning!Reduplicate game activity was detected.Activity will finish immediately.");
            ZeusPlatform.Lifecycle.onNewIntent(getIntent());
            finish();
            return;
        }

        // When the task already has activities below this one, the splash finishes without showing
        // anything.
        if (!isTaskRoot()) {
            LogUtils.w(TAG, "isTaskRoot: false");
            finish();
            return;
        }

        final Intent intent = getIntent();
        if (null != intent) {
            nextExtraData = intent.getStringExtra("magic_extra_data");
        }

        container = new FrameLayout(this);
        // getIdentifier returns 0 when no drawable of that name exists, and then the container
        // stays empty.
        int resId = getResources().getIdentifier("zeus_ads_splash_bg", "drawable", getPackageName());
        if (resId != 0) {
            ImageView iv = new ImageView(this);
            iv.setImageResource(resId);
            iv.setScaleType(ImageView.ScaleType.CENTER_CROP);
            container.addView(iv, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        }
        setContentView(container, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // The policy result arrives in onAccept or onRefuse, which start the ad flow or skip it.
        ZeusSDK.getInstance().showPrivacyPolicy(this, false, this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        LogUtils.d(TAG, "[onStop] ");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        LogUtils.d(TAG, "[onDestroy] ");
        // Removes queued messages so the handler cannot call the listener after destruction;
        // splashAd.destroy errors are caught and printed.
        if (timeoutHandler != null) {
            timeoutHandler.removeCallbacksAndMessages(null);
            timeoutHandler = null;
        }
        try {
            if (splashAd != null) {
                splashAd.destroy();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        // On API 28 and above, the window is made fullscreen and allowed to draw into the
        // short-edge display cutout.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            getWindow().getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
            WindowManager.LayoutParams layoutParams = getWindow().getAttributes();
            layoutParams.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
            getWindow().setAttributes(layoutParams);
        }
    }

    @Override
    public void onRefuse() {
        LogUtils.d(TAG, "[onRefuse] ");
        startNextActivity();
    }

    @Override
    public void onAccept() {
        // container is set in onCreate; if it is missing, the ad is skipped and the next activity
        // starts.
        if (null != container) {
            loadSplashAd(container);
        } else {
            startNextActivity();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // Result and permission callbacks are passed on to the platform lifecycle as well as to
        // the superclass.
        ZeusPlatform.Lifecycle.onActivityResult(requestCode, resultCode, intent);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        ZeusPlatform.Lifecycle.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Clears resumed so listener callbacks wait, and resets the gate so the next onResume only
        // re-arms it.
        resumed = false;
        LogUtils.d(TAG, "[onPause] ");
        pendingNext = false;
        // For these three ad platforms the gate stays armed across a pause, so returning to the
        // screen goes straight to the next activity.
        if (currentAdPlatform == AdPlatform.XIAOMI_AD || currentAdPlatform == AdPlatform.TT_AD
        || currentAdPlatform == AdPlatform.HUAWEI_AD) {
            pendingNext = true;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        resumed = true;
        LogUtils.d(TAG, "[onResume] ");
        // First resume arms the gate; a resume after an armed pause leaves at once.
        proceedToNext();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        ZeusPlatform.Lifecycle.onNewIntent(intent);
    }
}
