/*
 * Stand-in for the ad service SDK (cn.sirius.nga), which can't be had here; it is not that SDK.
 * The splash shows itself in the container once ready, counts down once a second through
 * onTimeTickAd and closes when the time is up or on its skip control.
 */
package cn.sirius.nga.properties;

import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

public class NGAWelcomeController extends NGAdController {

    private static final int COUNTDOWN_SECONDS = 5;

    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private View mAdView;
    private int mSecondsLeft;

    NGAWelcomeController(NGAProperties properties) {
        super(properties);
    }

    @Override
    void onReady() {
        mAdView = createAdView("开屏广告", "跳过 " + COUNTDOWN_SECONDS, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                close();
            }
        });
        mProperties.mContainer.addView(mAdView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        getListener().onShowAd();
        mSecondsLeft = COUNTDOWN_SECONDS;
        tick();
    }

    private void tick() {
        ((NGAWelcomeListener) getListener()).onTimeTickAd(mSecondsLeft * 1000L);
        ((TextView) mAdView.findViewWithTag("nga_close")).setText("跳过 " + mSecondsLeft);
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                mSecondsLeft--;
                if (mSecondsLeft > 0) {
                    tick();
                } else {
                    close();
                }
            }
        }, 1000);
    }

    private void close() {
        if (mAdView == null) {
            return;
        }
        mHandler.removeCallbacksAndMessages(null);
        removeFromParent(mAdView);
        mAdView = null;
        getListener().onCloseAd();
    }
}
