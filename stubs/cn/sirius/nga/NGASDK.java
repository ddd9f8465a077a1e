/*
 * Stand-in for the ad service SDK (cn.sirius.nga), which can't be had here; it is not that SDK.
 * init succeeds for a non-empty app id; loadAd calls onRequestAd, then answers on the main thread
 * with onReadyAd and a controller, or with onErrorAd when the app id or position id is empty.
 */
package cn.sirius.nga;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import cn.sirius.nga.properties.NGAProperties;
import cn.sirius.nga.shell.AdConfig;

public class NGASDK {

    private static final String TAG = "NGASDK";

    public interface InitCallback {

        void success();

        void fail(Throwable e);
    }

    public void init(Activity activity, AdConfig config, InitCallback callback) {
        Log.d(TAG, "init " + config);
        if (TextUtils.isEmpty(config.getAppId())) {
            callback.fail(new IllegalArgumentException("appId is empty"));
        } else {
            callback.success();
        }
    }

    public void loadAd(final NGAProperties properties) {
        properties.getListener().onRequestAd();
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                properties.answer();
            }
        });
    }
}
