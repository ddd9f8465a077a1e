package com.zeus.ads;

import android.app.Activity;

import cn.sirius.nga.NGASDK;
import cn.sirius.nga.properties.NGAProperties;
import cn.sirius.nga.properties.NGAdListener;
import cn.sirius.nga.shell.AdConfig;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.function.Consumer;

/**
 * The ad service as a test sets it: init fails with initError when one is set; loadAd calls
 * onRequestAd, then hands the listener to answer, which may answer nothing (a request that never
 * returns), an error or a null controller.
 */
@Implements(NGASDK.class)
public class ShadowNGASDK {

    public static Consumer<NGAdListener> answer = listener -> { };
    public static Throwable initError;

    @Implementation
    protected void init(Activity activity, AdConfig config, NGASDK.InitCallback callback) {
        if (initError == null) {
            callback.success();
        } else {
            callback.fail(initError);
        }
    }

    @Implementation
    protected void loadAd(NGAProperties properties) {
        properties.getListener().onRequestAd();
        answer.accept(properties.getListener());
    }
}
