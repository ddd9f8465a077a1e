/*
 * Stand-in for the ad service SDK (cn.sirius.nga), which can't be had here; it is not that SDK.
 * showAd plays the video ad in a dialog; when its play time has run it reports onCompletedAd. Its
 * close control, at any time, dismisses it and reports onCloseAd.
 */
package cn.sirius.nga.properties;

import android.app.Dialog;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

public class NGAVideoController extends NGAdController {

    private static final long PLAY_TIME_MILLIS = 5000;

    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private Dialog mDialog;

    NGAVideoController(NGAProperties properties) {
        super(properties);
    }

    public void showAd() {
        mDialog = showInDialog(createAdView("视频广告", "关闭", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                destroyAd();
                getListener().onCloseAd();
            }
        }));
        getListener().onShowAd();
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                ((NGAVideoListener) getListener()).onCompletedAd();
            }
        }, PLAY_TIME_MILLIS);
    }

    public void destroyAd() {
        mHandler.removeCallbacksAndMessages(null);
        if (mDialog != null) {
            mDialog.dismiss();
            mDialog = null;
        }
    }
}
